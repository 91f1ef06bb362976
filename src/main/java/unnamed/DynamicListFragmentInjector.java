package unnamed;

import com.altavan.community.ui.findpage.DynamicListFragment;

/**
 * Injects DynamicListFragment through its component of the app's object graph.
 */
public interface DynamicListFragmentInjector {
    void injectIntoDynamicListFragment(DynamicListFragment dynamicListFragment);
}
