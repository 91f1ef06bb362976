package unnamed;

import java.io.File;
import java.io.Serializable;

/**
 * A piece of online music: its name, URL, length (ms) and the local file it downloads to.
 */
public class MusicItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String name;
    private int duration;
    private String localPath;
    private boolean downloaded;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** Whether the local file is there (set by prepare). */
    public boolean isDownloaded() {
        return downloaded;
    }

    /** Looks whether the music was downloaded before. */
    public void prepare() {
        downloaded = localPath != null && new File(localPath).exists();
    }
}
