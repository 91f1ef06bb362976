package unnamed;

/**
 * The media picker as its grid pages see it: whether the text-picture cell (cell 0) is left out.
 */
public interface PhotoSourceHost {
    boolean isExtEntryHidden();

    /** The same, as the photo page names it: only media are picked, no text picture. */
    default boolean isSelectMode() {
        return isExtEntryHidden();
    }
}
