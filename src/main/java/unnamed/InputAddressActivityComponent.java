package unnamed;

import com.altavan.mall.ui.InputAddressActivity;

/**
 * Injects InputAddressActivity.
 */
public interface InputAddressActivityComponent {
    void inject(InputAddressActivity activity);
}
