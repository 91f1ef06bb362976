package unnamed;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

import com.alvaza.models.EffectInfo;

import java.util.List;

/**
 * The editing screen as its special effect panels see it: the edit's effects, its preview and the
 * edit.
 */
public interface EditorHost {

    /** The edit's special effects are now these. */
    void updateEffects(List<EffectInfo> effects);

    VirtualVideoView getPlayer();

    VirtualVideo getVirtualVideo();
}
