/*
 * Returns the order view model's fully qualified class name as a constant.
 */
package unnamed;

public final class OrderViewModelName {

    public static String getClassName() {
        return "com.altavan.mall.viewmodel.OrderViewModel";
    }
}
