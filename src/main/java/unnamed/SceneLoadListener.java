package unnamed;

/**
 * Told when a timeline's thumbnail loader holds its scenes and can take snapshots.
 */
public interface SceneLoadListener {
    void onScenesLoaded();
}
