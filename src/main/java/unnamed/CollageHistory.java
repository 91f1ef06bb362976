package unnamed;

import com.dalrivio.publik.model.CollageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The record of the collage edits: a copy of each collage as it was last added or updated, until
 * it is removed.
 */
public class CollageHistory {
    private static final List<CollageInfo> RECORDS = new ArrayList<>();

    public static List<CollageInfo> getRecords() {
        return RECORDS;
    }

    public static void add(CollageInfo info) {
        remove(info);
        RECORDS.add(new CollageInfo(info));
    }

    public static void update(CollageInfo info) {
        add(info);
    }

    public static void remove(CollageInfo info) {
        for (int i = RECORDS.size() - 1; i >= 0; i--) {
            if (RECORDS.get(i).getId() == info.getId()) {
                RECORDS.remove(i);
            }
        }
    }
}
