/*
 * Lets the user set a 0–100 mix factor with a seek bar, either for the first media item of the
 * current scene (scene mode) or through the shared volume controller, which is also pushed to the
 * preview editor. A baseline factor is recorded when the fragment attaches, and again when the
 * view is built in scene mode. Cancelling compares the live value to that baseline and either goes
 * straight back or asks before restoring the baseline. Ending a drag restarts the preview, and the
 * check mark hands control back through the host's onSure.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvaza.models.Scene;
import com.dalrivio.publik.R;

import unnamed.DialogUtils;
import unnamed.SceneHost;
import unnamed.PreviewHost;
import unnamed.VolumeController;
import unnamed.MusicEditor;

public class VolumeFragment extends BaseFragment {

    private SeekBar seekBar;
    private VolumeController volumeController;
    private PreviewHost editor;
    /**
     * Baseline for cancel: compared in onCancel and written back by applyFactorAndExit when
     * changes are discarded.
     */
    private int factor;
    /**
     * Read when the view is built and again by every listener, so setSceneMode must run before
     * onCreateView to choose the initial progress source.
     */
    private boolean sceneMode = false;
    private Scene scene;
    private SceneHost sceneProvider;


    public static VolumeFragment newInstance(){
        Bundle args = new Bundle();
        VolumeFragment fragment = new VolumeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement SceneHost, PreviewHost and MusicEditor; any other host
        // fails here with a ClassCastException.
        sceneProvider = (SceneHost) context;
        editor = (PreviewHost) context;
        volumeController = ((MusicEditor)context).getVolumeController();
        // Non-scene baseline; scene mode replaces it in onCreateView.
        factor = volumeController.getFactor();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,
                             @Nullable ViewGroup paramViewGroup,
                             Bundle savedInstanceState) {
        rootView = paramLayoutInflater.inflate(R.layout.vepub_fragment_volume,
                paramViewGroup, false);
        seekBar = (SeekBar) findViewById(R.id.sb_factor);
        // SeekBar clamps setProgress into 0..100, so stored factors outside that range show as an
        // end stop.
        seekBar.setMax(100);
        if (sceneMode) {
            scene = sceneProvider.getCurrentScene();
            // With an empty media list get(0) throws; the error is only logged, so factor keeps
            // the controller value and the bar keeps its layout default.
            try {
                factor = scene.getAllMedia().get(0).getMixFactor();
                seekBar.setProgress(factor);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            seekBar.setProgress(volumeController.getFactor());
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips changes made by setProgress so the initial load never writes back to the
                // model.
                if (!fromUser) {
                    return;
                }
                if (sceneMode) {
                    // The scene is fetched again on every change, so later cancel logic works on
                    // the scene last edited.
                    scene = sceneProvider.getCurrentScene();
                    if (!scene.getAllMedia().isEmpty()) {
                        scene.getAllMedia().get(0).setMixFactor(progress);
                    }
                }else {
                    volumeController.setFactor(progress);
                    // Reads the value back from the controller instead of using progress, so the
                    // editor gets whatever the controller stored.
                    editor.getEditor().setOriginalMixFactor(volumeController.getFactor());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Preview restarts once per finished drag, not on every intermediate step.
                editor.start();
            }
        });
        ((TextView) findViewById(R.id.tvFactorType)).setText(R.string.videoVoice);
        ((TextView) findViewById(R.id.tvBottomTitle)).setText(R.string.volume);
        findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                onCancel();
            }
        });
        findViewById(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                editor.onSure();
            }
        });
        return rootView;
    }

    public void onCancel() {
        if (getActivity() == null) {
            return;
        }
        // For example, baseline 50 dragged to 80 brings up the dialog, while dragging back to 50
        // returns without a prompt.
        int current = volumeController.getFactor();
        if (sceneMode && scene != null && !scene.getAllMedia().isEmpty()) {
            current = scene.getAllMedia().get(0).getMixFactor();
        }
        if(factor != current) {
            showCancelConfirm();
        } else {
            editor.onBack();
        }
    }

    // Restores the original factor unless confirmed, then leaves the page
    private void applyFactorAndExit(boolean isSure){
        // True keeps the current edits; false writes the baseline back to the same target the seek
        // bar changed.
        if(!isSure) {
            if (sceneMode) {
                scene.getAllMedia().get(0).setMixFactor(factor);
            } else {
                volumeController.setFactor(factor);
                editor.getEditor().setOriginalMixFactor(volumeController.getFactor());
            }
        }
        editor.onBack();
    }

    private void showCancelConfirm(){
        // When isRunning is false no dialog appears, so the cancel press has no effect.
        if (isRunning) {
            DialogUtils.createAlertDialog(mContext,
                    mContext.getString(R.string.dialog_tips),
                    mContext.getString(R.string.cancel_all_changed),
                    mContext.getString(R.string.cancel),
                    new DialogInterface.OnClickListener(){
                        // Cancel button keeps the edits and stays on this page.
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        }
                    },
                    mContext.getString(R.string.sure),
                    new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            // Confirming discards the edits and leaves the page.
                            applyFactorAndExit(false);
                            paramDialogInterface.dismiss();
                        }
                    },
                    false,
                    null).show();
        }
    }

    public void setSceneMode(boolean sceneMode) {
        this.sceneMode = sceneMode;
    }
}
