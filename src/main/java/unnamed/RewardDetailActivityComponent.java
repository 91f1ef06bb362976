package unnamed;

import com.altavan.mall.ui.RewardDetailActivity;

/**
 * Injects RewardDetailActivity.
 */
public interface RewardDetailActivityComponent {
    void inject(RewardDetailActivity activity);
}
