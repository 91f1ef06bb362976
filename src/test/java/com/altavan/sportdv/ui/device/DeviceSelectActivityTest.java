package com.altavan.sportdv.ui.device;

import static com.altavan.sportdv.BackendTestHelper.startBackend;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.backend.BackendServer;
import com.altavan.community.upload.UploadService;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.device.DeviceSpu;
import com.altavan.sportdv.ui.MainActivity;
import com.altavan.sportdv.ui.device.connect.DeviceConnectActivity;
import com.altavan.sportdv.ui.live.SelectPublishPlatformActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Picking a camera model in the model list opens its connection guide, or the Bluetooth
 * connect screen for the models that connect without one. The Device tab's live-stream entry
 * opens the model list of the live flow, whose model opens the choice of platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class DeviceSelectActivityTest {

    @Test
    public void aPickedModelOpensItsConnectionScreen() {
        DeviceSelectActivity activity = Robolectric.buildActivity(DeviceSelectActivity.class).setup().get();
        RecyclerView models = activity.findViewById(R.id.devices_list);
        models.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        models.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        // the list starts with the V50X, which has a connection guide
        models.getChildAt(0).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceConnectionGifGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(DeviceSpu.V50X, guide.getSerializableExtra("DEVICE"));

        // the Brave 8 is the fourteenth model and connects over Bluetooth first
        models.scrollToPosition(13);
        models.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        models.findViewHolderForAdapterPosition(13).itemView.performClick();
        Intent connect = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceConnectActivity.class.getName(), connect.getComponent().getClassName());
    }

    @Test
    public void twentyOneQuickTapsOnTheTitleShowAllModelsInTheLiveFlow() {
        Intent live = new Intent(RuntimeEnvironment.getApplication(), DeviceSelectActivity.class).putExtra("SELECT_ACTION", 439);
        DeviceSelectActivity activity = Robolectric.buildActivity(DeviceSelectActivity.class, live).setup().get();
        RecyclerView models = activity.findViewById(R.id.devices_list);
        assertEquals(4, models.getAdapter().getItemCount());
        for (int tap = 0; tap < 21; tap++) {
            activity.findViewById(R.id.tv_ds_title).performClick();
        }
        assertEquals(18, models.getAdapter().getItemCount());
    }

    @Test
    public void theDeviceTabsLiveEntryOpensTheLiveFlow() {
        try (BackendServer backend = startBackend()) {
            // the upload service the Find tab binds, as the system would hand its binder over
            Application app = RuntimeEnvironment.getApplication();
            UploadService upload = Robolectric.buildService(UploadService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class), upload.onBind(new Intent()));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.fl_device).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(main).clearNextStartedActivities();
            main.deviceFragment.requireView().findViewById(R.id.tv_device_live).performClick();
            Intent select = shadowOf(main).getNextStartedActivity();
            assertEquals(439, select.getIntExtra("SELECT_ACTION", 0));

            // in the live flow a model leads to the choice of the platform to stream to
            DeviceSelectActivity models = Robolectric.buildActivity(DeviceSelectActivity.class, select).setup().get();
            RecyclerView list = models.findViewById(R.id.devices_list);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.getChildAt(0).performClick();
            Intent platforms = shadowOf(models).getNextStartedActivity();
            assertEquals(SelectPublishPlatformActivity.class.getName(), platforms.getComponent().getClassName());
            assertEquals("V50X", platforms.getStringExtra("DEVICE_MODE"));
        }
    }
}
