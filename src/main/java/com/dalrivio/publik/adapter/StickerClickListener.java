/*
 * Selects the tapped sticker row and reports its sticker, unless the row is already selected and
 * repeat clicks are off; adapter.super() ties it to that adapter instance.
 */
package com.dalrivio.publik.adapter;

import android.view.View;

public class StickerClickListener extends BaseRVAdapter<CoverStickerDataAdapter.StickerViewHolder>.PositionClickListener {

    public final CoverStickerDataAdapter owner;

    public StickerClickListener(CoverStickerDataAdapter adapter) {
        adapter.super();
        owner = adapter;
    }

    @Override
    public void onClick(View v) {
        if (owner.enableRepeatClick || owner.selectedPosition != position) {
            owner.setSelectedPosition(position);
            if (owner.listener != null) {
                owner.listener.onItemClick(position, owner.getItem(position));
            }
        }
    }
}
