/*
 * Calls onLost on the network callback of DeviceNetworkManager.INSTANCE directly, passing
 * Robolectric ShadowNetwork objects rather than going through ConnectivityManager. One test
 * records a camera network name and expects onLost to reset it to an empty string and to show the
 * device_disconnected toast. The other binds the process to network 1, loses network 2, and
 * expects the binding to stay on network 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetwork;

/**
 * Losing the camera's Wi-Fi disconnects the camera once: the recorded camera network is cleared and
 * the user is told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class DeviceNetworkManagerTest {

    @Test
    public void losingTheCameraWifiDisconnectsTheCamera() {
        DeviceNetworkManager.INSTANCE.setDeviceNetwork("AKASO_B7_C1_0001");
        Network network = ShadowNetwork.newInstance(1);

        DeviceNetworkManager.INSTANCE.getNetworkCallback().onLost(network);

        assertEquals("", DeviceNetworkManager.INSTANCE.getDeviceNetwork());
        assertEquals(SportApplication.getInstance().getString(R.string.device_disconnected),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void losingAnotherNetworkKeepsTheCameraBinding() {
        ConnectivityManager connectivity = (ConnectivityManager) SportApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network camera = ShadowNetwork.newInstance(1);
        connectivity.bindProcessToNetwork(camera);

        // A network other than the bound one is lost, so the process binding must be left
        // untouched.
        DeviceNetworkManager.INSTANCE.getNetworkCallback().onLost(ShadowNetwork.newInstance(2));

        assertSame(camera, connectivity.getBoundNetworkForProcess());
    }
}
