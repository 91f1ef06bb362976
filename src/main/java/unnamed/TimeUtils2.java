package unnamed;

/**
 * Time conversions between the engine's seconds and the screens' milliseconds.
 */
public class TimeUtils2 {

    public static float toSeconds(int milliseconds) {
        return milliseconds / 1000f;
    }

    /** Rounded to the nearest millisecond. */
    public static int toMilliseconds(float seconds) {
        return Math.round(seconds * 1000);
    }
}
