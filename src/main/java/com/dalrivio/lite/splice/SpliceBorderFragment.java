/*
 * Provides a panel for the splice border's width scale and color, reading the current values from
 * the host activity as a SpliceCallback and sending user changes back to it. Seek bar progress
 * 0..100 maps linearly onto a scale from 1 down to minScale. The color picker and a reset button
 * both push a color to the callback.
 */
package com.dalrivio.lite.splice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.dalrivio.lite.R;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.ui.ColorDragScrollView;
import com.dalrivio.publik.ui.ColorPicker;

import unnamed.SpliceCallback;

public class SpliceBorderFragment extends BaseFragment {
    public static SpliceBorderFragment newInstance() {
        Bundle args = new Bundle();
        SpliceBorderFragment fragment = new SpliceBorderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SpliceCallback callback;
    /**
     * Smallest border scale, reached at seek bar progress 100.
     */
    public final float minScale = 0.85f;
    public SeekBar seekBar;
    public ColorDragScrollView colorScroll;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement SpliceCallback, or this cast throws ClassCastException.
        callback = (SpliceCallback) getActivity();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.veliteuisdk_fragment_splice_border_layout, container, false);
        seekBar = (SeekBar) findView(R.id.sbBorder);
        colorScroll = (ColorDragScrollView) findView(R.id.scrollColorPicker);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Border scale runs from minScale (progress 100) to 1 (progress 0)
        int process = (int) ((1 - ((callback.getBorderScale() - minScale) / (1 - minScale))) * 100);
        seekBar.setProgress(process);
        // The listener is attached after the initial setProgress, so restoring the position does
        // not write a scale back.
        seekBar.setOnSeekBarChangeListener(progressListener);
        colorScroll.setColorChangedListener(new ColorPicker.ColorChangedListener() {
            @Override
            public void onColorChanged(int color, int oldColor) {
                callback.setBorderColor(color);
            }
        });
        colorScroll.setColor(callback.getBorderColor());
        findView(R.id.ivColorDefault).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset sets white on both the picker and the callback, so the view and the
                // stored border color stay in step.
                int color= Color.parseColor("#FFFFFF");
                colorScroll.setColor(color);
                callback.setBorderColor(color);
            }
        });
    }

    public SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags change the scale; progress set from code is ignored.
            if (fromUser) {
                // Inverse of the mapping in onViewCreated: progress 50 gives 1 - 0.15 * 50 / 100 =
                // 0.925.
                float scale = 1f - (float) ((1 - minScale) * progress) / 100f;
                callback.setBorderScale(scale);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
}
