/*
 * Shows a row of style icons in a RecyclerView, loading each StyleInfo icon URL with Glide. Each
 * icon is center-cropped to 150 by 150 and drawn with a BorderTransformation border. The selected
 * index, held in the selectedPosition field inherited from BaseRVAdapter, gets the orange border
 * color, and every other icon gets the translucent white one.
 */
package com.dalrivio.lite.demo.zishuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;

import java.util.ArrayList;

import unnamed.BorderTransformation;
import com.bumptech.glide.request.RequestOptions;
import unnamed.StyleInfo;

/**
 * 样式列表adapter
 */
public class ZishuoStyleAdapter extends BaseRVAdapter<ZishuoStyleAdapter.StyleViewHolder> {
    public ArrayList<StyleInfo> styles;
    public int selectedColor;
    public int normalColor;

    public ZishuoStyleAdapter(ArrayList<StyleInfo> styles, Context context) {
        this.styles = styles;
        // Both border colors are resolved once from resources here, so binding needs no context.
        this.selectedColor = ContextCompat.getColor(context, R.color.veliteuisdk_main_orange);
        this.normalColor = ContextCompat.getColor(context, R.color.veliteuisdk_transparent_white);
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    @Override
    public void setSelectedPosition(int position) {
        // Rebinds every row so that both the previously selected icon and the new one redraw with
        // the right border color.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public class StyleViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public StyleViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.sdv_icon);
        }
    }

    @Override
    public void onBindViewHolder(StyleViewHolder holder, int position) {
        String url = styles.get(position).getIcon();
        // 带边框的图片，选中项使用高亮颜色
        RequestOptions requestOptions = RequestOptions.bitmapTransform(
                new BorderTransformation(5.0F, selectedPosition == position ? selectedColor : normalColor)).override(150, 150).centerCrop();
        // Glide ties the load to the view, and into() replaces any earlier request on the same
        // recycled ImageView.
        com.bumptech.glide.Glide.with(holder.iconView).load(url).apply(requestOptions).into(holder.iconView);
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StyleViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.veliteuisdk_recycler_zishuo_style, parent, false));
    }
}
