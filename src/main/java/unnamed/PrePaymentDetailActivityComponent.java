package unnamed;

import com.altavan.mall.ui.PrePaymentDetailActivity;

/**
 * Injects PrePaymentDetailActivity through its component of the app's object graph.
 */
public interface PrePaymentDetailActivityComponent {
    void injectIntoPrePaymentDetailActivity(PrePaymentDetailActivity prePaymentDetailActivity);

    default void inject(PrePaymentDetailActivity prePaymentDetailActivity) {
        injectIntoPrePaymentDetailActivity(prePaymentDetailActivity);
    }
}
