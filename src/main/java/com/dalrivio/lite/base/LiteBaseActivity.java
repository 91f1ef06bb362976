package com.dalrivio.lite.base;

import android.view.View;

import com.dalrivio.lite.R;
import com.dalrivio.publik.BaseExportActivity;

/**
 * Base of the lite editing screens: the title bar's back button (btnLeft) and right button
 * (btnRight), where the layout has them, call onTitleBackClick and onRightButtonClick.
 */
public abstract class LiteBaseActivity extends BaseExportActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View back = findViewById(R.id.btnLeft);
        if (back != null) {
            back.setOnClickListener(v -> onTitleBackClick());
        }
        View right = findViewById(R.id.btnRight);
        if (right != null) {
            right.setOnClickListener(v -> onRightButtonClick());
        }
    }

    /** Leaves the screen as the system back does. */
    public void onTitleBackClick() {
        onBackPressed();
    }

    /** Exports the edit (a video). */
    public void onRightButtonClick() {
        startExport(1);
    }
}
