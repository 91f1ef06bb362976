package unnamed;

import android.content.Context;

import java.io.File;

/** Where downloaded editor resources (transitions) are kept while a panel uses them. */
public class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();
    private File directory;

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        directory = new File(context.getFilesDir(), "transition");
        directory.mkdirs();
    }

    public File getDirectory() {
        return directory;
    }

    public void release() {
        directory = null;
    }
}
