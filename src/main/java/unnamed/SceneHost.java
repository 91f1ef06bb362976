package unnamed;

import java.util.List;

import com.alvaza.models.Scene;

import java.util.List;

/**
 * The editing screen's scene list, as the panels that edit one scene see it.
 */
public interface SceneHost {

    /** The scene being edited. */
    Scene getCurrentScene();

    /** The edit's scenes, in order. */
    List<Scene> getScenes();

    default List<Scene> getSceneList() {
        return getScenes();
    }

    default Scene getScene() {
        return getCurrentScene();
    }

    /** The preview's position, ms. */
    int getCurrentPosition();
}
