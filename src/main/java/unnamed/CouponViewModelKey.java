package unnamed;

/**
 * The key of CouponViewModel among the object graph's view models: its class name.
 */
public final class CouponViewModelKey {
    public static String key() {
        return "com.altavan.community.ui.coupon.CouponViewModel";
    }
}
