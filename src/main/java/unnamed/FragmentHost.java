package unnamed;

import com.alvaza.VirtualVideoView;

/**
 * The editing screen as the sound effect panel sees it: the preview player, and leaving the panel.
 */
public interface FragmentHost {

    VirtualVideoView getPlayer();

    void onSure();

    void onBack();
}
