package unnamed;

import com.altavan.sportdv.R;
import com.kingja.loadsir.callback.Callback;

/**
 * The page state shown while a request has failed.
 */
public class ErrorCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_error_callback;
    }
}
