package unnamed;

/**
 * Small text checks and conversions of the editor: whether a text is a number, a text set
 * vertically, an object's text form without some fields.
 */
public class NumberUtils {

    /** A decimal number, optionally signed and with a fraction. */
    public static boolean isNumber(String text) {
        return text != null && text.trim().matches("[-+]?\\d+(\\.\\d+)?");
    }

    public static boolean isNumeric(String text) {
        return isNumber(text);
    }

    /** One character a line, for a vertical caption. */
    public static String toVertical(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.appendCodePoint(codePoint);
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    /** An object's text form ("name=value" pairs, comma separated) without the named fields. */
    public static String excludeFields(String text, String... fields) {
        String result = text;
        for (String field : fields) {
            result = result.replaceAll(",?\\s*\\b" + field + "=[^,}\\]]*", "");
        }
        return result;
    }
}
