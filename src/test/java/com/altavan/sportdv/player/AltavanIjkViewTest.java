/*
 * Builds an AltavanIjkView in code under a plain Application, starts playing an RTSP address on
 * the local machine, releases the player, then checks that a SurfaceView is still its first child.
 */
package com.altavan.sportdv.player;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AltavanIjkViewTest {

    @Test
    public void aViewMadeInCodePlaysIntoTheSurfaceItHolds() {
        AltavanIjkView view = new AltavanIjkView(RuntimeEnvironment.getApplication());
        // Nothing is expected to answer at port 1.
        view.startPlay("rtsp://127.0.0.1:1/live");
        view.releasePlayer();
        assertTrue(view.getChildAt(0) instanceof SurfaceView);
    }
}
