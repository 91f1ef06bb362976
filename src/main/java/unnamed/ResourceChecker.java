package unnamed;

import java.util.HashSet;
import java.util.Set;

/** The resource files whose download has just finished, usable before the list sees them. */
public class ResourceChecker {
    private static final Set<String> PENDING = new HashSet<>();

    public static void markPending(String path) {
        PENDING.add(path);
    }

    public boolean isPending(String path) {
        return path != null && PENDING.contains(path);
    }
}
