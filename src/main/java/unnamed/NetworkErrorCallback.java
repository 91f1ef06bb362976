package unnamed;

import com.altavan.sportdv.R;
import com.kingja.loadsir.callback.Callback;

/**
 * The page state shown while the network is unavailable.
 */
public class NetworkErrorCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_network_error_callback;
    }
}
