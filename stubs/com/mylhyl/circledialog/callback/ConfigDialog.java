// Stand-in for CircleDialog 5.x (unserved): sets a dialog's window parameters.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.DialogParams;

public interface ConfigDialog {
    void onConfig(DialogParams params);
}
