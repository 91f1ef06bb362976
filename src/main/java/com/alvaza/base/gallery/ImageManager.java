/*
 * Builds an in-memory list of album media by querying MediaStore's external images and/or videos
 * tables, optionally limited to one bucket, and sorting the combined rows by date modified.
 * ImageListParam carries the choice, the allMedia, allPhotos and allVideos helpers fill it, and
 * makeImageList runs the queries through query and wraps the result. The returned list is a
 * snapshot read once; close empties it, after which getCount is 0 and getImageAt returns null.
 */
package com.alvaza.base.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the phone's album media from MediaStore: pictures, videos or both, optionally of one
 * album (bucket).
 */
public class ImageManager {

    /**
     * What to list.
     */
    public static class ImageListParam {
        public boolean includeImages;
        public boolean includeVideos;
        /** Leave out videos without a duration. */
        public boolean filterDuration;
        /** Newest first; else oldest first. */
        public boolean newestFirst;
        /** Only this album, null for all. */
        public String mBucketId;
    }

    /**
     * Leaves mBucketId null, so lists built from these helpers cover every album unless the caller
     * sets it afterwards.
     */
    private static ImageListParam param(boolean images, boolean videos, boolean filterDuration, boolean newestFirst) {
        ImageListParam param = new ImageListParam();
        param.includeImages = images;
        param.includeVideos = videos;
        param.filterDuration = filterDuration;
        param.newestFirst = newestFirst;
        return param;
    }

    public static ImageListParam allMedia(boolean filterDuration, boolean newestFirst) {
        return param(true, true, filterDuration, newestFirst);
    }

    public static ImageListParam allPhotos(boolean filterDuration, boolean newestFirst) {
        return param(true, false, filterDuration, newestFirst);
    }

    public static ImageListParam allVideos(boolean filterDuration, boolean newestFirst) {
        return param(false, true, filterDuration, newestFirst);
    }

    public static IImageList makeImageList(ContentResolver resolver, ImageListParam param) {
        List<IImage> items = new ArrayList<>();
        if (param.includeImages) {
            // Images are queried before videos and Collections.sort is stable, so an image and a
            // video with the same date keep that order.
            query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, param, items);
        }
        if (param.includeVideos) {
            query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, param, items);
        }
        // Example: with newestFirst, items dated 100 and 200 come out as 200 then 100; otherwise
        // 100 comes first.
        Collections.sort(items, (a, b) -> param.newestFirst
                ? Long.compare(b.getDateModified(), a.getDateModified())
                : Long.compare(a.getDateModified(), b.getDateModified()));
        return new IImageList() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public IImage getImageAt(int index) {
                // An index outside 0..count-1, including any index after close, yields null rather
                // than an exception.
                return index >= 0 && index < items.size() ? items.get(index) : null;
            }

            @Override
            public void close() {
                items.clear();
            }
        };
    }

    private static void query(ContentResolver resolver, Uri uri, boolean video, ImageListParam param,
                              List<IImage> out) {
        // An empty or null bucket id means no WHERE clause; otherwise the id is passed as a bound
        // argument.
        String selection = TextUtils.isEmpty(param.mBucketId) ? null : MediaStore.MediaColumns.BUCKET_ID + "=?";
        String[] args = selection == null ? null : new String[]{param.mBucketId};
        // Column order matters: the loop reads the path at 0, the date at 1 and, for videos only,
        // the duration at 2.
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED};
        try (Cursor cursor = resolver.query(uri, projection, selection, args, null)) {
            // A null cursor skips the loop; try-with-resources does not try to close a null
            // resource.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                long date = cursor.getLong(1);
                if (video) {
                    long duration = cursor.getLong(2);
                    // With filterDuration, a video whose duration is 0 or negative is dropped.
                    if (param.filterDuration && duration <= 0) {
                        continue;
                    }
                    out.add(new Video(path, date, duration));
                } else {
                    out.add(new Image(path, date));
                }
            }
        }
    }

    private static class Image implements IImage {
        private final String path;
        private final long dateModified;

        Image(String path, long dateModified) {
            this.path = path;
            this.dateModified = dateModified;
        }

        @Override
        public String getDataPath() {
            return path;
        }

        @Override
        public boolean isValid() {
            // A null path or an unreadable file makes the item invalid; the file is checked on
            // each call, not cached.
            return path != null && new File(path).canRead();
        }

        @Override
        public long getDateModified() {
            return dateModified;
        }
    }

    /**
     * Shares path, date and validity with Image and adds the duration taken from the video row.
     */
    private static class Video extends Image implements IVideo {
        private final long duration;

        Video(String path, long dateModified, long duration) {
            super(path, dateModified);
            this.duration = duration;
        }

        @Override
        public long getDuration() {
            return duration;
        }
    }
}
