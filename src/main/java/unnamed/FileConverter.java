package unnamed;

import com.google.gson.Gson;

/**
 * Turns JSON text into an object of the given class, or null when the text is not JSON of it.
 */
public final class FileConverter {

    private static final Gson GSON = new Gson();

    private FileConverter() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
