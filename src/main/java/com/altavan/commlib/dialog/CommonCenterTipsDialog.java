/*
 * Narrows CommonTipsDialog's chained setters so that each returns this subclass and a chain keeps
 * its type. setContent stores its text as the parent's message. The window gravity is fixed to
 * centre through the parent constructor.
 */
package com.altavan.commlib.dialog;

import android.view.Gravity;

import unnamed.DialogButtonListener;

/**
 * The centred tips dialog: a title, its content and its buttons.
 */
public class CommonCenterTipsDialog extends CommonTipsDialog {

    public CommonCenterTipsDialog() {
        // The parent's two-argument constructor keeps only the gravity and ignores the context, so
        // null is passed.
        super(null, Gravity.CENTER);
    }

    @Override
    public CommonCenterTipsDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public CommonCenterTipsDialog setContent(String content) {
        super.setMessage(content);
        return this;
    }

    @Override
    public CommonCenterTipsDialog setPositiveButton(String text, DialogButtonListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public CommonCenterTipsDialog setNegativeButton(String text, DialogButtonListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }
}
