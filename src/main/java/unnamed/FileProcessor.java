/*
 * Contract for handling a single file; the implementation may throw IOException.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public interface FileProcessor {
    void processFile(File file) throws IOException;
}
