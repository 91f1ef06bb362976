/*
 * Shows a bottom panel that edits one clip's volume factor and its fade-in and fade-out values,
 * and reports every change to a VolumeListener. The host passes the starting values through
 * setVolumeValues and setApplyToAll, and initViews seeds the sliders from them when the view is
 * created. Moving a slider pushes live values to the listener. The confirm button sends the
 * current values. Cancel or back sends the saved snapshot instead, so the host can undo whatever
 * it previewed. The saved* fields hold that snapshot, while factorProgress, volume and volumeOut
 * track the live values.
 */
package com.dalrivio.publik.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvaza.base.lib.ui.ExtButton;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.ExtSeekBar2;

/**
 * 音量调节面板，支持联动所有片段以及音量渐入渐出。
 */
public class ClipeditVolumeFragment extends BaseFragment {

    private ExtSeekBar2 factorSeekBar, volumeInSeekBar, volumeOutSeekBar;
    /**
     * The snapshot taken by setVolumeValues. onBackPressed hands it back through onCancel, and
     * initViews uses it to seed the sliders.
     */
    private int savedProgress = 0;
    /**
     * Live fade-in value in units of 0..maxVolume. The fade-in slider reassigns it only while a
     * listener is set.
     */
    private float volume = 0;
    private float volumeOut;
    /**
     * Scales slider progress 0..100 to a float 0..10, so progress 35 becomes 35 * 10 / 100 = 3.5.
     */
    private final float maxVolume = 10f;
    private ExtButton volumeButton, fadeButton;
    private LinearLayout volumeLayout, fadeLayout;
    private CheckBox applyToAllCheck;
    private boolean applyToAll = false;
    private float savedVolumeIn;
    private float savedVolumeOut;
    /**
     * Last committed factor. onResume puts it back on the slider.
     */
    private int factorProgress;
    private VolumeListener listener;

    public interface VolumeListener {
        /**
         * Called with confirm false for every progress change, including programmatic ones, and
         * with confirm true once when a user drag is released.
         */
        void onFactorChanged(int volume, boolean confirm);

        void onVolumeInChanged(float volume);

        void onVolumeOutChanged(float volume);

        void onVolumeChangeEnd();

        /**
         * Receives the snapshot values, not the live ones.
         */
        void onCancel(int factor, float volumeIn, float volumeOut);

        void onConfirm(boolean applyToAll, int factor, float volumeIn, float volumeOut);
    }

