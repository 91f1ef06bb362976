package com.alvaza.internal.editor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alvaza.internal.editor.EnhanceVideoEditor;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Platform helpers of the editor: the app's identity for the engine, paths and decoding sizes.
 */
public class EditorUtils {

    public static boolean isDebuggable() {
        Context context = EnhanceVideoEditor.getAppContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Folder of the app's native libraries (where the engine's core lives). */
    public static String getLibraryDir() {
        Context context = EnhanceVideoEditor.getAppContext();
        return context == null ? "" : context.getApplicationInfo().nativeLibraryDir;
    }

    /** SHA-1 of the app's signing certificate, hex; empty when the package has none. */
    @SuppressWarnings("deprecation")
    public static String getAppSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean hasJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean hasTypedServices() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Devices with at least four cores are treated as high end. */
    public static boolean isHighEndDevice() {
        return Runtime.getRuntime().availableProcessors() >= 4;
    }

    /** Largest power of two sample size that keeps the picture at least the requested size. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /** A "content" or "file" path as a Uri; null for a plain file path. */
    public static Uri toUri(String path) {
        if (path != null && (path.startsWith("content://") || path.startsWith("file://"))) {
            return Uri.parse(path);
        }
        return null;
    }

    /** A "file://" path becomes a plain path; other paths stay. */
    public static String resolvePath(Context context, String path) {
        if (path != null && path.startsWith("file://")) {
            return Uri.parse(path).getPath();
        }
        return path;
    }

    /** Mime type from the file extension, any-type when unknown. */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        return type == null ? "*/*" : type;
    }
}
