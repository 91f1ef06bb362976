/*
 * Keeps a title and a message set through showDialog and builds a non-cancellable AlertDialog from
 * them, with confirm and cancel sent to an optional Listener.
 */
package com.altavan.sportdv.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.altavan.sportdv.R;

/**
 * Tells the user that the camera's firmware can be updated; "update now" confirms.
 */
public class DialogUpdateFirmwareTips extends DialogFragment {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private Listener listener;
    /**
     * Not saved with the fragment; a recreated dialog has a null title and falls back to the
     * default message.
     */
    private String title;
    private String content;

    public DialogUpdateFirmwareTips setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the tip for the camera named by title; an empty content keeps the default text.
     */
    public DialogUpdateFirmwareTips showDialog(FragmentManager manager, String title, String content) {
        this.title = title;
        this.content = content;
        // show() commits its transaction asynchronously, so onCreateDialog reads title and content
        // later; both are already set by then.
        show(manager, "update_firmware_tips");
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // setCancelable(false) stops back presses and outside touches from closing the dialog. It
        // can end only through one of its two buttons, and each of them reaches the listener if
        // one is set.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(content == null || content.isEmpty() ? getString(R.string.update_fw_update_device_firmware_tips) : content)
                .setPositiveButton(R.string.update_fw_try_it_now, (dialog, which) -> {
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
