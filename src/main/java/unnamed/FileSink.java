package unnamed;

/**
 * Joins the parts of a file entry into one text.
 */
public interface FileSink {
    String format(String[] parts);
}
