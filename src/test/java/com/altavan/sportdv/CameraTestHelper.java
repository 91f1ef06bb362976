package com.altavan.sportdv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.altavan.camerastandin.CameraStandIn;

import java.io.IOException;
import java.util.Random;
import java.util.function.BooleanSupplier;

import unnamed.CameraHost;
import unnamed.ConnectionManager;

/**
 * What the camera tests share: the camera host setting on a random loopback address, the camera
 * stand-in there, waiting on the main looper, and a tap where a view shows on the screen.
 */
public final class CameraTestHelper {

    private CameraTestHelper() {
    }

    /** Sets the camera host to a random 127.x.y.z address, and returns it. */
    public static String cameraHost() {
        Random random = new Random();
        String host = "127." + (1 + random.nextInt(250)) + "." + random.nextInt(250) + "." + (2 + random.nextInt(250));
        System.setProperty(CameraHost.PROPERTY, host);
        return host;
    }

    /** The camera stand-in, started on a new camera host. */
    public static CameraStandIn startCamera() throws IOException {
        return new CameraStandIn().start(cameraHost());
    }

    /** Releases the app's camera connections, stops the stand-in (if one was started) and clears the host. */
    public static void stopCamera(CameraStandIn camera) {
        ConnectionManager.getInstance().release();
        if (camera != null) {
            camera.stop();
        }
        System.clearProperty(CameraHost.PROPERTY);
    }

    /** Idles the main looper until the condition holds, 50 ms a round; false when it never did. */
    public static boolean waitFor(BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** waitFor, for 15 s at the most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(condition, 300);
    }

    /**
     * Taps the view as a user would: once the screen is laid out, the view must show with a size,
     * whole inside its window, and a touch goes down and up at its centre on the window.
     */
    public static void tapOnScreen(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
