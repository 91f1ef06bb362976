package unnamed;

import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Device and network helpers of the request layer.
 */
public class DeviceInitializer {

    /**
     * The text shown for a request that failed before the server answered with a code.
     */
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
