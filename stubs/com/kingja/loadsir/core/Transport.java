// Stand-in for LoadSir 1.3 (unserved): changes a state's view before it is shown.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

public interface Transport {
    void order(Context context, View view);
}
