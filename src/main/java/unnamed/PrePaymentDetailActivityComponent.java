package unnamed;

import com.altavan.mall.ui.PrePaymentDetailActivity;

/**
 * Injects PrePaymentDetailActivity.
 */
public interface PrePaymentDetailActivityComponent {
    void inject(PrePaymentDetailActivity activity);
}
