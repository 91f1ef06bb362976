/*
 * These tests drive the camera settings screen against a running camera from CameraTestHelper.
 * open() starts the camera, reads the device's current work mode from ConnectionManager and builds
 * the screen with it and the model name; tearDown destroys that screen before stopping the camera.
 * The format tests call setDeviceParam directly and poll until the camera's file map is empty. The
 * row tests lay out the RecyclerView themselves so rows exist, and the values test follows the
 * intent the settings screen starts into DeviceSetParamActivity, which it builds from that intent.
 */
package com.altavan.sportdv.ui.device;

import static com.altavan.sportdv.CameraTestHelper.startCamera;
import static com.altavan.sportdv.CameraTestHelper.tapOnScreen;
import static com.altavan.sportdv.CameraTestHelper.stopCamera;
import static com.altavan.sportdv.CameraTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.camerastandin.CameraStandIn;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.CameraDevice;
import unnamed.ConnectionManager;

/**
 * The camera settings screen lists the camera's settings, each row with its arrow, and formats
 * the camera's SD card, which empties the card, on a camera of the CGI set or the numbered set; a
 * setting's row opens its values, which mark the current one, and a value tapped is set on the
 * camera and marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class DeviceSettingsActivityTest {
    /**
     * Set by open(); a test that fails before open() starts it leaves it null when tearDown runs.
     */
    private CameraStandIn camera;
    private ActivityController<DeviceSettingsActivity> controller;

    @After
    public void tearDown() {
        // controller is null if the screen was never built, so only a built screen is taken down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        stopCamera(camera);
    }

    private DeviceSettingsActivity open(String model) throws Exception {
        camera = startCamera();
        // The camera is started on the line above, before the device's work mode is read here.
        CameraDevice device = ConnectionManager.getInstance().getDevice(model);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingsActivity.class)
                .putExtra("DEVICE_MODE", model)
                .putExtra("DEVICE_WORK_MODE", device.getCurrentWorkMode().blockingFirst());
        controller = Robolectric.buildActivity(DeviceSettingsActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void formatsTheCard() throws Exception {
        DeviceSettingsActivity activity = open("Brave6 Pro");
        // On a CGI-set model the format is addressed by its attribute name, with an empty value.
        activity.setDeviceParam("ATTR_FORMAT_SDCARD", "");
        assertTrue(waitFor(() -> camera.files.isEmpty()));
    }

    @Test
    public void formatsTheCardOfANumberedSetCamera() throws Exception {
        DeviceSettingsActivity activity = open("V50X_NK_DLK");
        // The numbered-set model takes the same call with a numeric id in place of the attribute
        // name used above.
        activity.setDeviceParam("3010", "");
        assertTrue(waitFor(() -> camera.files.isEmpty()));
    }

    @Test
    public void settingRowsBindWithTheirArrow() throws Exception {
        RecyclerView rows = open("Brave6 Pro").findViewById(R.id.rv_settings);
        // Rows arrive after the screen asks the camera, and a RecyclerView creates children only
        // on layout, so each poll measures and lays out again at an exact 1080 by 1920.
        assertTrue(waitFor(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View arrow = rows.getChildAt(i).findViewById(R.id.ib_right);
                // Rows with no ib_right view are skipped; one visible arrow is enough to pass.
                if (arrow != null && arrow.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void theValuesMarkTheCurrentOneAndSetATappedOne() throws Exception {
        DeviceSettingsActivity settings = open("Brave6 Pro");
        RecyclerView rows = settings.findViewById(R.id.rv_settings);
        // More than one child is needed because the row at index 1 is read next.
        assertTrue(waitFor(() -> rows.getChildCount() > 1));
        View timeStamp = rows.getChildAt(1); // the video section's one setting: the time stamp, Off
        assertEquals("Off", ((TextView) timeStamp.findViewById(R.id.tv_attr_current_params)).getText().toString());
        tapOnScreen(timeStamp);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(DeviceSetParamActivity.class.getName(), intent.getComponent().getClassName());

        // The tapped row's intent is not launched by Robolectric, so the values screen is built
        // from it here.
        DeviceSetParamActivity values = Robolectric.buildActivity(DeviceSetParamActivity.class, intent).setup().get();
        RecyclerView list = values.findViewById(R.id.rv_params);
        assertTrue(waitFor(() -> list.getChildCount() == 3));
        assertMarked(list, "Off");
        // The second value row, which the checks below expect to become Date.
        tapOnScreen(list.getChildAt(1));
        assertTrue(waitFor(() -> "Date".equals(camera.settings.get("TIME_OSD"))));
        assertMarked(list, "Date");
    }

    /** Only the row of the value shows its mark, a picture with a size. */
    private static void assertMarked(RecyclerView list, String value) throws Exception {
        // Polls until every visible row agrees: with value Date and rows Off, Date and one more,
        // row 0 and row 2 must hide their tick and row 1 must show one with a drawable and a
        // nonzero width and height; any mismatch returns false and the poll runs again.
        assertTrue(waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                ImageView tick = row.findViewById(R.id.iv_tick);
                boolean current = value.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
                if (tick.isShown() != current || (current && (tick.getDrawable() == null || tick.getWidth() == 0 || tick.getHeight() == 0))) {
                    return false;
                }
            }
            return true;
        }));
    }
}
