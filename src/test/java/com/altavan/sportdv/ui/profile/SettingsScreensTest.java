/*
 * Covers two settings screens without a backend. CommonSettingActivity reports the size of the
 * cache directory and clears it when asked, while AboutActivity shows its title and opens
 * PrivacyDescActivity from the user agreement row.
 */
package com.altavan.sportdv.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.altavan.sportdv.R;
import com.altavan.sportdv.ui.privacy.PrivacyDescActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void generalSettingsShowTheCacheSizeAndClearIt() throws Exception {
        CommonSettingActivity activity = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        // A file inside a subfolder shows that the size counts nested files and that clearing
        // removes them.
        File cached = new File(activity.getCacheDir(), "thumbs/one.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        // Called again because the file is written after setup, when the size was first shown.
        activity.showCacheSize();
        TextView size = activity.findViewById(R.id.tv_cache_size);
        // 4096 bytes shown in decimal units: 4096 / 1000 = 4.096, rounded to 4.10 kB.
        assertEquals("4.10 kB", size.getText().toString());

        activity.findViewById(R.id.tv_clear_cache).performClick();
        assertFalse(cached.exists());
        // The files are cleared, but the cache directory itself is kept.
        assertTrue(activity.getCacheDir().exists());
        assertEquals("0 B", size.getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheUserAgreement() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(activity.getString(R.string.about_akasogo), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.tv_user_agreement).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyDescActivity.class.getName(), next.getComponent().getClassName());
    }
}
