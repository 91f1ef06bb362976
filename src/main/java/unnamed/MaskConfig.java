package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * The mask shapes the mask panel offers, in the order of the mask view's modes (0 = no mask). The
 * engine knows each built-in shape by its position.
 */
public class MaskConfig {
    private static final MaskConfig INSTANCE = new MaskConfig();

    public final String[] names = {"none", "linear", "mirror", "circle", "rectangle", "star", "heart",
            "mask7", "mask8", "mask9", "mask10"};

    public static MaskConfig getInstance() {
        return INSTANCE;
    }

    /** -1 for a name that is not a shape here. */
    public int indexOfName(String name) {
        return Arrays.asList(names).indexOf(name);
    }

    public int getMaskId(String name) {
        return Math.max(0, indexOfName(name));
    }

    public List<String> getTypeNames() {
        return Arrays.asList(names);
    }
}
