/*
 * Lets the user pick the output aspect ratio from six radio buttons. On open, it reads the
 * project's current ratio and checks the matching button. Each new check applies its ratio to the
 * preview through PreviewHost and disables the buttons for 800 ms. The sure button stores the
 * checked button as selectedId. The cancel button re-checks the stored one and goes back. The host
 * activity must implement PreviewHost and MusicEditor.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrivio.publik.R;

import unnamed.PreviewHost;
import unnamed.FeatureUtils;
import unnamed.MusicEditor;

public class ProportionFragment extends BaseFragment {
    public RadioGroup radioGroup;
    public PreviewHost callback;
    public MusicEditor projectProvider;
    /**
     * The last confirmed button. Cancel returns to it.
     */
    public int selectedId = R.id.rbProportionOri;
    /**
     * True while initViews runs, so that the programmatic check at its end does not apply a ratio.
     * The first check-change callback clears it.
     */
    public boolean ignoreCheck;
    /**
     * Posted 800 ms after each applied change to re-enable the group and its buttons.
     */
    public Runnable enableRunnable = new Runnable() {
        @Override
        public void run() {
            radioGroup.setEnabled(true);
            setButtonsEnabled(true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_proportion, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        callback = (PreviewHost) activity;
        projectProvider = (MusicEditor) activity;
    }

    private void initViews() {
        ignoreCheck = true;
        radioGroup = findView(R.id.rgProportionLine1);
        ((TextView) findView(R.id.tvBottomTitle)).setText(R.string.more_orientation);
        findView(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the checked button as the new confirmed choice before the host handles
                // the confirmation.
                selectedId = radioGroup.getCheckedRadioButtonId();
                callback.onSure();
            }
        });
        findView(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revertAndBack();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skips the initial programmatic check and the -1 that RadioGroup reports when all
                // checks are cleared.
                if (ignoreCheck || checkedId == -1) {
                    ignoreCheck = false;
                    return;
                }

                disableGroup();

                RadioButton radioButton = (RadioButton) findView(checkedId);
                // The ratio is applied only when the reported button is actually checked.
                if (radioButton.isChecked()) {
                    selectProportion(checkedId);
                }
                radioGroup.postDelayed(enableRunnable, 800);
            }
        });

        // The comparisons are exact float matches against the same expressions that
        // selectProportion stores. For example, 16F / 9 (about 1.7777778) selects rbProportion169.
        // Any other value, such as 2.0, falls back to the original-ratio button, as 0 does.
        float proportion = projectProvider.getVideoConfig().getProportionAsp();
        if (proportion == 0) {
            selectedId = R.id.rbProportionOri;
            ((RadioButton) findView(selectedId)).setSelected(true);
        } else if (proportion == 1) {
            selectedId = R.id.rbProportion1x1;
            ((RadioButton) findView(selectedId)).setSelected(true);
        } else if (proportion == (16F / 9)) {
            selectedId = R.id.rbProportion169;
            ((RadioButton) findView(selectedId)).setSelected(true);
        } else if (proportion == (9F / 16)) {
            selectedId = R.id.rbProportion916;
            ((RadioButton) findView(selectedId)).setSelected(true);
        } else if (proportion == (3F / 4)) {
            selectedId = R.id.rbProportion34;
            ((RadioButton) findView(selectedId)).setSelected(true);
        } else if (proportion == (4F / 3)) {
            selectedId = R.id.rbProportion43;
            ((RadioButton) findView(selectedId)).setSelected(true);
        } else {
            selectedId = R.id.rbProportionOri;
            ((RadioButton) findView(selectedId)).setSelected(true);
        }
        // This check fires onCheckedChanged, which ignoreCheck absorbs.
        RadioButton radioButton = (RadioButton) findView(selectedId);
        radioButton.setChecked(true);
    }

    /**
     * When selectedId differs from the current check, re-checking it fires onCheckedChanged. That
     * applies the old ratio again through selectProportion before onBack runs.
     */
    public void revertAndBack() {
        RadioButton radioButton = (RadioButton) findView(selectedId);
        radioButton.setChecked(true);
        callback.onBack();
    }

    /**
     * Maps a button id to its ratio, with 0 meaning original; an unknown id also gives 0. The
     * selected state is cleared on all six buttons and set on the chosen one. This state is
     * separate from the group's check. The ratio is then passed to the host, and FeatureUtils is
     * reset to position 0 and notified.
     */
    public final void selectProportion(int id) {
        float proportion = 0;
        clearSelection();
        if (id == R.id.rbProportionOri) {
            proportion = 0;
            RadioButton radioButton = (RadioButton) findView(R.id.rbProportionOri);
            radioButton.setSelected(true);
        } else if (id == R.id.rbProportion1x1) {
            proportion = 1;
            RadioButton radioButton = (RadioButton) findView(R.id.rbProportion1x1);
            radioButton.setSelected(true);
        } else if (id == R.id.rbProportion169) {
            proportion = 16F / 9;
            RadioButton radioButton = (RadioButton) findView(R.id.rbProportion169);
            radioButton.setSelected(true);
        } else if (id == R.id.rbProportion916) {
            proportion =  9F / 16;
            RadioButton radioButton = (RadioButton) findView(R.id.rbProportion916);
            radioButton.setSelected(true);
        } else if (id == R.id.rbProportion34) {
            proportion = 3F / 4;
            RadioButton radioButton = (RadioButton) findView(R.id.rbProportion34);
            radioButton.setSelected(true);
        } else if (id == R.id.rbProportion43) {
            proportion = 4F / 3;
            RadioButton radioButton = (RadioButton) findView(R.id.rbProportion43);
            radioButton.setSelected(true);
        }
        callback.setProportion(proportion);
        FeatureUtils.getInstance().setPosition(0);
        FeatureUtils.notifyChanged();
    }

    /**
     * The group and each button are disabled separately; the buttons' own enabled state is set in
     * setButtonsEnabled.
     */
    public final void disableGroup() {
        radioGroup.setEnabled(false);
        setButtonsEnabled(false);
    }

    private void setButtonsEnabled(boolean enabled) {
        findView(R.id.rbProportionOri).setEnabled(enabled);
        findView(R.id.rbProportion1x1).setEnabled(enabled);
        findView(R.id.rbProportion169).setEnabled(enabled);
        findView(R.id.rbProportion916).setEnabled(enabled);
        findView(R.id.rbProportion34).setEnabled(enabled);
        findView(R.id.rbProportion43).setEnabled(enabled);
    }

    /**
     * Clears only the selected state; which button is checked does not change.
     */
    public final void clearSelection() {
        RadioButton radioButton = (RadioButton) findView(R.id.rbProportionOri);
        radioButton.setSelected(false);
        radioButton = (RadioButton) findView(R.id.rbProportion1x1);
        radioButton.setSelected(false);
        radioButton = (RadioButton) findView(R.id.rbProportion169);
        radioButton.setSelected(false);
        radioButton = (RadioButton) findView(R.id.rbProportion916);
        radioButton.setSelected(false);
        radioButton = (RadioButton) findView(R.id.rbProportion34);
        radioButton.setSelected(false);
        radioButton = (RadioButton) findView(R.id.rbProportion43);
        radioButton.setSelected(false);
    }

}
