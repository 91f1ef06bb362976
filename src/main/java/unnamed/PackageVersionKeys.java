/*
 * Produces a Glide cache signature tied to the installed app version, so images cached under one
 * version are kept apart from another's. getCacheKey looks the key up per package name in a shared
 * concurrent map and only on a miss builds one through createCacheKey, which reads the package
 * info and wraps its version code in an ObjectKey.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class PackageVersionKeys {
    public static final ConcurrentMap<String, Key> identityCache = new ConcurrentHashMap<>();

    /**
     * Get the {@link Key} for the current running version of the application,
     * created once per package name.
     */
    @NonNull
    public static Key getCacheKey(@NonNull Context context) {
        String packageName = context.getPackageName();
        Key result = identityCache.get(packageName);
        if (result == null) {
            result = createCacheKey(context);
            // Two threads can both miss and build a key; putIfAbsent keeps whichever was stored
            // first and the other caller adopts it, so every caller gets the same key for a
            // package.
            Key toReturn = identityCache.putIfAbsent(packageName, result);
            if (toReturn != null) {
                result = toReturn;
            }
        }
        return result;
    }

    @NonNull
    public static Key createCacheKey(@NonNull Context context) {
        String versionKey = getVersionKey(getPackageInfo(context));
        return new ObjectKey(versionKey);
    }

    @Nullable
    public static PackageInfo getPackageInfo(@NonNull Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getPackageInfo(context.getPackageName(), 0 /*flags*/);
        } catch (PackageManager.NameNotFoundException e) {
            new StringBuilder().append("Cannot resolve info for").append(context.getPackageName());
        }
        // Reached only when the package manager throws NameNotFoundException, so callers must
        // expect null.
        return null;
    }

    @NonNull
    public static String getVersionKey(@Nullable PackageInfo packageInfo) {
        String versionKey = "";
        if (packageInfo != null) {
            versionKey = String.valueOf(packageInfo.versionCode);
        } else {
            // Without package info a random UUID is used, so the key matches no earlier one;
            // because getCacheKey caches it, it stays fixed only while the map holds it.
            versionKey = UUID.randomUUID().toString();
        }
        return versionKey;
    }
}
