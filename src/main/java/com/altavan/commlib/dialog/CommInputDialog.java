/*
 * Shows an editable single-line prompt inside an AlertDialog. The chained setters only store the
 * title, the prefilled content, the button labels and the listeners. onCreateDialog reads them to
 * build the dialog, so they must be called before it is shown. The button clicks are rewired once
 * the dialog shows: a click runs the caller's listener, which receives this fragment and decides
 * whether to dismiss it, or only dismisses when there is no listener. getInputText reads the live
 * EditText.
 */
package com.altavan.commlib.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import unnamed.DialogButtonListener;

/**
 * A dialog with a title and one line of text to edit, prefilled with the current content.
 */
public class CommInputDialog extends DialogFragment {
    private String title;
    private String content;
    private String positiveText;
    private String negativeText;
    private DialogButtonListener positiveListener;
    private DialogButtonListener negativeListener;
    /**
     * Created in onCreateDialog; until then getInputText returns an empty string instead of
     * reading it.
     */
    private EditText input;

    public CommInputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommInputDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommInputDialog setPositiveButton(String text, DialogButtonListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public CommInputDialog setNegativeButton(String text, DialogButtonListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /** The text as typed, trimmed. */
    public String getInputText() {
        // Leading and trailing spaces are dropped, so "  ab " comes back as "ab".
        return input == null ? "" : input.getText().toString().trim();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        input = new EditText(requireContext());
        input.setSingleLine(true);
        input.setText(content);
        // The buttons get null listeners here because their real click handling is installed in
        // the show listener below.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(input)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, null)
                .create();
        // The buttons exist only once the dialog is shown, so they are wired here. Replacing the
        // button's click listener keeps the dialog open after a click unless the caller's listener
        // dismisses it, which lets a listener reject the input.
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (positiveListener != null) positiveListener.onClick(this, v); else dismiss();
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (negativeListener != null) negativeListener.onClick(this, v); else dismiss();
            });
        });
        return dialog;
    }
}
