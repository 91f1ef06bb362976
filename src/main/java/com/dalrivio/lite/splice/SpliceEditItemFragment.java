/*
 * Shows the edit panel for one splice item, routing rotate, trim, replace and close clicks to the
 * host activity's SpliceCallback. For video items it also shows a mix-factor seek bar, whose user
 * changes go to both the item and its media object. setItem may run before or after the view
 * exists: updateControls returns early until both the media object and the views are present, and
 * onViewCreated calls it again, so either order ends with the right controls shown. onDestroyView
 * clears the cached media object, so a recreated view needs setItem again before type-specific
 * controls update.
 */
package com.dalrivio.lite.splice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.dalrivio.lite.R;
import com.dalrivio.publik.fragment.BaseFragment;

import unnamed.SpliceItemInfo;
import unnamed.SpliceCallback;

public class SpliceEditItemFragment extends BaseFragment {

    public static SpliceEditItemFragment newInstance() {
        Bundle args = new Bundle();
        SpliceEditItemFragment fragment = new SpliceEditItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SpliceCallback callback;
    public SpliceItemInfo item;
    public MediaObject mediaObject;
    public View volumeLayout, rotateButton, trimButton, replaceButton;
    public SeekBar mixSeekBar;

    public void setItem(SpliceItemInfo item) {
        this.item = item;
        // Caches the item's media object; the seek bar writes to this reference as well as to the
        // item.
        mediaObject = item.getMediaObject();
        updateControls();
    }

    public final void updateControls() {
        // volumeLayout stands in for every view field: it is null before onCreateView and after
        // onDestroyView, and the other views are found together with it.
        if (mediaObject == null || volumeLayout == null) {
            return;
        }
        // Only video items get trim and volume controls; every other media type hides both.
        if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            trimButton.setVisibility(View.VISIBLE);
            // The bar is seeded from the item's stored mix factor, not from the media object.
            mixSeekBar.setProgress(item.getMixFactor());
            volumeLayout.setVisibility(View.VISIBLE);
        } else {
            trimButton.setVisibility(View.GONE);
            volumeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement SpliceCallback, or this cast throws ClassCastException.
        callback = (SpliceCallback) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.veliteuisdk_fragment_splice_edit_item_layout, container, false);
        volumeLayout = findView(R.id.volumeLayout);
        rotateButton = findView(R.id.edit_rotate);
        trimButton = findView(R.id.edit_trim);
        replaceButton = findView(R.id.edit_replace);
        mixSeekBar = (SeekBar) findView(R.id.sb_factor);
        mixSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips progress set by updateControls, so seeding the bar does not write the
                // value back.
                if (fromUser) {
                    if (item != null) {
                        item.setMixFactor(progress);
                    }
                    if (mediaObject != null) {
                        mediaObject.setMixFactor(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the final progress is written to the media object again, so it ends
                // with the last position even if intermediate updates were skipped.
                if (mediaObject != null) {
                    mediaObject.setMixFactor(seekBar.getProgress());
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With mediaObject cleared, updateControls does nothing until setItem supplies an item
        // again.
        mediaObject = null;
        volumeLayout = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where setItem ran before the views existed and its own update returned
        // early.
        updateControls();
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onRotate();
            }
        });
        trimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onTrim();
            }
        });
        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onReplace();
            }
        });
        findView(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onEditClose();
            }
        });
    }
}
