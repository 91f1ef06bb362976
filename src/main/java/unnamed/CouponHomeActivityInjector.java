package unnamed;

import com.altavan.community.ui.coupon.CouponHomeActivity;

/**
 * Injects CouponHomeActivity through its component of the app's object graph.
 */
public interface CouponHomeActivityInjector {
    void injectIntoCouponHomeActivity(CouponHomeActivity couponHomeActivity);
}
