package unnamed;

import com.altavan.mall.ui.fragment.AllRewardFragment;

/**
 * Injects AllRewardFragment through its component of the app's object graph.
 */
public interface AllRewardFragmentInjector {
    void injectIntoAllRewardFragment(AllRewardFragment allRewardFragment);
}
