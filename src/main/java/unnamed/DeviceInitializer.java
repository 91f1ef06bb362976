package unnamed;

import android.content.Context;
import android.provider.Settings;

import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * The phone's identity towards a camera, and the text of a request that failed in transport.
 */
public final class DeviceInitializer {

    private DeviceInitializer() {
    }

    /** The id the phone registers with a camera as its message client. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The text shown for a request that failed before the server answered with a code. */
    public static String getErrorMessage(Throwable e) {
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return SportApplication.getInstance().getString(R.string.network_error);
        }
        if (e instanceof SocketTimeoutException) {
            return SportApplication.getInstance().getString(R.string.callback_timeout);
        }
        if (e instanceof HttpException) {
            return SportApplication.getInstance().getString(R.string.server_error);
        }
        return e.getLocalizedMessage();
    }
}
