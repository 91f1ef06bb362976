package unnamed;

import com.altavan.mall.ui.fragment.CoinDetailListFragment;

/**
 * Injects CoinDetailListFragment through its component of the app's object graph.
 */
public interface CoinDetailListFragmentInjector {
    void injectIntoCoinDetailListFragment(CoinDetailListFragment coinDetailListFragment);
}
