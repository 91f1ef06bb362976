/*
 * Keeps one list of downloaded effect items shared by the whole process. Saving matches items by
 * URL, and readers get copies, so editing a returned list never changes the store.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The special effects downloaded so far (one per URL, the latest version kept).
 */
public class EffectRepository {
    private static final EffectRepository INSTANCE = new EffectRepository();
    private final List<EffectItem> items = new ArrayList<>();

    public static EffectRepository getInstance() {
        return INSTANCE;
    }

    public List<EffectItem> getList() {
        return new ArrayList<>(items);
    }

    public List<EffectItem> getAll() {
        return getList();
    }

    /**
     * A URL already held is replaced in place, so the list keeps the order in which URLs were
     * first saved and its size is unchanged.
     */
    public void save(EffectItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUrl().equals(item.getUrl())) {
                items.set(i, item);
                return;
            }
        }
        items.add(item);
    }
}
