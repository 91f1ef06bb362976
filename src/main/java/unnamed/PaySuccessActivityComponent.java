package unnamed;

import com.altavan.mall.ui.PaySuccessActivity;

/**
 * Injects PaySuccessActivity through its component of the app's object graph.
 */
public interface PaySuccessActivityComponent {
    void injectIntoPaySuccessActivity(PaySuccessActivity paySuccessActivity);

    default void inject(PaySuccessActivity paySuccessActivity) {
        injectIntoPaySuccessActivity(paySuccessActivity);
    }
}
