package unnamed;

/**
 * Always writes to one file of the given name.
 */
public class FileNameStrategy implements FileNameGenerator {
    public final String fileName;

    public FileNameStrategy(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public boolean isFileNameChangeable() {
        return false;
    }

    @Override
    public String generateFileName(int priority, long timeMillis) {
        return fileName;
    }
}
