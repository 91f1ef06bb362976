/*
 * Feeds the login cover's banner with LoginBgInfo pages. The BannerAdapter base keeps the list
 * given to the constructor and calls onCreateHolder and onBindView for each page. onCreateHolder
 * inflates item_login_bg, and BgHolder looks up its three views once so that binding only sets
 * values from the page's image, title and Content fields.
 */
package com.altavan.sportdv.ui.account.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.LoginBgInfo;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * The login cover's background pages: a picture with its title and text.
 */
public class BgAdapter extends BannerAdapter<LoginBgInfo, BgAdapter.BgHolder> {

    public BgAdapter(List<LoginBgInfo> datas) {
        super(datas);
    }

    @Override
    public BgHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new BgHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login_bg, parent, false));
    }

    @Override
    public void onBindView(BgHolder holder, LoginBgInfo data, int position, int size) {
        // data.res is used as a drawable resource id, so it must be a packaged resource and not a
        // path or URL.
        holder.image.setImageResource(data.res);
        holder.title.setText(data.title);
        holder.content.setText(data.Content);
    }

    /**
     * Holds the image, title and text views, found once per inflated page and reused on every
     * bind.
     */
    public static class BgHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView content;

        public BgHolder(@NonNull View view) {
            super(view);
            image = view.findViewById(R.id.iv_bg);
            title = view.findViewById(R.id.tv_bg_title);
            content = view.findViewById(R.id.tv_bg_content);
        }
    }
}
