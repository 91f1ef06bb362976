/*
 * Shows the online sounds as list rows and drives their download and preview. setData fills the
 * rows and the path already chosen. handleItemClick moves a row from status 1 to 2 while a
 * background thread downloads its file, then on the main thread to 3, or back to 1 on failure, and
 * plays it at once. A click on a downloaded row plays it and stores its path in selectedPath. A
 * click on the row whose path equals selectedPath stops playback and reports the pick. The host
 * forwards lifecycle calls so the one MediaPlayer pauses, resumes and is released with the screen.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.fragment.SoundSelectionFragment;
import com.dalrivio.publik.model.AudioMusicInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The online sounds as list rows. A click on a row downloads its file (once) and plays it as a
 * preview; a click on the row being previewed hands the sound to the listener as the pick.
 */
public class SoundListAdapter extends BaseAdapter {
    /** A row: its sound (data), kind, download state and place in the list. */
    public static class SoundItem {
        /**
         * handleItemClick and getView cast this to CloudSoundItem, so every row given to setData
         * must carry one.
         */
        public Object data;
        public int type;
        /** 1: to download, 2: downloading, 3: on the phone. */
        public int status;
        public int groupPosition;
        public int childPosition;
    }

    private final Context context;
    /**
     * Download results are posted here so status changes and adapter notifications happen on the
     * main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SoundItem> items = new ArrayList<>();
    private SoundSelectionFragment.SoundSelectionListener soundListener;
    /**
     * Local path of the sound last previewed or passed to setData; it is never null, because
     * setData maps null to an empty string. The row whose localPath equals it shows the use label
     * and is picked on its next click.
     */
    private String selectedPath = "";
    private boolean editable;
    private ListView listView;
    private MediaPlayer player;
    /**
     * Set by release so that a download finishing afterwards still updates its row but starts no
     * playback; onStart clears it.
     */
    private boolean released;

    public SoundListAdapter(Context context) {
        this.context = context;
    }

    public void setSoundListener(SoundSelectionFragment.SoundSelectionListener listener) {
        soundListener = listener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setData(List<SoundItem> list, String selectedPath) {
        items.clear();
        items.addAll(list);
        this.selectedPath = selectedPath == null ? "" : selectedPath;
        notifyDataSetChanged();
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /** Marks a row whose file is already on the phone. */
    public void prepareItem(SoundItem item) {
        // Rows of any other data type, or not yet downloaded, keep the status they had.
        if (item.data instanceof CloudSoundItem && ((CloudSoundItem) item.data).isDownloaded()) {
            item.status = 3;
        }
    }

    /**
     * Clicks are ignored while editable or for a position outside the rows. A row in status 2
     * matches no branch, so clicks during its download do nothing.
     */
    public void handleItemClick(View view, int position, boolean fromUser) {
        if (editable || position < 0 || position >= items.size()) {
            return;
        }
        SoundItem item = items.get(position);
        CloudSoundItem sound = (CloudSoundItem) item.data;
        if (item.status == 3 && sound.localPath.equals(selectedPath)) {
            stopPreview();
            if (soundListener != null) {
                soundListener.onSoundSelected(new AudioMusicInfo(sound.localPath, sound.info.name, 0,
                        sound.info.duration, sound.info.duration));
            }
        } else if (item.status == 3) {
            preview(sound.localPath);
        } else if (item.status == 1) {
            item.status = 2;
            notifyDataSetChanged();
            new Thread(() -> {
                boolean done = download(sound.info.url, new File(sound.localPath));
                main.post(() -> {
                    item.status = done ? 3 : 1;
                    if (done && !released) {
                        preview(sound.localPath);
                    }
                    notifyDataSetChanged();
                });
            }).start();
        }
    }

    /**
     * The body is copied into target plus .part, and renamed only once fully written, so the
     * target path only ever holds a complete file. A failed response returns false before any file
     * is made, and an exception deletes the partial file.
     */
    private static boolean download(String url, File target) {
        File part = new File(target.getPath() + ".part");
        try (Response response = SoundLoader.CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(target);
        } catch (Exception e) {
            part.delete();
            return false;
        }
    }

    /** Plays a downloaded sound and marks it as the one previewed. */
    private void preview(String path) {
        // Releasing the old player first keeps at most one MediaPlayer alive.
        stopPreview();
        selectedPath = path;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // a file the phone cannot play is still picked by a second click
            stopPreview();
        }
        // Redraws the rows so the newly previewed row shows the use label and the one before it
        // the play label.
        refreshPlayState();
    }

    private void stopPreview() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void refreshPlayState() {
        notifyDataSetChanged();
    }

    public void onStart() {
        released = false;
    }

    public void onResume() {
        if (player != null) {
            player.start();
        }
    }

    public void onPause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void onStop() {
        stopPreview();
    }

    public void release() {
        released = true;
        stopPreview();
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SoundItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.vepub_item_cloud_sound, parent, false);
        SoundItem item = items.get(position);
        CloudSoundItem sound = (CloudSoundItem) item.data;
        ((TextView) view.findViewById(R.id.tvSoundName)).setText(sound.info.name);
        ((TextView) view.findViewById(R.id.tvSoundDuration)).setText(PlaybackTimeFormatter.format(sound.info.duration));
        TextView state = view.findViewById(R.id.tvSoundState);
        // For example, status 2 shows sound_downloading, and status 3 shows sound_use when
        // localPath equals selectedPath, otherwise sound_play.
        state.setText(item.status == 2 ? R.string.sound_downloading
                : item.status == 1 ? R.string.sound_download
                : sound.localPath.equals(selectedPath) ? R.string.sound_use : R.string.sound_play);
        return view;
    }
}
