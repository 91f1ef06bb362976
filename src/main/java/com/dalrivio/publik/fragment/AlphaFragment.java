/*
 * Shows a bottom panel with a seek bar for picking an opacity as a 0–1 float and reports it
 * through AlphaListener. Dragging sends live onAlphaChanged values, the confirm button sends
 * onConfirm with the apply-to-all checkbox state, and back either reverts to the starting alpha or
 * first asks for confirmation when the value changed. hideCheckAll is read only in onCreateView,
 * so it has to be set before the view is created.
 */
package com.dalrivio.publik.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.ExtSeekBar2;

import unnamed.DialogUtils;

//显示透明度对话框
public class AlphaFragment extends BaseFragment {
    public AlphaListener listener;
    /**
     * alpha is the value the panel opened with; tempAlpha follows the seek bar and is what confirm
     * sends.
     */
    public float alpha;
    public float tempAlpha;
    public ExtSeekBar2 seekBar;
    public CheckBox cbAll;
    public boolean hideCheckAll = false;

    public static AlphaFragment newInstance() {
        Bundle args = new Bundle();
        AlphaFragment fragment = new AlphaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setHideCheckAll(boolean hideCheckAll) {
        this.hideCheckAll = hideCheckAll;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        if (seekBar != null) {
            // Scales by the bar's max while the listener divides by 100; with a max of 100, alpha
            // 0.35 gives progress 35.
            seekBar.setProgress((int) (alpha * seekBar.getMax()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_alpha, container, false);
        seekBar = (ExtSeekBar2) findViewById(R.id.sb_alpha);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 40 gives 0.4; programmatic changes update tempAlpha, but only user
                // drags notify the listener.
                tempAlpha = progress / 100f;
                if (fromUser && listener != null) {
                    listener.onAlphaChanged(tempAlpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ((TextView) findViewById(R.id.tvBottomTitle)).setText(R.string.subtitle_alpha);
        cbAll = (CheckBox) findViewById(R.id.cb_All);
        findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(tempAlpha, cbAll.isChecked());
                }
            }
        });
        cbAll.setVisibility(hideCheckAll ? View.GONE : View.VISIBLE);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the bar and tempAlpha to the starting alpha on every resume, dropping an
        // unconfirmed drag.
        seekBar.setProgress((int) (alpha * 100));
        tempAlpha = alpha;
    }

    @Override
    public int onBackPressed() {
        // tempAlpha 0 doubles as the discard flag set by showCancelDialog, so choosing an opacity
        // of 0 also reverts without asking.
        if (tempAlpha == 0 || alpha == tempAlpha) {
            if (listener != null) {
                listener.onRevert(alpha);
            }
        } else {
            showCancelDialog();
        }
        // super.onBackPressed() runs in both branches, even while the dialog is showing.
        return super.onBackPressed();
    }

    public void showCancelDialog() {
        DialogUtils.createAlertDialog(mContext,
                mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                },
                mContext.getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Setting tempAlpha to 0 makes the second onBackPressed take the revert
                        // branch, restoring the starting alpha.
                        tempAlpha = 0;
                        onBackPressed();
                    }
                },
                false,
                null
        ).show();
    }


    public void setListener(AlphaListener listener) {
        this.listener = listener;
    }

    public interface AlphaListener {
        void onRevert(float alpha);

        void onAlphaChanged(float alpha);

        void onConfirm(float alpha, boolean useAll);
    }
}
