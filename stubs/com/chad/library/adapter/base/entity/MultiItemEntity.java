// Stand-in for BaseRecyclerViewAdapterHelper 2.9's MultiItemEntity (library not served).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