    public static ClipeditVolumeFragment newInstance() {
        final Bundle args = new Bundle();
        final ClipeditVolumeFragment fragment = new ClipeditVolumeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up views inside rootView, so it must run after inflation; onCreateView does that.
     */
    private void initViews() {
        applyToAllCheck = (CheckBox) findViewById(R.id.cbVolumeApplyToAll);
        volumeLayout = (LinearLayout) findViewById(R.id.ll_volume);
        fadeLayout = (LinearLayout) findViewById(R.id.fade_in_out);
        factorSeekBar = (ExtSeekBar2) findViewById(R.id.sb_factor);
        volumeInSeekBar = (ExtSeekBar2) findViewById(R.id.sb_volume_in);
        volumeOutSeekBar = (ExtSeekBar2) findViewById(R.id.sb_volume_out);

        volumeButton = (ExtButton) findViewById(R.id.btn_volume);
        fadeButton = (ExtButton) findViewById(R.id.btn_fade_in_out);
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeLayout.setVisibility(View.VISIBLE);
                fadeLayout.setVisibility(View.GONE);
                updateFadeButtons(true);
            }
        });
        fadeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeLayout.setVisibility(View.GONE);
                fadeLayout.setVisibility(View.VISIBLE);
                updateFadeButtons(false);
            }
        });
        // Starts on the volume tab with the fade controls hidden.
        volumeLayout.setVisibility(View.VISIBLE);
        fadeLayout.setVisibility(View.GONE);
        updateFadeButtons(true);
        volumeLayout.setVisibility(View.VISIBLE);
        fadeLayout.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.tvBottomTitle)).setText(getText(R.string.volume));
        findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the slider itself, so the confirmed factor matches what is shown. volume
                // and volumeOut are whatever the fade sliders or setVolumeValues last wrote.
                factorProgress = factorSeekBar.getProgress();
                if (listener != null) {
                    listener.onConfirm(applyToAllCheck.isChecked(), factorProgress, volume, volumeOut);
                }
            }
        });
        /* 主音量调节 */
        factorSeekBar.setMax(100);
        factorSeekBar.setMinValue(0);
        factorSeekBar.setProgress(savedProgress);
        factorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Records whether the latest progress change came from the user, so a release confirms
            // only after a real drag.
            private boolean dragged = false;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                factorProgress = seekBar.getProgress();
                if (listener != null && dragged) {
                    listener.onFactorChanged(factorProgress, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A setProgress call from code also lands here with fromUser false, so the
                // listener sees it as an unconfirmed change.
                dragged = fromUser;
                if (listener != null) {
                    listener.onFactorChanged(progress, false);
                }
            }
        });
        // Turns the saved float back into progress and truncates it: with a max of 100, 2.5 gives
        // 25 and 2.57 gives 25.
        volumeInSeekBar.setProgress((int) (savedVolumeIn / maxVolume * volumeInSeekBar.getMax()));
        volumeInSeekBar.setProportion((int) maxVolume);
        volumeInSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean dragged = false;

            private void volumeIn(int progress) {
                if (listener != null) {
                    // Float arithmetic, so progress 7 gives 0.7 rather than 0.
                    volume = progress * maxVolume / 100;
                    listener.onVolumeInChanged(volume);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Acts only after a user drag. It re-applies the final position and then signals
                // onVolumeChangeEnd.
                if (dragged) {
                    volumeIn(progress);
                    if (listener != null) {
                        listener.onVolumeChangeEnd();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dragged = fromUser;
                volumeIn(progress);
            }
        });
        volumeOutSeekBar.setProgress((int) (savedVolumeOut / maxVolume * volumeOutSeekBar.getMax()));
        volumeOutSeekBar.setProportion((int) maxVolume);
        volumeOutSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean dragged = false;

            private void volumeOut(int progress) {
                // Unlike the fade-in helper, this assigns the field even when no listener is set.
                volumeOut = progress * maxVolume / 100;
                if (listener != null) {
                    listener.onVolumeOutChanged(volumeOut);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (dragged) {
                    volumeOut(progress);
                    if (listener != null) {
                        listener.onVolumeChangeEnd();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dragged = fromUser;
                volumeOut(progress);
            }
        });
        // INVISIBLE hides the checkbox but keeps its layout space when applying to all is already
        // chosen.
        applyToAllCheck.setVisibility(applyToAll ? View.INVISIBLE : View.VISIBLE);
    }

    public void setApplyToAll(boolean applyToAll) {
        this.applyToAll = applyToAll;
    }

    /**
     * Sets the snapshot and the live values together. If the views exist, the setProgress calls
     * fire each slider's onProgressChanged with fromUser false, which sends callbacks to the
     * listener.
     */
    public void setVolumeValues(int factor, float volumeIn, float volumeOut) {
        this.savedProgress = factor;
        savedVolumeIn = volumeIn;
        this.savedVolumeOut = volumeOut;
        this.factorProgress = factor;
        this.volume = volumeIn;
        this.volumeOut = volumeOut;
        if (factorSeekBar != null) {
            factorSeekBar.setProgress(savedProgress);
            volumeInSeekBar.setProgress((int) (savedVolumeIn / maxVolume * volumeInSeekBar.getMax()));
            volumeOutSeekBar.setProgress((int) (savedVolumeOut / maxVolume * volumeOutSeekBar.getMax()));
        }
    }

    /**
     * Swaps the pressed and normal backgrounds and the text colours so that only the selected tab
     * looks active.
     */
    private void updateFadeButtons(boolean volumeSelected) {
        if (volumeSelected) {
            volumeButton.setBackgroundResource(R.drawable.vepub_cover_head_p);
            volumeButton.setTextColor(Color.BLACK);
            fadeButton.setBackgroundResource(R.drawable.vepub_cover_tail_n);
            fadeButton.setTextColor(Color.WHITE);
        } else {
            volumeButton.setBackgroundResource(R.drawable.vepub_cover_head_n);
            volumeButton.setTextColor(Color.WHITE);
            fadeButton.setBackgroundResource(R.drawable.vepub_cover_tail_p);
            fadeButton.setTextColor(Color.BLACK);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_clipedit_volume, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the last committed value on every resume; a change triggers
        // onFactorChanged(factorProgress, false).
        factorSeekBar.setProgress(factorProgress);
    }

    /**
     * Reports the snapshot values so the host can revert any preview before the base class handles
     * back.
     */
    @Override
    public int onBackPressed() {
        if (listener != null) {
            listener.onCancel(savedProgress, savedVolumeIn, savedVolumeOut);
        }
        return super.onBackPressed();
    }

    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }
}
