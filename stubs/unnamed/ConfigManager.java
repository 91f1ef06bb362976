// Stand-in for the super-steady (gyro stabilisation) engine's configuration store (a native engine, not rebuilt).
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<String, String> configs = new HashMap<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps a camera model's stabilisation settings (the text of its config file); an empty text
     * is refused.
     */
    public synchronized boolean loadConfig(String model, String text) {
        if (model == null || model.isEmpty() || text == null || text.trim().isEmpty()) {
            return false;
        }
        configs.put(model, text);
        return true;
    }

    public synchronized boolean hasConfig(String model) {
        return configs.containsKey(model);
    }
}
