package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.gallery.IVideo;
import com.dalrivio.publik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker pages' grid: a cell a medium (its thumbnail, a video's length, picked or not), led by
 * the text-picture cell when the host offers it and the page does not hide it.
 */
public class MediaGridAdapter extends BaseAdapter {
    /** The picker screen, told of the cells clicked. */
    public interface MediaItemListener {
        boolean isExtEntryEnabled();

        void onMediaItemClick(GalleryItem item);

        /** The same, as the photo page names them. */
        default boolean hasExtPhotoItem() {
            return isExtEntryEnabled();
        }

        default void onItemSelected(GalleryItem item) {
            onMediaItemClick(item);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final GalleryImageFetcher imageFetcher;
    private final boolean hideExtEntry;
    private final List<GalleryItem> items = new ArrayList<>();
    private MediaItemListener mediaItemListener;
    private ItemClickListener itemClickListener;
    private boolean showAllItems;

    public MediaGridAdapter(Context context, GalleryImageFetcher imageFetcher, boolean hideExtEntry) {
        this.context = context;
        this.imageFetcher = imageFetcher;
        this.hideExtEntry = hideExtEntry;
    }

    public void setMediaItemListener(MediaItemListener listener) {
        mediaItemListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Cells of items whose file is gone are shown too (their thumbnail stays the placeholder). */
    public void setShowAllItems(boolean showAllItems) {
        this.showAllItems = showAllItems;
    }

    public void setItems(List<GalleryItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setData(List<GalleryItem> list) {
        setItems(list);
    }

    private int extCells() {
        return !hideExtEntry && mediaItemListener != null && mediaItemListener.isExtEntryEnabled() ? 1 : 0;
    }

    @Override
    public int getCount() {
        return items.size() + extCells();
    }

    /** The medium of a cell; null for the text-picture cell. */
    @Override
    public GalleryItem getItem(int position) {
        int index = position - extCells();
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.vepub_item_media_grid, parent, false);
        ImageView thumb = view.findViewById(R.id.ivThumb);
        TextView duration = view.findViewById(R.id.tvDuration);
        TextView check = view.findViewById(R.id.tvCheck);
        GalleryItem item = getItem(position);
        if (item == null) {
            thumb.setImageResource(R.drawable.vepub_ve_default);
            duration.setText(R.string.ext_photo_title);
            check.setVisibility(View.GONE);
        } else {
            boolean missing = showAllItems && !item.image.isValid();
            imageFetcher.loadImage(missing ? null : item.image.getDataPath(), thumb);
            duration.setText(item.image instanceof IVideo ? PlaybackTimeFormatter.format(item.duration) : "");
            check.setVisibility(item.selected || item.checked ? View.VISIBLE : View.GONE);
        }
        view.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
        return view;
    }

    /** Lets go of the items (the page's thumbnails go with its fetcher). */
    public void recycle() {
        items.clear();
    }
}
