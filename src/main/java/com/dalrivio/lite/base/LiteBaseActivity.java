package com.dalrivio.lite.base;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrivio.lite.GifExporter;
import com.dalrivio.lite.R;
import com.dalrivio.publik.BaseExportActivity;

/**
 * Base of the lite editing screens: the title bar's back button (btnLeft) and right button
 * (btnRight), where the layout has them, call onTitleBackClick and onRightButtonClick.
 */
public abstract class LiteBaseActivity extends BaseExportActivity {
    /** An exported video goes back to the screen that opened this one, as edit_result. */
    public final GifExporter.ExportCallback exportCallback = path -> {
        setResult(RESULT_OK, new Intent().putExtra("edit_result", path));
        finish();
    };

    /** The screen is in front (between onResume and onPause). */
    public boolean isRunning;

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    public void onPause() {
        isRunning = false;
        super.onPause();
    }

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

    /** Shows a panel in a container of the screen, in place of the one there. */
    public void changeFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public void removeFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** Leaves the screen without its edit. */
    public void onExit() {
        finish();
    }

    /** The title bar's title (tvTitle). */
    public void setTitleText(int titleId) {
        ((TextView) findViewById(R.id.tvTitle)).setText(titleId);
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
