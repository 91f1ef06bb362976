package unnamed;

import com.altavan.mall.ui.fragment.CoinDetailTypeFragment;

/**
 * Injects CoinDetailTypeFragment through its component of the app's object graph.
 */
public interface CoinDetailTypeFragmentInjector {
    void injectIntoCoinDetailTypeFragment(CoinDetailTypeFragment coinDetailTypeFragment);
}
