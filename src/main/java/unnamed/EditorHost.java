package unnamed;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

import com.alvaza.models.EffectInfo;

import java.util.ArrayList;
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

    /** The edit's effects as the panel opens. */
    ArrayList<EffectInfo> getEffectInfos();

    /** The effects are kept and the panel closes; the preview shows them. */
    void applyEffects(List<EffectInfo> effects);

    /** The effects change and the preview moves to a position (ms). */
    void updateEffectsAndSeek(List<EffectInfo> effects, int position);

    /** An effects panel starts or leaves its editing (the host keeps the effects it had). */
    void startEffectEdit();

    void cancelEffectEdit();
}
