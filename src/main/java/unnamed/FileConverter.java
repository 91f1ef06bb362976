package unnamed;

import com.google.gson.Gson;

/**
 * Turns JSON text into an object of the given class (null when the text is not JSON of it), and
 * an object into JSON text.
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

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
