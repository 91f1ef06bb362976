package unnamed;

import android.content.Context;
import android.util.SparseArray;

import com.alvaza.AlvaZa;
import com.alvaza.models.customfilter.IEffect;

import java.util.HashMap;
import java.util.Map;

/**
 * The special effects registered with the engine: each resource URL's filter id (0: not
 * registered) and the effect under each id.
 */
public class EffectManager {
    private static final EffectManager INSTANCE = new EffectManager();
    private final Map<String, Integer> filterIds = new HashMap<>();
    private final SparseArray<EffectItem> items = new SparseArray<>();

    public static EffectManager getInstance() {
        return INSTANCE;
    }

    public int getFilterId(String url) {
        Integer id = filterIds.get(url);
        return id == null ? 0 : id;
    }

    public void putFilterId(String url, int filterId) {
        filterIds.put(url, filterId);
    }

    public EffectItem getItem(int filterId) {
        return items.get(filterId);
    }

    public EffectItem getByFilterId(int filterId) {
        return getItem(filterId);
    }

    public boolean registerEffect(Context context, EffectItem item) {
        return isDownloaded(context, item);
    }

    /**
     * Registers a downloaded effect's folder with the engine: true with its filter id, colour and
     * length set on it; false when it is not downloaded or the engine refuses it.
     */
    public boolean isDownloaded(Context context, EffectItem item) {
        IEffect effect = AlvaZa.registerEffect(item.getLocalPath());
        if (effect == null || effect.getFilterId() <= 0) {
            return false;
        }
        item.setFilterId(effect.getFilterId());
        item.setColor(effect.getColor());
        if (effect.getDuration() > 0) {
            item.setDuration(effect.getDuration());
        }
        items.put(item.getFilterId(), item);
        return true;
    }
}
