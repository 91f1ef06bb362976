package unnamed;

import com.altavan.mall.ui.CoinDetailedHomeActivity;

/**
 * Injects CoinDetailedHomeActivity.
 */
public interface CoinDetailedHomeActivityComponent {
    void inject(CoinDetailedHomeActivity activity);
}
