/*
 * Shows a list of AEMediaInfo items as text rows in a RecyclerView, each drawn with its label in
 * the item's own font file. setItems replaces the whole list, and setItem swaps one entry; both
 * redraw every row. Each row carries an ItemClickListener as its view tag. A full bind stores the
 * row position in that listener, so a click can report the position and its item.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.LogUtil;
import com.dalrivio.lite.R;
import com.dalrivio.lite.model.AEMediaInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;

import java.util.ArrayList;
import java.util.List;

public class AETextMediaAdapter extends BaseRVAdapter<AETextMediaAdapter.TextViewHolder> {
    public LayoutInflater inflater;
    public String logTag = "AEModeAdapter";
    public List<AEMediaInfo> items = new ArrayList<>();

    public AETextMediaAdapter(final Context context) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Returns the ordinal of the item's kind, but onCreateViewHolder inflates the same layout
        // for every type.
        return getItem(position).getKind().ordinal();
    }

    public AEMediaInfo getItem(final int position) {
        // Valid indexes run from 0 to size minus one. Anything else, including any index on an
        // empty list, gives null.
        if (position >= 0 && position <= getItemCount() - 1) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final TextViewHolder holder, final int position) {
        ((ItemClickListener) holder.itemView.getTag()).setPosition(position);
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull final TextViewHolder holder, final int position, @NonNull final List<Object> payloads) {
        // With no payload, the base class's three-argument bind handles it. A payload only re-runs
        // bindItem and leaves the click position as the last full bind set it.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            bindItem(holder, position);
        }
    }

    public final int viewTypeText = 100, viewTypeEdit = 101;

    @Override
    public TextViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }


        View view;
        view = inflater.inflate(R.layout.velite_item_ae_text_layout, parent, false);
        ItemClickListener itemClickListener = new ItemClickListener();
        view.setOnClickListener(itemClickListener);
        view.setTag(itemClickListener);
        return new TextViewHolder(view);
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        public View editView;
        public TextView textView;


        public TextViewHolder(final View view) {
            super(view);
            textView = view.findViewById(R.id.tvText);
            editView = view.findViewById(R.id.tvEdit);
        }
    }

    public void setItem(final int position, final AEMediaInfo aeMediaInfo) {
        // Negative positions and null items are skipped, but the list is redrawn either way.
        if (position >= 0 && aeMediaInfo != null) {
            items.set(position, aeMediaInfo);
        }
        notifyDataSetChanged();
    }

    public final void bindItem(final TextViewHolder holder, final int position) {
        AEMediaInfo aeMediaInfo = items.get(position);
        holder.textView.setVisibility(View.VISIBLE);

        // An empty label clears the text and resets the typeface, so a recycled row drops the
        // previous item's font.
        if (!TextUtils.isEmpty(aeMediaInfo.getLabel())) {
            holder.textView.setText(aeMediaInfo.getLabel());
            String typeface = aeMediaInfo.getPath();
            // The item's path is used as a font file only when it is absolute, meaning it starts
            // with a slash.
            if (TextUtils.isEmpty(typeface) || !typeface.startsWith("/")) {
                // fall back to the text layer's font file
                typeface = aeMediaInfo.getTextLayerInfo().getTtfPath();
            }

            // If the file can't be loaded, the error is only printed and the row keeps the
            // typeface it had before.
            try {
                Typeface t = Typeface.createFromFile(typeface);

                holder.textView.setTypeface(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.textView.setText("");
            holder.textView.setTypeface(Typeface.DEFAULT);
        }

    }

    public void setItems(List<AEMediaInfo> beans) {
        items.clear();
        items.addAll(beans);
        notifyDataSetChanged();
    }

    public class ItemClickListener extends PositionClickListener {


        @Override
        public void onClick(final View v) {
            // getItem gives null here if the stored position is out of range.
            LogUtil.i(logTag, "onClick: >>" + position + " " + selectedPosition);
            if (listener != null) {
                listener.onItemClick(position, getItem(position));
            }
        }

    }
}
