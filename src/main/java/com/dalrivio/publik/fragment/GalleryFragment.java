/*
 * Holds the type shown (video or photo) and one text view that opens the picker. setShowVideo,
 * showVideo and showPhoto change the type and relabel the view, and taps and long presses go out
 * to the two listeners set from outside. The label is set when the type changes and again when the
 * view is built, so a type set before onCreateView still shows. With no listener set, a tap does
 * nothing.
 */
package com.dalrivio.publik.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrivio.publik.R;

import unnamed.GalleryItem;

/**
 * The collage panel's gallery of videos or photos. Its one cell opens the full picker: it hands
 * the listener no item (null), and the panel's host then opens the picker for the shown type.
 */
public class GalleryFragment extends Fragment {
    /**
     * Starts as true, so a new gallery labels and picks videos until showPhoto or
     * setShowVideo(false) is called.
     */
    private boolean showVideo = true;
    private TextView pickView;
    private OnExpandListener expandListener;
    private OnGalleryListener galleryListener;

    public interface OnMediaListener {
        void onMedia(GalleryItem item);
    }

    public interface MediaClickListener extends OnMediaListener {
    }

    public interface OnExpandListener {
        void onExpand();
    }

    public interface OnGalleryListener {
        void onVideo(GalleryItem item);

        void onTypeChanged(boolean isVideo);

        void onPhoto(GalleryItem item);
    }

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    /**
     * Unlike showVideo and showPhoto, this does not call onTypeChanged; it only stores the flag
     * and relabels the view.
     */
    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
        updatePickView();
    }

    public void showVideo() {
        setShowVideo(true);
        if (galleryListener != null) {
            galleryListener.onTypeChanged(true);
        }
    }

    public void showPhoto() {
        setShowVideo(false);
        if (galleryListener != null) {
            galleryListener.onTypeChanged(false);
        }
    }

    public void setOnExpandListener(OnExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public void setOnGalleryListener(OnGalleryListener galleryListener) {
        this.galleryListener = galleryListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code, with no layout inflated, and is the fragment's whole content.
        pickView = new TextView(getContext());
        pickView.setTextColor(Color.WHITE);
        pickView.setPadding(32, 32, 32, 32);
        pickView.setOnClickListener(v -> {
            if (galleryListener == null) {
                return;
            }
            // Picks onVideo or onPhoto by the type at the moment of the tap, not by the type when
            // the view was built.
            if (showVideo) {
                galleryListener.onVideo(null);
            } else {
                galleryListener.onPhoto(null);
            }
        });
        pickView.setOnLongClickListener(v -> {
            if (expandListener != null) {
                expandListener.onExpand();
            }
            // Returns true even with no expand listener, which consumes the long press so no click
            // follows it.
            return true;
        });
        updatePickView();
        return pickView;
    }

    private void updatePickView() {
        // pickView is null before onCreateView, so an earlier call only stores the flag and
        // onCreateView applies the label.
        if (pickView != null) {
            pickView.setText(showVideo ? R.string.collage_all_videos : R.string.collage_all_photos);
        }
    }

    public interface MediaCallback {
        void onMediaSelected(GalleryItem item);
    }

    public interface OnMediaClickListener {
        void onItemClick(GalleryItem item);
    }
}
