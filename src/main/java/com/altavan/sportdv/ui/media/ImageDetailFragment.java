/*
 * Builds one photo page for the details pager. newInstance packs the position and the MediaBean
 * into the fragment's arguments. onCreateView creates an ImageView in code, scaled to fit, and has
 * Glide load the bean's source URL into it.
 */
package com.altavan.sportdv.ui.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.altavan.sportdv.db.entity.MediaBean;
import com.bumptech.glide.Glide;

/**
 * One photo of the camera album's details pager, loaded from the camera.
 */
public class ImageDetailFragment extends Fragment {

    public static ImageDetailFragment newInstance(int position, MediaBean bean) {
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        args.putSerializable("MEDIA", bean);
        ImageDetailFragment fragment = new ImageDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments rather than a field, so the page can be rebuilt after
        // recreation; a missing MEDIA argument fails on the next use of bean.
        MediaBean bean = (MediaBean) requireArguments().getSerializable("MEDIA");
        ImageView image = new ImageView(requireContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide.with(this) ties the load to this fragment's lifecycle, so the request is paused or
        // cleared along with the page.
        Glide.with(this).load(bean.getSourceUrl()).into(image);
        return image;
    }
}
