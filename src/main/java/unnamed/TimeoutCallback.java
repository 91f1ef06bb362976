package unnamed;

import com.altavan.sportdv.R;
import com.kingja.loadsir.callback.Callback;

/**
 * The page state shown while a request has timed out.
 */
public class TimeoutCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_timeout_callback;
    }
}
