/*
 * These tests run the Amba factory screen, reading each outcome from its tv_msg text. cameraHost()
 * is called in every test, but only the first starts an AmbaCameraStandIn on the returned host;
 * the other two leave nothing answering. tearDown destroys the screen, releases the static
 * AmbaCmdSocketClient so no socket carries into the next test, closes the camera if one was
 * started and clears the system property named by CameraHost.PROPERTY.
 */
package com.altavan.sportdv.ui.devicetest;

import static com.altavan.sportdv.CameraTestHelper.cameraHost;
import static com.altavan.sportdv.CameraTestHelper.tapOnScreen;
import static com.altavan.sportdv.CameraTestHelper.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.altavan.sportdv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import camera.AmbaCameraStandIn;
import unnamed.AmbaCmdSocketClient;
import unnamed.CameraHost;

/**
 * The Amba factory screen opens a session with the camera, reads its settings and sends a raw
 * command, its buttons tapped where they show on the screen; with no camera answering it reports
 * no connection.
 */
@RunWith(RobolectricTestRunner.class)
public class AmbaTestActivityTest {
    /**
     * Stays null in the tests that start no camera, hence the check in tearDown.
     */
    private AmbaCameraStandIn camera;
    private ActivityController<AmbaTestActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The client is released through a static call, so it is reset after every test.
        AmbaCmdSocketClient.release();
        if (camera != null) {
            camera.close();
        }
        System.clearProperty(CameraHost.PROPERTY);
    }

    @Test
    public void connectsReadsSettingsAndSendsACommand() throws Exception {
        camera = new AmbaCameraStandIn(cameraHost());
        controller = Robolectric.buildActivity(AmbaTestActivity.class).setup();
        AmbaTestActivity activity = controller.get();
        TextView msg = activity.findViewById(R.id.tv_msg);

        tapOnScreen(activity.findViewById(R.id.btn_connect));
        // Connect reports success first, then the session_started reply; each is polled for
        // separately.
        assertTrue(waitFor(() -> msg.getText().toString().contains("连接成功")));
        assertTrue(waitFor(() -> msg.getText().toString().contains("session_started")));

        // The settings read relies on the session opened by the connect step above.
        tapOnScreen(activity.findViewById(R.id.btn_all_setting));
        assertTrue(waitFor(() -> msg.getText().toString().contains("3840x2160 30P")));

        // a raw command typed in hex, with a text parameter
        ((EditText) activity.findViewById(R.id.et_msg_id)).setText("0x502");
        ((EditText) activity.findViewById(R.id.et_params)).setText("/tmp/SD0/DCIM");
        // The message id is typed as hex and the parameter as a directory path; the reply is
        // expected to list a file in it.
        tapOnScreen(activity.findViewById(R.id.btn_custom_cmd));
        assertTrue(waitFor(() -> msg.getText().toString().contains("AMBA0001.MP4")));
    }

    @Test
    public void aCustomCommandWithoutMessageIdIsNotSent() throws Exception {
        cameraHost();
        controller = Robolectric.buildActivity(AmbaTestActivity.class).setup();
        AmbaTestActivity activity = controller.get();
        TextView msg = activity.findViewById(R.id.tv_msg);

        // Without a message id the check fails on the click itself, so the text is asserted at
        // once without polling.
        activity.findViewById(R.id.btn_custom_cmd).performClick();
        assertTrue(msg.getText().toString().contains("msg_id 无效"));
    }

    @Test
    public void noCameraAnsweringGivesNoConnection() throws Exception {
        cameraHost();
        controller = Robolectric.buildActivity(AmbaTestActivity.class).setup();
        AmbaTestActivity activity = controller.get();
        TextView msg = activity.findViewById(R.id.tv_msg);

        activity.findViewById(R.id.btn_connect).performClick();
        // With no camera answering, a bounded poll of 40 must end without the success text ever
        // appearing.
        assertFalse(waitFor(() -> msg.getText().toString().contains("连接成功"), 40));
    }
}
