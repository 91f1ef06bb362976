package com.dalrivio.publik;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.alvaza.base.gallery.IImage;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.fragment.PhotoSelectFragment;
import com.dalrivio.publik.fragment.VideoPhotoSelectFragment;
import com.dalrivio.publik.fragment.VideoSelectFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.MediaGridAdapter;
import unnamed.GalleryItem;
import unnamed.PhotoSourceHost;
import unnamed.TimeUtils;

/**
 * Picks pictures and videos of the phone's album on the grid page of the kind asked for (photos,
 * videos or both); a page's text-picture cell adds a picture made of text. The picked paths go
 * back to the caller under "album_result"; in edit mode they open the editor instead, and picked
 * for the editor's caller (a post), media with a video are edited first.
 */
public class SelectMediaActivity extends BaseActivity implements PhotoSelectFragment.SelectionListener,
        PhotoSourceHost, MediaGridAdapter.MediaItemListener {
    public static final String EXTRA_MEDIA_TYPE = "media_type";
    public static final String EXTRA_LIMIT = "media_limit";
    public static final String EXTRA_EDIT = "edit_after_select";
    public static final String ALBUM_RESULT = "album_result";
    /** The first picked path, for a picker opened for one item. */
    public static final String EXTRA_MEDIA_LIST = "extra_media_list";
    /** Media kinds to list. */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_ALL = 2;

    /** Whether the first-use tip of the picker pages is skipped. */
    public boolean skipTip = true;

    /** The text-picture screen, opened by a page's first cell. */
    private static final int REQUEST_EXT_PHOTO = 105;

    private final ArrayList<String> selected = new ArrayList<>();
    private int limit;
    private TextView nextButton;
    private BaseFragment page;

    /**
     * Opens the picker.
     *
     * @param mediaType TYPE_VIDEO, TYPE_IMAGE or TYPE_ALL
     * @param limit     most items to pick, 0 for no limit
     */
    public static void start(Context context, boolean hideTip, int mediaType, int limit, int requestCode) {
        Intent intent = new Intent(context, SelectMediaActivity.class);
        intent.putExtra(EXTRA_MEDIA_TYPE, mediaType);
        intent.putExtra(EXTRA_LIMIT, limit);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Opens the picker for one photo or one video (the collage panel's pick). */
    public static void startSelectMedia(Context context, boolean photo, int requestCode) {
        start(context, true, photo ? TYPE_IMAGE : TYPE_VIDEO, 1, requestCode);
    }

    /** Opens the picker for the editor: the picked media go straight into it (or, not editAfterSelect, a video does). */
    public static void startForEdit(Activity activity, int requestCode, boolean editAfterSelect) {
        Intent intent = new Intent(activity, SelectMediaActivity.class);
        intent.putExtra(EXTRA_MEDIA_TYPE, TYPE_ALL);
        intent.putExtra(EXTRA_EDIT, editAfterSelect);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStrActivityPageName = getString(R.string.select_media_title);
        setContentView(R.layout.vepub_activity_select_media);
        ((TextView) $(R.id.tvTitle)).setText(mStrActivityPageName);
        $(R.id.btnLeft).setOnClickListener(v -> finish());
        nextButton = $(R.id.btnRight);
        nextButton.setOnClickListener(v -> onNext());
        limit = getIntent().getIntExtra(EXTRA_LIMIT, 0);
        updateNext();
        // The album is listed once the media permissions are granted.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            showPage();
        } else {
            requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onToast(R.string.permission_external_storage_error);
                finish();
                return;
            }
        }
        showPage();
    }

    /** The grid page of the kind asked for; it lists the album itself. */
    private void showPage() {
        int mediaType = getIntent().getIntExtra(EXTRA_MEDIA_TYPE, TYPE_ALL);
        page = mediaType == TYPE_IMAGE ? new PhotoSelectFragment()
                : mediaType == TYPE_VIDEO ? new VideoSelectFragment() : new VideoPhotoSelectFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.flPages, page).commitNow();
    }

    /** A cell's new state: 0 taken, 1 past the limit (nothing more is picked). */
    @Override
    public int checkItemState(GalleryItem item) {
        String path = item.image.getDataPath();
        if (!item.selected && !item.checked) {
            selected.remove(path);
        } else if (!selected.contains(path)) {
            if (limit > 0 && selected.size() >= limit) {
                return 1;
            }
            selected.add(path);
        }
        return 0;
    }

    @Override
    public void onLimitReached() {
        onToast(getString(R.string.select_media_limit, limit));
    }

    @Override
    public void onSelectionChanged() {
        updateNext();
    }

    @Override
    public boolean isExtEntryHidden() {
        return false;
    }

    @Override
    public boolean isExtEntryEnabled() {
        return true;
    }

    /** A cell clicked on a page: picks or unpicks its medium. */
    @Override
    public void onMediaItemClick(GalleryItem item) {
        if (item == null) {
            return;
        }
        item.selected = item.checked = !(item.selected || item.checked);
        if (checkItemState(item) == 1) {
            item.selected = item.checked = false;
            onLimitReached();
        }
        onSelectionChanged();
        if (page instanceof PhotoSelectFragment) {
            ((PhotoSelectFragment) page).refreshAdapter();
        } else if (page instanceof VideoSelectFragment) {
            ((VideoSelectFragment) page).refreshAdapter();
        } else {
            ((VideoPhotoSelectFragment) page).refreshAdapter();
        }
    }

    /** The text picture made in ExtPhotoActivity is picked like a medium. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EXT_PHOTO && resultCode == RESULT_OK && data != null) {
            if (limit > 0 && selected.size() >= limit) {
                onLimitReached();
            } else {
                selected.add(data.getStringExtra(ExtPhotoActivity.EXTRA_PATH));
                updateNext();
            }
        }
    }

    private void updateNext() {
        nextButton.setText(getString(R.string.select_media_next, selected.size()));
        nextButton.setEnabled(!selected.isEmpty());
    }

    private void onNext() {
        if (selected.isEmpty()) {
            return;
        }
        if (getIntent().getBooleanExtra(EXTRA_EDIT, false)) {
            BaseSdkEntry.editMedia(this, selected);
        } else if (getIntent().hasExtra(EXTRA_EDIT) && hasVideo()) {
            // Picked for a post: a video is edited first, and the editor answers the caller.
            startActivity(new Intent(this, VideoEditActivity.class).putStringArrayListExtra(VideoEditActivity.PARAM_LIST_PATH, selected)
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ALBUM_RESULT, selected).putExtra(EXTRA_MEDIA_LIST, selected.get(0)));
        finish();
    }

    private boolean hasVideo() {
        for (String path : selected) {
            try {
                if (!TimeUtils.isImage(new MediaObject(path))) {
                    return true;
                }
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * An album folder: its name, how many items it holds, and the picture shown for it.
     */
    public static class MediaDir {
        private final String name;
        private final IImage cover;
        private final int count;

        public MediaDir(String name, IImage cover, int count) {
            this.name = name;
            this.cover = cover;
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public IImage getCover() {
            return cover;
        }

        /** The item count, as shown. */
        public String getSize() {
            return String.valueOf(count);
        }
    }
}
