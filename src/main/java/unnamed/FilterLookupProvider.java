package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * The look-up filters a media can take: "none" first, then each look-up picture downloaded into
 * the filter folder.
 */
public class FilterLookupProvider {
    private final Context context;

    public FilterLookupProvider(Context context) {
        this.context = context;
    }

    public ArrayList<FilterInfo> load() {
        ArrayList<FilterInfo> filters = new ArrayList<>();
        filters.add(new FilterInfo("", "", context.getString(com.dalrivio.publik.R.string.none), "", 0));
        File[] files = new File(FileNameUtils.getFilterPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    filters.add(new FilterInfo("", file.getPath(), file.getName(), file.getPath(), 0));
                }
            }
        }
        return filters;
    }
}
