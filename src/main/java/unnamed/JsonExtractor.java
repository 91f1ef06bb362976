package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads one value out of a camera reply with a regular expression: the first group of the first
 * match, or "" when nothing matches (0 for the numbers).
 */
public final class JsonExtractor {

    private JsonExtractor() {
    }

    public static String extract(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text == null ? "" : text);
        return matcher.find() ? matcher.group(1) : "";
    }

    public static String extractString(String text, String regex) {
        return extract(text, regex);
    }

    public static String extractFirstGroup(String text, String regex) {
        return extract(text, regex);
    }

    public static long extractLong(String text, String regex) {
        String value = extract(text, regex).trim();
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    public static int extractInt(String text, String regex) {
        String value = extract(text, regex).trim();
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
