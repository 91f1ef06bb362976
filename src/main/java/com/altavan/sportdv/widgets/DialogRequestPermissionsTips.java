/*
 * Builds a two-button AlertDialog whose confirm and cancel buttons each call the matching Listener
 * method when a listener is set. setListener and setCallback store into the same field, so
 * whichever runs later wins. OnActionListener and Callback add nothing to Listener.
 */
package com.altavan.sportdv.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.altavan.sportdv.R;

/**
 * Asks the user to turn on location (or grant a permission); confirm and cancel go to the listener.
 */
public class DialogRequestPermissionsTips extends DialogFragment {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public interface OnActionListener extends Listener {
    }

    public interface Callback extends Listener {
    }

    /**
     * Not saved with the fragment, so after recreation it is null and both buttons only close the
     * dialog.
     */
    private Listener listener;

    public DialogRequestPermissionsTips setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public DialogRequestPermissionsTips setCallback(Listener callback) {
        this.listener = callback;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.tips_title)
                .setMessage(R.string.open_location_service_tips)
                .setPositiveButton(R.string.to_set, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .create();
    }
}
