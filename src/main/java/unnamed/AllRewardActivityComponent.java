package unnamed;

import com.altavan.mall.ui.AllRewardActivity;

/**
 * Injects AllRewardActivity through its component of the app's object graph.
 */
public interface AllRewardActivityComponent {
    void injectIntoAllRewardActivity(AllRewardActivity allRewardActivity);

    default void inject(AllRewardActivity allRewardActivity) {
        injectIntoAllRewardActivity(allRewardActivity);
    }
}
