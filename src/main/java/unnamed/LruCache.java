package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基于主键 Key 访问索引的存贮对象，每次命中查询该索引会将其移至最近使用的位置，每次插入会检查缓存大小，
 * 大于最大缓存大小则从最久未使用的项开始清除，直到不大于最大缓存大小。
 */
public class LruCache<T, Y> {
    /**
     * Access order is on, so get and put move a key to the recent end and iteration starts at the
     * least recently used.
     */
    public final Map<T, Entry<Y>> entries = new LinkedHashMap<>(100, 0.75f, true);
    public final long maxSize;
    public long currentMaxSize;
    public long currentSize;

    public LruCache(long size) {
        this.maxSize = size;
        this.currentMaxSize = size;
    }

    public void evictAll() {
        // Every entry is passed to onItemEvicted.
        trimToSize(0);
    }

    public final void trimToMaxSize() {
        trimToSize(currentMaxSize);
    }

    public synchronized long getMaxSize() {
        return currentMaxSize;
    }

    /**
     * The default weight is 1 per item, so the size counts items. Override this to weigh items
     * differently.
     */
    public int sizeOf(@Nullable Y item) {
        return 1;
    }

    /**
     * Called when an item is evicted from the cache or removed.
     *
     * <p>Subclasses can override this method to do additional work when an item is removed. Do not call
     * this method directly.
     *
     * @param key  The key removed from the cache.
     * @param item The value removed from the cache.
     */
    public void onItemEvicted(@NonNull T key, @Nullable Y item) {
        // optional override
    }

    /**
     * Returns the item in the cache for the given key or null if no such item exists.
     */
    @Nullable
    public synchronized Y get(@NonNull T key) {
        Entry<Y> entry = entries.get(key);
        return entry != null ? entry.value : null;
    }

    /**
     * Adds the given item to the cache with the given key and returns any previous entry for the
     * given key that may have already been in the cache.
     *
     * <p>If the size of the item specified by {@link #sizeOf(Object)} is greater than or equal to the
     * current max size, the item is not cached and is passed to {@link #onItemEvicted(Object, Object)}.
     *
     * @param key  The key to add the item at.
     * @param item The item to add.
     */
    @Nullable
    public synchronized Y put(@NonNull T key, @Nullable Y item) {
        final int itemSize = sizeOf(item);
        // With the default weight, a cache of size 1 stores nothing, because 1 >= 1. Any entry
        // already under the key stays in place.
        if (itemSize >= currentMaxSize) {
            onItemEvicted(key, item);
            return null;
        }

        // A null item adds no size and is stored as a null mapping.
        if (item != null) {
            currentSize += itemSize;
        }
        @Nullable
        Entry<Y> old = entries.put(key, item == null ? null : new Entry<>(item, itemSize));
        if (old != null) {
            currentSize -= old.size;

            // Putting an equal value again does not report the old one as evicted.
            if (!old.value.equals(item)) {
                onItemEvicted(key, old.value);
            }
        }
        trimToMaxSize();

        return old != null ? old.value : null;
    }

    /**
     * Removes the item at the given key and returns the removed item if present, and null otherwise.
     *
     * @param key The key to remove the item at.
     */
    @Nullable
    public synchronized Y remove(@NonNull T key) {
        Entry<Y> entry = entries.remove(key);
        if (entry == null) {
            return null;
        }

        // Unlike eviction, removal does not call onItemEvicted.
        currentSize -= entry.size;
        return entry.value;
    }

    /**
     * Removes the least recently used items from the memory cache until the cache size is
     * no larger than the given size.
     *
     * @param size the maximum total size the cache should contain
     */
    public synchronized void trimToSize(long size) {
        while (currentSize > size) {
            // It is safe to iterate and manipulate this collection because iteration and removal
            // are both supported by LinkedHashMap and because this method is synchronized.
            Iterator<Map.Entry<T, Entry<Y>>> iterator = entries.entrySet().iterator();
            // The first entry in access order is the least recently used, and it is removed first.
            Map.Entry<T, Entry<Y>> last = iterator.next();
            Entry<Y> toRemove = last.getValue();
            currentSize -= toRemove.size;
            T key = last.getKey();
            iterator.remove();
            onItemEvicted(key, toRemove.value);
        }
    }

    public static final class Entry<Y> {
        public final Y value;
        public final int size;

        public Entry(Y value, int size) {
            this.value = value;
            this.size = size;
        }
    }
}
