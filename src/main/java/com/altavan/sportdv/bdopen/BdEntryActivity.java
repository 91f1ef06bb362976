/*
 * Activity that finishes as soon as it is created, so launching it shows no screen.
 */
package com.altavan.sportdv.bdopen;

import android.app.Activity;
import android.os.Bundle;

public class BdEntryActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
