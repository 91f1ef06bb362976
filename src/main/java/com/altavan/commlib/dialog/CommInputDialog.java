package com.altavan.commlib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import unnamed.DialogButtonListener;

/**
 * A dialog with a title and one text field, prefilled with its content; the buttons' listeners
 * read the entered text through getInputText().
 */
public class CommInputDialog extends DialogFragment {
    private String title;
    private String content;
    private String positiveText;
    private String negativeText;
    private DialogButtonListener positiveListener;
    private DialogButtonListener negativeListener;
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
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public CommInputDialog setNegativeButton(String text, DialogButtonListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public String getInputText() {
        return input == null ? content : input.getText().toString();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        input = new EditText(requireContext());
        input.setText(content);
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(input)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, null)
                .create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(this, v);
                }
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(this, v);
                } else {
                    dismiss();
                }
            });
        });
        return dialog;
    }
}
