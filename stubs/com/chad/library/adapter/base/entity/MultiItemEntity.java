// Stand-in for BRVAH 2.x (com.github.CymChad:BaseRecyclerViewAdapterHelper is not served).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
