/*
 * Collects supported media files into this list, either from a MediaStore audio query or by
 * walking folders, and drops any item whose path was already added. addedPaths mirrors the list's
 * paths and is kept in step by add, remove(int) and clear. scan clears the list, fills it, then
 * reports onScanEnd(0) when a listener is set; the folder walk also reports each regular file it
 * reaches. The cancelled flag is polled between items and stops both ways of filling.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * <pre>
 * 歌曲列表
 * 说明：继承 ArrayList ，内含一个 HashSet ，在歌曲列表发生变化时检查新添加文件是否存在副本，避免重复添加相同资源。
 * </pre>
 */
public class MediaFileList extends ArrayList<MediaItem> {
    public Context context;
    /**
     * Paths already in the list; a second item with the same path is refused by add.
     */
    public HashSet<String> addedPaths = new HashSet<>();
    /**
     * Canonical path of the entry most recently entered during a folder walk.
     */
    public String currentPath;
    /**
     * Not reset by scan, so once set it must be cleared with setCancelled(false) before scanning
     * again.
     */
    public boolean cancelled;
    public ScanListener listener;

    public MediaFileList(Context context) {
        this.context = context;
    }

    /**
     * Prepares a MediaPlayer on the source to read its duration in milliseconds; any failure
     * yields 0, and the player is released either way.
     */
    public static int getDurationFromUri(Context context, Uri uriPath) {
        int duration = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uriPath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            return 0;
        } finally {
            mediaPlayer.release();
        }
        return duration;
    }

    public static int getDurationFromPath(String strPath) {
        int duration = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(strPath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            return 0;
        } finally {
            mediaPlayer.release();
        }
        return duration;
    }

    /**
     * The path is recorded first, so the first item with a given path wins and later ones return
     * false.
     */
    @Override
    public boolean add(MediaItem item) {
        if (addedPaths.add(item.getPath())) {
            return super.add(item);
        }
        return false;
    }

    @Override
    public void clear() {
        addedPaths.clear();
        super.clear();
    }

    /**
     * When every character of s survives a round trip through ISO-8859-1, its bytes are re-read as
     * GBK; other strings, and any failure, return s unchanged.
     */
    public final String decodeGbk(String s) {
        try {
            String str = s;
            if (s.equals(new String(s.getBytes("ISO-8859-1"), "ISO-8859-1"))) {
                str = new String(s.getBytes("ISO-8859-1"), "GBK");
            }
            return str;
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * 获取文件列表
     */
    public void scan(int method, ArrayList<String> folderPaths) {
        // Clearing also empties addedPaths, so paths from an earlier scan do not block this one.
        clear();
        // Methods 1 and 2 both query MediaStore, 3 walks folderPaths, and any other value adds
        // nothing.
        if (method == 1) {
            queryMediaStore();
        } else if (method == 2) {
            queryMediaStore();
        } else if (method == 3) {
            String path;
            for (int i = 0; i < folderPaths.size() && !cancelled; i++) {
                path = folderPaths.get(i);
                try {
                    // Each root is canonicalised and recorded in currentPath before the walk; a
                    // root that cannot be resolved is skipped.
                    File ff = new File(path).getCanonicalFile();
                    currentPath = ff.getAbsolutePath();
                    scanFile(ff);
                } catch (IOException e) {
                    // 路径无法解析时跳过
                }
            }
        }

        if (null != listener) {
            listener.onScanEnd(0);
        }
    }

    /**
     * True only for a non-empty path naming an existing file whose name MediaItem.isSupportedName
     * accepts.
     */
    public final boolean isSupportedFile(String path) {
        File file;
        boolean exists = false;
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
            if (file.exists() && MediaItem.isSupportedName(file.getName())) {
                exists = true;
            }
        }
        return exists;
    }

    public void setCancelled(boolean b) {
        cancelled = b;
    }

    public final void queryMediaStore() {
        // From API level Q on, items get a content URI built from their id instead of the raw DATA
        // path.
        boolean isScoped =  android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Audio.Media._ID,
                                MediaStore.Audio.Media.TITLE,
                                MediaStore.Audio.Media.DURATION,
                                MediaStore.Audio.Media.DATA,
                        },
                        null,
                        null, MediaStore.Audio.Media._ID + " desc ");

        // Rows come highest id first, and each still has to pass isSupportedFile and the duplicate
        // check in add.
        while (cursor.moveToNext() && !cancelled) {
            String filePath = cursor.getString(3);
            if (isSupportedFile(filePath)) {
                MediaItem item = new MediaItem();
                item.setId(cursor.getInt(0));
                item.setTitle(cursor.getString(1));
                item.setDuration(cursor.getLong(2));
                if (isScoped) {
                    item.setUri(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            item.getId()).toString());
                } else {
                    item.setUri(filePath);
                }

                add(item);
            }
        }
        cursor.close();
    }

    public final void fillMetadata(Context context, MediaItem mp3Info, File file, boolean
            useLongPath) {
        if (file == null) {
            file = new File(mp3Info.getPath());
        }
        if (!file.exists()) {
            return;
        }
        try {
            // With no exception this branch returns even when no retriever is made, leaving title
            // and duration as they were; only a throw, such as parseInt on a missing duration tag,
            // reaches the fallback below.
            if (file.exists()) {
                MediaMetadataRetriever retriever = BitmapLoader.createRetriever(context, file.getAbsolutePath());
                if (null != retriever) {
                    try {
                        if (!useLongPath) {
                            String title = decodeGbk(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
                            if (!TextUtils.isEmpty(title)) {
                                mp3Info.setTitle(title);
                            }
                        }
                        mp3Info.setDuration(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                    } finally {
                        retriever.release();
                    }
                }
                return;
            }
        } catch (Exception ignore) {
        }

        // Fallback title is the name before the first dot: song.live.mp3 gives song, .mp3 gives an
        // empty title, and a name without a dot is used whole.
        if (!useLongPath) {
            try {
                if (file.getName().indexOf(".") >= 0) {
                    try {
                        String[] titles = file.getName().split("\\.");
                        if (null != titles && titles.length > 0) {
                            mp3Info.setTitle(titles[0]);
                        } else {
                            mp3Info.setTitle(file.getName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mp3Info.setTitle(file.getName());
                    }
                } else {
                    mp3Info.setTitle(file.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
                mp3Info.setTitle(file.getName());
            }
        }
        mp3Info.setDuration(getDurationFromPath(file.getAbsolutePath()));
    }

    /**
     * Keeps addedPaths in step so the removed path can be added again.
     */
    @Override
    public MediaItem remove(int index) {
        MediaItem file = super.remove(index);
        addedPaths.remove(file.getPath());
        return file;
    }

    public final void scanFile(File file) {
        if (!file.exists()) {
            return;
        }

        if (cancelled) {
            return;
        }

        // Hidden directories are still descended, since only isDirectory is checked; hidden
        // regular files are ignored.
        if (!file.isFile() || file.isHidden()) {
            //隐藏文件不处理，目录递归扫描
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (cancelled) {
                            break;
                        }

                        try {
                            File f = new File(files[i].getCanonicalPath());
                            // A child whose canonical path equals the most recently entered path
                            // is skipped, for example a link back to the folder when it is that
                            // folder's first entry.
                            if (!f.getAbsolutePath().equals(currentPath)) {
                                currentPath = f.getAbsolutePath();
                                scanFile(f);
                            }
                        } catch (IOException e) {
                            // 路径无法解析时跳过
                        }
                    }
                }
            }
            return;
        }

        String path = null;
        try {
            // The path is reported and checked as it is; the name check ignores case.
            // If it cannot be resolved it stays null, so the listener gets null and the file is
            // rejected.
            path = file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Every regular non-hidden file reached is reported, supported or not.
        if (listener != null) {
            listener.onFileFound(path);
        }
        if (isSupportedFile(path)) {
            MediaItem item = new MediaItem();
            item.setTitle(file.getName());
            item.setUri(file.getAbsolutePath());
            // useLongPath is false here, so a metadata title, when there is one, replaces the file
            // name set above.
            fillMetadata(context, item, file, false);
            add(item);
        }
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }


}
