package unnamed;

import com.altavan.sportdv.ui.profile.NewMineFragment;

/**
 * Callback raised when the given mine fragment reports a click.
 */
public interface MineFragmentListener {
    void onMineFragmentClick(NewMineFragment fragment);
}
