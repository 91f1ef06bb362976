package com.altavan.sportdv.ui.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.device.DeviceSpu;
import com.altavan.sportdv.ui.device.connect.DeviceConnectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * C1: picking a camera model in the model list opens its connection guide, or the Bluetooth
 * connect screen for the models that connect without one.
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
}
