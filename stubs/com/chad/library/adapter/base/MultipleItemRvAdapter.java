// Stand-in for BRVAH 2.x (com.github.CymChad:BaseRecyclerViewAdapterHelper is not served): rows of
// several types, each bound by its registered BaseItemProvider.
package com.chad.library.adapter.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {
    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /** Registers the providers; call it from the subclass's constructor. */
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(viewType);
        provider.mContext = parent.getContext();
        return createBaseViewHolder(parent, provider.layout());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void convert(@NonNull V helper, T item) {
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(helper.getItemViewType());
        provider.mContext = helper.itemView.getContext();
        provider.mData = mData;
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        provider.convert(helper, item, position);
        // This stub never calls the provider's onLongClick, while BRVAH forwards long presses to
        // it when no adapter long-click listener is set.
        helper.itemView.setOnClickListener(v -> {
            if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(this, v, helper.getAdapterPosition() - getHeaderLayoutCount());
            } else {
                provider.onClick(helper, item, helper.getAdapterPosition() - getHeaderLayoutCount());
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void convertPayloads(@NonNull V helper, T item, @NonNull List<Object> payloads) {
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(helper.getItemViewType());
        provider.convertPayloads(helper, item, helper.getAdapterPosition() - getHeaderLayoutCount(), payloads);
    }
}
