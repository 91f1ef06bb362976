package unnamed;

import com.alvaza.models.Scene;

/**
 * The editing screen's scene list, as the panels that edit one scene see it.
 */
public interface SceneHost {

    /** The scene being edited. */
    Scene getCurrentScene();
}
