package unnamed;

import java.util.List;

import com.alvaza.models.Scene;

/**
 * The editing screen's scene list, as the panels that edit one scene see it.
 */
public interface SceneHost {

    /** The scene being edited. */
    Scene getCurrentScene();

    /** Every scene of the edit. */
    List<Scene> getSceneList();
}
