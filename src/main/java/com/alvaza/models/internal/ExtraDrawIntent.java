/*
 * Carries one extra-draw request: bind sets the action actionFor builds from the visual's id and
 * stores the frame, and the receiver reads time and writes result.
 */
package com.alvaza.models.internal;

import android.content.Intent;

import com.alvaza.internal.editor.modal.M;
import com.alvaza.models.ExtraDrawFrame;

/**
 * @hide
 */
public class ExtraDrawIntent extends Intent {

    private ExtraDrawFrame frame;

    public long time;
    public long result;

    public ExtraDrawFrame getFrame() {
        return frame;
    }

    public static String actionFor(M current) {
        return "extra_draw_" + current.getId();
    }

    public ExtraDrawIntent bind(M current, ExtraDrawFrame df) {
        setAction(actionFor(current));
        frame = df;
        return this;
    }


}
