package unnamed;

import com.altavan.sportdv.ui.profile.NewMineFragment;

/**
 * Injects the Mine tab (NewMineFragment) through the fragment's component.
 */
public interface MineFragmentListener {
    void injectIntoNewMineFragment(NewMineFragment fragment);
}
