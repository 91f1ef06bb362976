package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.models.TransitionType;

import java.io.File;

/**
 * One transition of the list: a built-in type of the engine, or a downloaded one (its address,
 * path, and the file it is saved to).
 */
public class TransitionResource {
    private final String name;
    private final String cover;
    private final TransitionType builtinType;
    private final String path;
    private String filePath;

    /** A built-in transition. */
    public TransitionResource(String name, TransitionType builtinType) {
        this.name = name;
        this.builtinType = builtinType;
        this.cover = null;
        this.path = null;
    }

    /** A transition to download from path, kept in filePath. */
    public TransitionResource(String name, String cover, String path, String filePath) {
        this.name = name;
        this.cover = cover;
        this.path = path;
        this.filePath = filePath;
        this.builtinType = null;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public TransitionType getBuiltinType() {
        return builtinType;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return filePath;
    }

    /** The engine's filter id; -1: not one of its filters. */
    public int getCoreFilterId() {
        return -1;
    }

    /** Downloaded to this device. */
    public boolean isAvailable(Context context) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }
}
