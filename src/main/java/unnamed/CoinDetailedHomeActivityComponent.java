package unnamed;

import com.altavan.mall.ui.CoinDetailedHomeActivity;

/**
 * Injects CoinDetailedHomeActivity through its component of the app's object graph.
 */
public interface CoinDetailedHomeActivityComponent {
    void injectIntoCoinDetailedHomeActivity(CoinDetailedHomeActivity coinDetailedHomeActivity);

    default void inject(CoinDetailedHomeActivity coinDetailedHomeActivity) {
        injectIntoCoinDetailedHomeActivity(coinDetailedHomeActivity);
    }
}
