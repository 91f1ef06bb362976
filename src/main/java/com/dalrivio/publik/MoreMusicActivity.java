/*
 * Lists music to pick and returns the pick. onCreate fills the shared musics list in one of two
 * ways. For a local list it queries the MediaStore audio or video collection, chosen by the static
 * localMusicType as it stands at creation. For an online list it starts an EffectLoader, which
 * fetches the categories and then each category's music, appending them as they arrive.
 * MusicAdapter shows each item's name and duration, and a tap calls onPick. onPick returns a local
 * item at once, but downloads an online item first and returns the downloaded copy.
 */
package com.dalrivio.publik;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.CloudAuthorizationInfo;
import com.dalrivio.publik.model.ISortApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.EffectLoader;
import unnamed.FileNameUtils;

/**
 * Picks a music for the edit: the phone's music (local type 0) or the sound of its videos (local
 * type 1), or the online music list when the editor names one (each of its categories in turn; a
 * music picked there is downloaded first). The pick comes back as "musicinfo....." (AudioMusicInfo,
 * its whole length) with its "_local_music_type".
 */
public class MoreMusicActivity extends BaseActivity {
    /**
     * Intent keys read back in onCreate; when EXTRA_ONLINE is absent the screen lists local music.
     */
    private static final String EXTRA_ONLINE = "online";
    private static final String EXTRA_TYPE_URL = "type_url";
    private static final String EXTRA_URL = "url";

    /** Which local music the next start lists: 0 music files, 1 the sound of videos. */
    public static int localMusicType = 0;

    /**
     * Backs the adapter: it is filled once for a local list, or appended to per category online,
     * and it is never cleared.
     */
    private final List<AudioMusicInfo> musics = new ArrayList<>();
    /**
     * A copy of localMusicType taken at creation, so a later change to the static doesn't alter
     * this screen's list or its result.
     */
    private int type;
    private boolean online;

    /**
     * Opens the local list; which collection it shows depends on localMusicType when the screen is
     * created.
     */
    public static void startLocal(Activity activity, boolean hideTip, int requestCode) {
        Intent intent = new Intent(activity, MoreMusicActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param typeUrl the online list's categories, url its music (null: the editor names none)
     */
    public static void startOnline(Activity activity, boolean cloudMode, String typeUrl, String url,
                                   CloudAuthorizationInfo authorizationInfo, int requestCode) {
        // Only the two urls travel in the intent, and onCreate hands them unchanged to the loader.
        Intent intent = new Intent(activity, MoreMusicActivity.class);
        intent.putExtra(EXTRA_ONLINE, true);
        intent.putExtra(EXTRA_TYPE_URL, typeUrl);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepub_activity_more_music);
        $(R.id.btnLeft).setOnClickListener(v -> finish());
        online = getIntent().getBooleanExtra(EXTRA_ONLINE, false);
        // Read once here; onPick returns this value as _local_music_type, also for online picks.
        type = localMusicType;
        TextView title = $(R.id.tvTitle);
        if (online) {
            title.setText(R.string.vepub_online_music);
            loadOnline(getIntent().getStringExtra(EXTRA_TYPE_URL), getIntent().getStringExtra(EXTRA_URL));
        } else {
            title.setText(type == 1 ? R.string.vepub_video_sound : R.string.vepub_local_music);
            // Any type other than 1 lists the audio collection, so only 1 selects the sound of
            // videos.
            musics.addAll(queryMusic(type == 1 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
        }
        RecyclerView list = $(R.id.rvMusic);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new MusicAdapter());
        // For an online list this runs while the list is still empty, so the empty label shows
        // until onDataLoaded adds music.
        $(R.id.tvEmpty).setVisibility(musics.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The files of a media collection that exist, with their names and durations. */
    private List<AudioMusicInfo> queryMusic(Uri collection) {
        List<AudioMusicInfo> list = new ArrayList<>();
        // The column order fixes the indexes read below: 0 path, 1 title, 2 duration.
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DURATION};
        try (Cursor cursor = getContentResolver().query(collection, projection, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            // query may return null, for example with no provider; the loop then doesn't run, and
            // try-with-resources skips closing a null resource.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file no longer exists, are skipped.
                if (path != null && new File(path).exists()) {
                    String name = cursor.getString(1) != null ? cursor.getString(1) : new File(path).getName();
                    // The duration is narrowed to int and fills both of the last two constructor
                    // arguments after a 0, the same shape onPick builds for a downloaded music.
                    int duration = (int) cursor.getLong(2);
                    list.add(new AudioMusicInfo(path, name, 0, duration, duration));
                }
            }
        }
        return list;
    }

    /** The online list's categories from typeUrl, then each one's music from url, added as they come. */
    private void loadOnline(String typeUrl, String url) {
        // A one-element array lets the callback reach the loader it is passed to, because the
        // local cannot be assigned before the constructor returns.
        EffectLoader[] loader = new EffectLoader[1];
        loader[0] = new EffectLoader(new EffectLoader.Callback() {
            @Override
            public void onSortLoaded(ArrayList<ISortApi> sorts) {
                for (ISortApi sort : sorts) {
                    // One request per category; their results come back separately through
                    // onDataLoaded, in whatever order they arrive.
                    loader[0].loadData(sort.getId(), sort.getName());
                }
            }

            @Override
            public void onDataLoaded(List data, String sortId) {
                // Appends this category's items to the shared list, then refreshes the whole
                // adapter; the empty label hides once any item is in.
                musics.addAll(data);
                ((RecyclerView) $(R.id.rvMusic)).getAdapter().notifyDataSetChanged();
                $(R.id.tvEmpty).setVisibility(musics.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, typeUrl, url, "music");
        // Starts the chain: the categories load first, and onSortLoaded then asks for each
        // category's music.
        loader[0].loadSorts();
    }

    private void onPick(AudioMusicInfo music) {
        if (online) {
            // Downloaded into the music folder, then handed back as a local music is.
            String path = new File(FileNameUtils.getMusicDirectory(), music.getName() + ".wav").getPath();
            // No result is set until Finished; a cancelled download leaves the screen open with
            // nothing returned.
            new DownLoadUtils(this, 0, music.getPath(), path).DownFile(new IDownFileListener() {
                @Override
                public void onProgress(long mid, int progress) {
                }

                @Override
                public void Finished(long mid, String localPath) {
                    // The result carries the downloaded local path, not the online one, with the
                    // online item's name and duration.
                    setResult(RESULT_OK, new Intent().putExtra("musicinfo.....", new AudioMusicInfo(localPath,
                            music.getName(), 0, music.getDuration(), music.getDuration())).putExtra("_local_music_type", type));
                    finish();
                }

                @Override
                public void Canceled(long mid) {
                }
            });
            return;
        }
        // A local pick returns the queried item itself.
        setResult(RESULT_OK, new Intent().putExtra("musicinfo.....", music).putExtra("_local_music_type", type));
        finish();
    }

    private class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A platform two-line row: text1 shows the name and text2 the duration as getTime
            // formats it.
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AudioMusicInfo music = musics.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(music.getName());
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(getTime(music.getDuration()));
            // The listener is set again on each bind, so a recycled row always picks the item now
            // at its position.
            holder.itemView.setOnClickListener(v -> onPick(music));
        }

        @Override
        public int getItemCount() {
            return musics.size();
        }
    }
}
