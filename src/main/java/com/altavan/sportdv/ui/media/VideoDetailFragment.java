/*
 * Builds one video page for the details pager. newInstance stores the device mode, position and
 * MediaBean as arguments. onCreateView creates an AltavanJzvdStd player in code and sets it up
 * with the bean's source URL and file name, in normal rather than full-screen mode, with
 * JZMediaIjk as the playback backend. Pausing the page releases every Jzvd player.
 */
package com.altavan.sportdv.ui.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.altavan.sportdv.db.entity.MediaBean;
import com.altavan.sportdv.player.AltavanJzvdStd;
import com.altavan.sportdv.player.JZMediaIjk;

import cn.jzvd.Jzvd;

/**
 * One video of the camera album's details pager, played from the camera through ijkplayer.
 */
public class VideoDetailFragment extends Fragment {

    public static VideoDetailFragment newInstance(String deviceMode, int position, MediaBean bean) {
        Bundle args = new Bundle();
        args.putString("DEVICE_MODE", deviceMode);
        args.putInt("POSITION", position);
        args.putSerializable("MEDIA", bean);
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MediaBean bean = (MediaBean) requireArguments().getSerializable("MEDIA");
        AltavanJzvdStd player = new AltavanJzvdStd(requireContext());
        // The backend is passed as a class, so Jzvd creates the JZMediaIjk instance itself.
        player.setUp(bean.getSourceUrl(), bean.getFileName(), Jzvd.SCREEN_NORMAL, JZMediaIjk.class);
        return player;
    }

    @Override
    public void onPause() {
        super.onPause();
        // releaseAllVideos is static and stops every Jzvd player, not only this page's, so a
        // neighbouring page that the pager keeps alive is stopped too.
        Jzvd.releaseAllVideos();
    }
}
