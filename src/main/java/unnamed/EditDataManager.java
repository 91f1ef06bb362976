package unnamed;

import com.alvaza.models.Scene;
import com.dalrivio.publik.model.CollageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The lite screens' edit as the preview or the export last built it: its scenes and laid-over
 * pictures.
 */
public class EditDataManager {
    private static final EditDataManager INSTANCE = new EditDataManager();
    private final List<Scene> scenes = new ArrayList<>();
    private final List<CollageInfo> collages = new ArrayList<>();
    /** The data was last built for an export (not the preview). */
    private boolean forExport;

    public static EditDataManager getInstance() {
        return INSTANCE;
    }

    /** Starts an edit from saved scenes; null starts an empty one. */
    public void init(List<Scene> savedScenes) {
        scenes.clear();
        collages.clear();
        if (savedScenes != null) {
            scenes.addAll(savedScenes);
        }
        forExport = false;
    }

    public void addScene(Scene scene, boolean forExport) {
        scenes.add(scene);
        this.forExport = forExport;
    }

    public void updateScenes(List<Scene> list, boolean forExport) {
        scenes.clear();
        scenes.addAll(list);
        this.forExport = forExport;
    }

    public void updateCollages(List<CollageInfo> list, boolean forExport) {
        collages.clear();
        collages.addAll(list);
        this.forExport = forExport;
    }
}
