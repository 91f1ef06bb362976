package unnamed;

import com.altavan.mall.ui.ScanGoodsListActivity;

/**
 * Injects ScanGoodsListActivity through its component of the app's object graph.
 */
public interface ScanGoodsListActivityInjector {
    void injectIntoScanGoodsListActivity(ScanGoodsListActivity scanGoodsListActivity);
}
