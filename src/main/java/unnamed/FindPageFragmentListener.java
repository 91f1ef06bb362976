package unnamed;

import com.altavan.community.ui.findpage.FindPageFragment;

/**
 * Injects the Find tab (FindPageFragment) through the fragment's component.
 */
public interface FindPageFragmentListener {
    void injectIntoFindPageFragment(FindPageFragment fragment);
}
