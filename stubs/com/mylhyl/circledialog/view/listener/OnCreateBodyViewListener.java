// Stand-in for CircleDialog 5.x (unserved): told once a dialog's body layout is inflated.
package com.mylhyl.circledialog.view.listener;

import android.view.View;

public interface OnCreateBodyViewListener {
    void onCreateBodyView(View view);
}
