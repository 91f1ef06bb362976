/*
 * Lets the user set the volume of one recording or sound. The setter stores the object and its
 * current volume, and the seek bar writes each change by the user straight into the object.
 * Cancelling, or leaving without confirming, writes the stored volume back. setAudioInfo or
 * setSoundInfo must be called before the view is created, and setCallback before a button is
 * tapped.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.SoundInfo;

/**
 * The volume of one recording (audio panel) or sound (music panel), 0..100; leaving it without
 * confirming restores the volume it had.
 */
public class AudioVolumeFragment extends BaseFragment {

    public interface Callback {
        void onBack();

        void onSure();
    }

    public interface VolumeCallback extends Callback {
    }

    private Callback callback;
    private AudioInfo audioInfo;
    private SoundInfo soundInfo;
    /**
     * The volume when the object was set. The seek bar starts here, and every undo returns to it.
     */
    private int originalFactor;
    /**
     * Reset each time the view is created, so a reopened page undoes its change unless it is
     * confirmed again.
     */
    private boolean confirmed;

    public static AudioVolumeFragment newInstance() {
        return new AudioVolumeFragment();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The volume is read now, so calling this after the seek bar has moved would make the moved
     * value the one restored.
     */
    public void setAudioInfo(AudioInfo info) {
        audioInfo = info;
        originalFactor = info.getMixFactor();
    }

    public void setSoundInfo(SoundInfo info) {
        soundInfo = info;
        originalFactor = info.getMixFactor();
    }

    /**
     * Both objects are updated when both were set. AudioInfo.setMixFactor also rebuilds its track.
     */
    private void setFactor(int factor) {
        if (audioInfo != null) {
            audioInfo.setMixFactor(factor);
        }
        if (soundInfo != null) {
            soundInfo.setMixFactor(factor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_audio_volume, container, false);
        confirmed = false;
        SeekBar seekBar = findView(R.id.sbVolume);
        seekBar.setProgress(originalFactor);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made by the user's drag are applied; changes made by code are
                // ignored.
                if (fromUser) {
                    setFactor(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // callback must already be set. The volume is restored before the host is told, so the
        // host sees the old value.
        findView(R.id.ivCancel).setOnClickListener(v -> {
            setFactor(originalFactor);
            callback.onBack();
        });
        findView(R.id.btnRight).setOnClickListener(v -> {
            confirmed = true;
            callback.onSure();
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Covers the back key or any other way the page closes without the confirm button. After
        // cancel, this restores the same value a second time, which changes nothing.
        if (!confirmed) {
            setFactor(originalFactor);
        }
        super.onDestroyView();
    }
}
