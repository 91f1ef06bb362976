package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects that do not travel in an intent (scene lists) from one screen to the next, by key.
 */
public class DataHolder {
    private static final DataHolder instance = new DataHolder();
    private final Map<String, Object> data = new HashMap<>();

    public static DataHolder getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        data.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key) {
        return (T) data.get(key);
    }

    public synchronized void clear() {
        data.clear();
    }
}
