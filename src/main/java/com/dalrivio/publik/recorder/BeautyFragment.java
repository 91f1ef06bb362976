/*
 * Shows the recorder's beauty panel: the layout's check box writes the beautify flag into whatever
 * RecorderConfig was last given, and the sure button calls the listener back.
 */
package com.dalrivio.publik.recorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alvaza.recorder.api.RecorderConfig;
import com.dalrivio.publik.R;
import com.dalrivio.publik.fragment.BaseFragment;

/** The recorder's beauty panel: beautify on or off in the recorder's settings, and a sure button. */
public class BeautyFragment extends BaseFragment {

    public interface BeautyListener {
        void onSure();
    }

    private BeautyListener listener;
    /**
     * Read when the box changes, not when it is set, so a config given after the view exists still
     * takes later changes.
     */
    private RecorderConfig config;

    public static BeautyFragment newInstance() {
        return new BeautyFragment();
    }

    public void setListener(BeautyListener listener) {
        this.listener = listener;
    }

    /** The settings the switch changes; null leaves them as they are. */
    public void setConfig(RecorderConfig config) {
        this.config = config;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_beauty, container, false);
        CheckBox beautify = findViewById(R.id.cbBeautify);
        // The box is never set from the config here, so its first state comes from the layout.
        beautify.setOnCheckedChangeListener((button, checked) -> {
            if (config != null) {
                config.setEnableBeautify(checked);
            }
        });
        findViewById(R.id.ivBeautySure).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSure();
            }
        });
        return rootView;
    }
}
