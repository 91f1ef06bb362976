/*
 * Lists effect items as covers with names and, on a tap, either reports the item at once or first
 * fetches and unpacks its archive. Items enter through setMaterials or addAll, which keep only
 * freeze types while freeze mode is on, so setFreezeMode has to be called before the list is set.
 * A tap checks the row. If downloading is off, or the engine already holds a filter id for the
 * item's URL, the tap is reported straight away. Otherwise the zip is downloaded into the cache
 * dir, unpacked into a folder named by the URL's MD5, saved to the repository and registered with
 * its filter ids, and only then reported. Reports go to the ItemListener when one is set, else to
 * the Callback.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.bumptech.glide.Glide;
import com.dalrivio.publik.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.EffectItem;
import unnamed.EffectManager;
import unnamed.EffectRepository;
import unnamed.FileNameUtils;
import unnamed.ZipUtils;

/**
 * The resource server's special effects of a sort, as covers with names. A tap on one not yet
 * downloaded downloads and unpacks it and registers it with the engine first; the panel then hears
 * the tap.
 */
public class EffectsDataAdapter extends BaseRVAdapter<EffectsDataAdapter.Holder> {
    /** The freeze (still frame) effects' sort type. */
    private static final String FREEZE_TYPE = "\u5b9a\u683c";
    /**
     * Used to inflate rows, load covers with Glide, start downloads and ask EffectManager whether
     * an item is downloaded.
     */
    private final Context context;
    /**
     * The list after the freeze filter; every position in this adapter indexes this list.
     */
    private final ArrayList<EffectItem> items = new ArrayList<>();
    /** The transitions' sort type: transitions go between scenes, in their own panel. */
    private static final String TRANSITION_TYPE = "\u8f6c\u573a";
    /**
     * Read only inside addAll, so a change has no effect on items already listed.
     */
    private boolean freezeMode;
    private Callback callback;
    private ItemListener itemListener;
    /** The sort the list shows, and whether its items are downloaded before use. */
    private int sortPosition;
    /**
     * Starts true, so taps fetch unregistered effects unless a caller turns this off.
     */
    private boolean needDownload = true;

    /** The panel the list serves. */
    public interface Callback {
        VirtualVideo getVirtualVideo();

        void onItemClick(EffectItem item);

        int getCurrentPosition();

        /**
         * When a callback is set, this decides each row's highlight instead of the checked
         * position.
         */
        boolean isSelected(EffectItem item);

        VirtualVideoView getPlayer();
    }

    /** The effects panel, which hears a tap on an item ready to use. */
    public interface ItemListener {
        /**
         * Takes precedence over Callback.onItemClick whenever it is set.
         */
        void onItemClick(EffectItem item);

        VirtualVideoView getPlayer();
    }

    public EffectsDataAdapter(Context context) {
        this.context = context;
    }

    /**
     * Compares against the constant, so a null type gives false rather than throwing.
     */
    public static boolean isFreezeType(String type) {
        return FREEZE_TYPE.equals(type);
    }

    /** A sort the effects panel does not list. */
    public static boolean isExcludedSort(String name) {
        return TRANSITION_TYPE.equals(name);
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setSortPosition(int sortPosition) {
        this.sortPosition = sortPosition;
    }

    public int getSortPosition() {
        return sortPosition;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    /**
     * Replaces the current list rather than appending, because addAll clears first.
     */
    public void setMaterials(List<EffectItem> list) {
        addAll(list);
    }

    public int getChecked() {
        return selectedPosition;
    }

    /** Checks the item registered under the filter id (none when no item is). */
    public void setCheckedFilterId(int filterId) {
        int checked = -1;
        // Scans the whole list without stopping, so with duplicate filter ids the last match is
        // checked; with no match, -1 unchecks every row.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFilterId() == filterId) {
                checked = i;
            }
        }
        setCheckedIndex(checked);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The list shows the freeze effects only. */
    public void setFreezeMode(boolean freezeMode) {
        this.freezeMode = freezeMode;
    }

    public void addAll(List<EffectItem> list) {
        items.clear();
        for (EffectItem item : list) {
            // With freeze mode off every item passes; with it on, only items whose effect type is
            // the freeze type are kept.
            if (!freezeMode || isFreezeType(item.getEffectType())) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public EffectItem getItem(int position) {
        // Out-of-range positions, including -1 for "none checked", give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setCheckedIndex(int index) {
        selectedPosition = index;
        // Refreshes every row so the previously checked one loses its highlight.
        notifyDataSetChanged();
    }

    public void clearChecked() {
        setCheckedIndex(-1);
    }

    private void onClick(int position) {
        // A holder that is detached or awaiting layout reports NO_POSITION, and such a tap is
        // ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        EffectItem item = items.get(position);
        // Checked before any download starts, so the row is highlighted while the fetch runs.
        selectedPosition = position;
        notifyDataSetChanged();
        // A filter id of 0 means the engine has nothing registered for this URL, and only then is
        // a download needed.
        if (!needDownload || EffectManager.getInstance().getFilterId(item.getUrl()) != 0) {
            notifyClick(item);
            return;
        }
        // Named by the MD5 of the URL, so the same effect always maps to the same zip path in the
        // cache.
        File zip = new File(FileNameUtils.getCacheDir(), MD5.getMD5(item.getUrl()) + ".zip");
        new DownLoadUtils(context, position, item.getUrl(), zip.getPath()).DownFile(new IDownFileListener() {
            @Override
            public void Canceled(long index) {
            }

            @Override
            public void Finished(long index, String path) {
                // Same MD5 name as the zip without the extension, so a repeated fetch unpacks into
                // the same folder.
                File folder = new File(FileNameUtils.getCacheDir(), MD5.getMD5(item.getUrl()));
                try {
                    ZipUtils.unzip(path, folder.getPath());
                } catch (Exception e) {
                    // The user may have tapped another row while downloading, so the check is
                    // cleared only if this row is still the checked one.
                    if (selectedPosition == position) {
                        clearChecked();
                    }
                    return;
                }
                item.setLocalPath(folder.getPath());
                EffectRepository.getInstance().save(item);
                // The id is stored under both the URL and the item id; the URL key is what the
                // check in onClick reads, so later taps on this item skip the download.
                if (EffectManager.getInstance().isDownloaded(context, item)) {
                    EffectManager.getInstance().putFilterId(item.getUrl(), item.getFilterId());
                    EffectManager.getInstance().putFilterId(item.getId(), item.getFilterId());
                }
                // Reported only after the item is saved and registered, so the listener sees a
                // usable local path.
                notifyClick(item);
            }

            @Override
            public void onProgress(long index, int progress) {
            }
        });
    }

    private void notifyClick(EffectItem item) {
        if (itemListener != null) {
            itemListener.onItemClick(item);
        } else {
            callback.onItemClick(item);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.vepub_item_circle_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        EffectItem item = items.get(position);
        holder.name.setText(item.getName());
        // Cover is a local file path; when the file is missing, the bundled placeholder drawable
        // is shown instead.
        if (FileUtils.isExist(item.getCover())) {
            Glide.with(context).load(item.getCover()).into(holder.cover);
        } else {
            holder.cover.setImageResource(R.drawable.vepub_camera_effect_0);
        }
        holder.itemView.setSelected(callback != null ? callback.isSelected(item) : position == selectedPosition);
        // Position is read at tap time, so rows shifted by a refresh still report their current
        // index.
        holder.itemView.setOnClickListener(v -> onClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.ivCover);
            name = itemView.findViewById(R.id.tvName);
        }
    }
}
