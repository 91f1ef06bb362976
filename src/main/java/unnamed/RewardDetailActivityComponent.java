package unnamed;

import com.altavan.mall.ui.RewardDetailActivity;

/**
 * Injects RewardDetailActivity through its component of the app's object graph.
 */
public interface RewardDetailActivityComponent {
    void injectIntoRewardDetailActivity(RewardDetailActivity rewardDetailActivity);

    default void inject(RewardDetailActivity rewardDetailActivity) {
        injectIntoRewardDetailActivity(rewardDetailActivity);
    }
}
