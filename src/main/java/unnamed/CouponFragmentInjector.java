package unnamed;

import com.altavan.community.ui.coupon.CouponFragment;

/**
 * Injects CouponFragment through its component of the app's object graph.
 */
public interface CouponFragmentInjector {
    void injectIntoCouponFragment(CouponFragment couponFragment);
}
