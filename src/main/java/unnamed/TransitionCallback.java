package unnamed;

import com.alvaza.models.Transition;

import java.util.List;

/** The editing screen as the transition panel sees it. */
public interface TransitionCallback {
    /** The transitions to put between the scenes: one for the current scene, or one a scene. */
    void applyTransitions(List<Transition> transitions, boolean applyToAll);

    /** The transitions' length in seconds. */
    void updateDuration(float duration, boolean applyToAll);

    /** The output's width over its height. */
    float getVideoRatio();

    void onSure();

    void onBack();
}
