package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Remembers the online filters: those downloaded (by their URL) and the order they were last used
 * in, latest first.
 */
public class FilterRecorder {
    private static final FilterRecorder INSTANCE = new FilterRecorder();
    private final Map<String, FilterInfo> saved = new LinkedHashMap<>();
    private final List<String> used = new ArrayList<>();

    public static FilterRecorder getInstance() {
        return INSTANCE;
    }

    /** A filter was applied. */
    public void record(String url) {
        used.remove(url);
        used.add(0, url);
    }

    /** A filter was downloaded to its local path. */
    public void save(FilterInfo info) {
        saved.put(info.getUrl(), info);
    }
}
