package com.dalrivio.publik;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.ImageManager;
import com.dalrivio.api.BaseSdkEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures and videos of the phone's album. The picked paths go back to the caller under
 * "album_result"; in edit mode they open the editor instead.
 */
public class SelectMediaActivity extends BaseActivity {
    public static final String EXTRA_MEDIA_TYPE = "media_type";
    public static final String EXTRA_LIMIT = "media_limit";
    public static final String EXTRA_EDIT = "edit_after_select";
    public static final String ALBUM_RESULT = "album_result";
    /** Media kinds to list. */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_ALL = 2;

    /** Whether the first-use tip of the picker pages is skipped. */
    public boolean skipTip = true;

    private final List<String> mediaPaths = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int limit;
    private TextView nextButton;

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

    /** Opens the picker for the editor: the picked media go straight into it. */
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
        RecyclerView recyclerView = $(R.id.rvMedia);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new MediaAdapter());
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
            loadMedia();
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
        loadMedia();
    }

    private void loadMedia() {
        mediaPaths.clear();
        mediaPaths.addAll(queryMedia(this, getIntent().getIntExtra(EXTRA_MEDIA_TYPE, TYPE_ALL)));
        RecyclerView recyclerView = $(R.id.rvMedia);
        recyclerView.getAdapter().notifyDataSetChanged();
        ((TextView) $(R.id.tvEmpty)).setVisibility(mediaPaths.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The album's pictures and/or videos whose files exist, newest first.
     */
    public static List<String> queryMedia(Context context, int mediaType) {
        ImageManager.ImageListParam param = mediaType == TYPE_IMAGE ? ImageManager.allPhotos(true, true)
                : mediaType == TYPE_VIDEO ? ImageManager.allVideos(true, true) : ImageManager.allMedia(true, true);
        IImageList images = ImageManager.makeImageList(context.getContentResolver(), param);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < images.getCount(); i++) {
            IImage image = images.getImageAt(i);
            if (image.isValid()) {
                paths.add(image.getDataPath());
            }
        }
        images.close();
        return paths;
    }

    /** Picks or unpicks an item; past the limit nothing more is picked. */
    public void toggle(String path) {
        if (!selected.remove(path)) {
            if (limit > 0 && selected.size() >= limit) {
                onToast(getString(R.string.select_media_limit, limit));
                return;
            }
            selected.add(path);
        }
        updateNext();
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
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ALBUM_RESULT, selected));
        finish();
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

    private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
            view.setPadding(8, 8, 8, 8);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String path = mediaPaths.get(position);
            TextView view = (TextView) holder.itemView;
            int index = selected.indexOf(path);
            view.setText((index >= 0 ? (index + 1) + " " : "") + new File(path).getName());
            view.setBackgroundColor(index >= 0 ? Color.rgb(0x3a, 0x7b, 0xd5) : Color.DKGRAY);
            view.setTextColor(Color.WHITE);
            view.setOnClickListener(v -> {
                toggle(path);
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return mediaPaths.size();
        }
    }
}
