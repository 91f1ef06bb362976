package unnamed;

import com.blankj.utilcode.util.CacheDoubleUtils;

import java.io.Serializable;

/**
 * The app's store of small saved objects (such as the connected cameras), kept in memory and on
 * disk.
 */
public enum CacheStoreHolder {
    INSTANCE;

    public Object get(String key) {
        return CacheDoubleUtils.getInstance().getSerializable(key);
    }

    public boolean put(String key, Serializable value) {
        CacheDoubleUtils.getInstance().put(key, value);
        return true;
    }
}
