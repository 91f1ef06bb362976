package unnamed;

import java.util.regex.Pattern;

/**
 * Checks names typed by the user: letters of any script, digits, spaces, dots, hyphens and
 * apostrophes are allowed, anything else (symbols, emoji) is not.
 */
public class InputChecker {
    private static final Pattern ILLEGAL = Pattern.compile("[^\\p{L}\\p{M}\\p{N} .'-]");

    public static boolean hasIllegalChars(String text) {
        return ILLEGAL.matcher(text).find();
    }
}
