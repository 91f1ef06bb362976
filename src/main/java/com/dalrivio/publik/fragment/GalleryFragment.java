package com.dalrivio.publik.fragment;

import unnamed.MediaItem2;

/**
 * The gallery whose pages (PhotoFragment, VideoFragment) tell of the medium tapped.
 */
public class GalleryFragment extends BaseFragment {
    public interface MediaCallback {
        void onMediaSelected(MediaItem2 item);
    }

    public interface OnMediaClickListener {
        void onItemClick(MediaItem2 item);
    }
}
