package unnamed;

import com.altavan.sportdv.R;
import com.kingja.loadsir.callback.Callback;

/**
 * The page state shown while content loads.
 */
public class LoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_loading_callback;
    }
}
