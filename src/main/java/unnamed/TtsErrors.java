package unnamed;

/**
 * The text shown for a speech synthesis error code.
 */
public class TtsErrors {
    public static String getMessage(int code) {
        return "Dubbing failed (" + code + ")";
    }
}
