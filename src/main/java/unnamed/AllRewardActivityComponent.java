package unnamed;

import com.altavan.mall.ui.AllRewardActivity;

/**
 * Injects AllRewardActivity.
 */
public interface AllRewardActivityComponent {
    void inject(AllRewardActivity activity);
}
