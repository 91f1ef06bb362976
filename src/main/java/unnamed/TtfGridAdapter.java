/*
 * Backs a GridView of TtfItem rows: setItems replaces the list, setChecked marks one position, and
 * startDownload fetches a font file through DownLoadUtils to the path TtfManager gives for that
 * font's code. Two maps keyed by grid position track the running downloads and their last progress
 * value. getView reads those maps, the checked position and each item's file on disk to choose
 * which state views to show. release cancels the downloads and empties the list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.CircleProgressBarView;
import com.dalrivio.publik.ui.DownBgView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The subtitle font grid: each font's name, whether it is downloaded, the checked one, and the
 * progress of a font being downloaded into TtfManager's folder.
 */
public class TtfGridAdapter extends BaseAdapter {
    private final Context context;
    private final boolean fromUrl;
    private final ArrayList<TtfItem> items = new ArrayList<>();
    /**
     * A key here makes startDownload ignore a second request for the same position until the task
     * ends.
     */
    private final HashMap<Integer, DownLoadUtils> downloads = new HashMap<>();
    /**
     * An entry, even 0, is what makes getView show the progress ring and hide the download badge
     * for that row.
     */
    private final HashMap<Integer, Integer> progress = new HashMap<>();
    /**
     * -1 means nothing is checked; updateSelection ignores any value outside the list.
     */
    private int checked = -1;

    public TtfGridAdapter(Context context, boolean fromUrl) {
        this.context = context;
        this.fromUrl = fromUrl;
    }

    public void setItems(ArrayList<TtfItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setChecked(int position) {
        checked = position;
        notifyDataSetChanged();
    }

    /** Shows the checked font in the grid. */
    public void updateSelection(GridView gridView) {
        if (checked >= 0 && checked < items.size()) {
            gridView.setSelection(checked);
        }
    }

    /** Downloads a font's file; the item's views show its progress until it is saved. */
    public void startDownload(final int position, ImageView stateImage, DownBgView downBgView, CircleProgressBarView progressView) {
        final TtfItem item = getItem(position);
        // Nothing happens for a position already downloading, or for a font with no url to fetch.
        if (downloads.containsKey(position) || item.url == null || item.url.isEmpty()) {
            return;
        }
        // init runs first so the font folder exists and is set before getTtfFile builds the path
        // from it.
        TtfManager.getInstance().init(context);
        String localPath = TtfManager.getInstance().getTtfFile(item.code).getAbsolutePath();
        DownLoadUtils download = new DownLoadUtils(context, position, item.url, localPath);
        downloads.put(position, download);
        // Starting the entry at 0 shows the ring at once, before the first progress callback
        // arrives.
        progress.put(position, 0);
        notifyDataSetChanged();
        download.DownFile(new IDownListener() {
            @Override
            public void onProgress(long mid, int value) {
                progress.put(position, value);
                notifyDataSetChanged();
            }

            @Override
            public void Finished(long mid, String path) {
                // Finished, Canceled and onFailed all drop both entries, so the position can be
                // downloaded again; only Finished records the saved path, which isDownloaded then
                // checks on disk.
                downloads.remove(position);
                progress.remove(position);
                item.localPath = path;
                notifyDataSetChanged();
            }

            @Override
            public void Canceled(long mid) {
                downloads.remove(position);
                progress.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onFailed(long mid, int code) {
                // A failure is handled as a cancel, then the user gets an error toast.
                Canceled(mid);
                TimeUtils.showToast(context, R.string.download_error);
            }
        });
    }

    public void cancelTasks() {
        for (DownLoadUtils download : downloads.values()) {
            download.cancel();
        }
    }

    public void release() {
        // Each task is asked to cancel, then the map is emptied here without waiting for the
        // Canceled callbacks.
        cancelTasks();
        downloads.clear();
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TtfItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep the old row's state, so every view below is set on each call, not
        // only when it changes.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.vepub_item_ttf_layout, parent, false);
        TtfItem item = getItem(position);
        ((TextView) view.findViewById(R.id.ttf_name)).setText(item.name);
        view.setSelected(position == checked);
        Integer value = progress.get(position);
        CircleProgressBarView progressView = view.findViewById(R.id.ttf_pbar);
        progressView.setVisibility(value != null ? View.VISIBLE : View.GONE);
        progressView.setProgress(value != null ? value : 0);
        // Position 0 counts as ready whether or not it has a file.
        boolean ready = position == 0 || item.isDownloaded();
        // The badge shows only for a font that is not ready, not downloading and listed from a
        // url; e.g. fromUrl true, position 2, no file and no progress entry gives VISIBLE.
        view.findViewById(R.id.ttf_state).setVisibility(ready || value != null || !fromUrl ? View.GONE : View.VISIBLE);
        // The background stays on a font that is not ready, even while it downloads.
        view.findViewById(R.id.down_bg).setVisibility(ready ? View.GONE : View.VISIBLE);
        return view;
    }
}
