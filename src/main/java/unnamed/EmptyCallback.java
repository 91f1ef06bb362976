package unnamed;

import com.altavan.sportdv.R;
import com.kingja.loadsir.callback.Callback;

/**
 * The page state shown while there is no content.
 */
public class EmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_empty_callback;
    }
}
