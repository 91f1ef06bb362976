package unnamed;

import com.altavan.mall.ui.PaySuccessActivity;

/**
 * Injects PaySuccessActivity.
 */
public interface PaySuccessActivityComponent {
    void inject(PaySuccessActivity activity);
}
