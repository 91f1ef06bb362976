/*
 * Builds a platform AlertDialog from values stored by chained setters before showing.
 * onCreateDialog adds each button only when its label is non-null and places the window by the
 * stored gravity. After the dialog shows, each added button runs its listener with this fragment,
 * leaving dismissal to the listener. With no listener, a click only dismisses. Every constructor
 * ignores its context, and only the three-argument one sets cancelability.
 */
package com.altavan.commlib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import unnamed.DialogButtonListener;

/**
 * A tips dialog: a title, a message and up to two buttons, each with its listener.
 */
public class CommonTipsDialog extends DialogFragment {
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private DialogButtonListener positiveListener;
    private DialogButtonListener negativeListener;
    /**
     * Applied to the dialog window in onCreateDialog; centre unless a constructor passes another
     * value.
     */
    private int gravity = Gravity.CENTER;

    public CommonTipsDialog() {
    }

    /**
     * The context is not kept; building uses requireContext() at creation time.
     */
    public CommonTipsDialog(Context context) {
    }

    public CommonTipsDialog(Context context, int gravity) {
        this.gravity = gravity;
    }

    public CommonTipsDialog(Context context, int gravity, boolean cancelable) {
        this.gravity = gravity;
        // Stored by DialogFragment, so false keeps the back key and outside touches from closing
        // the dialog.
        setCancelable(cancelable);
    }

    public CommonTipsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonTipsDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonTipsDialog setPositiveButton(String text, DialogButtonListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public CommonTipsDialog setNegativeButton(String text, DialogButtonListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message);
        // A null label leaves the button out, so a one-button dialog sets only one label.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, null);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, null);
        }
        AlertDialog dialog = builder.create();
        // The buttons are wired after showing, so a listener decides itself whether to dismiss.
        dialog.setOnShowListener(d -> {
            // Same null checks as at build time, so only the buttons that were added get a click
            // handler.
            if (positiveText != null) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    if (positiveListener != null) {
                        positiveListener.onClick(this, v);
                    } else {
                        dismiss();
                    }
                });
            }
            if (negativeText != null) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                    if (negativeListener != null) {
                        negativeListener.onClick(this, v);
                    } else {
                        dismiss();
                    }
                });
            }
        });
        // Positions the whole dialog window on the screen, for example Gravity.BOTTOM to pin it to
        // the bottom edge.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(gravity);
        }
        return dialog;
    }
}
