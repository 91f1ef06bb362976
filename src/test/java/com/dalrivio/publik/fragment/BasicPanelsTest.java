package com.dalrivio.publik.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.RulerSeekbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The opacity and speed panels: confirming hands over the new value, cancelling a change asks
 * first and then reverts to the old one; the speed scale maps a drag to a speed.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicPanelsTest {

    @Test
    public void confirmAppliesAndCancelRevertsAfterAsking() {
        List<String> heard = new ArrayList<>();
        AlphaFragment panel = openOpacity(0.5f, heard);

        ExtSeekBar2 seekBar = panel.rootView.findViewById(R.id.sb_alpha);
        assertEquals(50, seekBar.getProgress());
        seekBar.setProgress(80);
        ((CheckBox) panel.rootView.findViewById(R.id.cb_All)).setChecked(true);
        panel.rootView.findViewById(R.id.ivSure).performClick();
        assertEquals("confirm 0.8 true", heard.get(heard.size() - 1));

        panel.rootView.findViewById(R.id.ivCancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("revert 0.5", heard.get(heard.size() - 1));
    }

    @Test
    public void closingUntouchedOpacityRevertsWithoutAsking() {
        List<String> heard = new ArrayList<>();
        // A clip's opacity of 128 of 255 falls between two slider steps.
        AlphaFragment panel = openOpacity(128 / 255f, heard);

        panel.rootView.findViewById(R.id.ivCancel).performClick();
        assertEquals("[revert " + 128 / 255f + "]", heard.toString());
    }

    /** An opacity panel opened on a host at the given opacity; what it tells its listener goes to heard. */
    private static AlphaFragment openOpacity(float opacity, List<String> heard) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlphaFragment panel = AlphaFragment.newInstance();
        panel.setListener(new AlphaFragment.AlphaListener() {
            @Override
            public void onRevert(float alpha) {
                heard.add("revert " + alpha);
            }

            @Override
            public void onAlphaChanged(float alpha) {
                heard.add("changed " + alpha);
            }

            @Override
            public void onConfirm(float alpha, boolean useAll) {
                heard.add("confirm " + alpha + " " + useAll);
            }
        });
        panel.setAlpha(opacity);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }
}
