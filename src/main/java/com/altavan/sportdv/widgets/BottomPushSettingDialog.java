package com.altavan.sportdv.widgets;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The bottom sheet the camera settings screen shows its choices in.
 */
public class BottomPushSettingDialog extends BottomSheetDialog {

    public BottomPushSettingDialog(Context context) {
        super(context);
    }
}
