package unnamed;

import com.altavan.mall.ui.InputAddressActivity;

/**
 * Injects InputAddressActivity through its component of the app's object graph.
 */
public interface InputAddressActivityComponent {
    void injectIntoInputAddressActivity(InputAddressActivity inputAddressActivity);

    default void inject(InputAddressActivity inputAddressActivity) {
        injectIntoInputAddressActivity(inputAddressActivity);
    }
}
