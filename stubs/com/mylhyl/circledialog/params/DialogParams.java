// Stand-in for CircleDialog 5.x (unserved): the window settings of a dialog (position, size, cancel rules, animation).
package com.mylhyl.circledialog.params;

import android.view.Gravity;

import java.io.Serializable;

public class DialogParams implements Serializable {
    /** Gravity of the dialog's window. */
    public int gravity = Gravity.NO_GRAVITY;
    public boolean canceledOnTouchOutside = true;
    public boolean cancelable = true;
    public float alpha = 1f;
    /** Width as a share of the screen width. */
    public float width = 0.9f;
    /** Width in pixels (or MATCH_PARENT / WRAP_CONTENT); used instead of width when set. */
    public int absoluteWidth;
    /** Largest height as a share of the screen height; 0 for none. */
    public float maxHeight;
    public int[] mPadding;
    /** Window animation style resource. */
    public int animStyle;
    public boolean isDimEnabled = true;
    public float dimAmount = 0.5f;
    public int backgroundColor = 0xFFFFFFFF;
    public int radius;
    public int xOff;
    public int yOff;
}
