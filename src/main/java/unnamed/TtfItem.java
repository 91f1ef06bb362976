package unnamed;

import java.io.File;

/**
 * One font of the subtitle font list: its name, code, file url and, once downloaded, its local
 * file.
 */
public class TtfItem {
    public String name;
    public String code;
    public String url;
    public String icon;
    public String localPath;

    public boolean isDownloaded() {
        return localPath != null && new File(localPath).exists();
    }
}
