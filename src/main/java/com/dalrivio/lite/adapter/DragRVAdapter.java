/*
 * Drives a RecyclerView strip of video scenes. Each non-null Scene shows a cached thumbnail, its
 * number, its duration, a type icon and an optional transition label, while a null entry shows an
 * add tile. When a bind finds no cached bitmap, it queues renderSnapshot on a two-thread pool.
 * That call snapshots the scene into a bitmap, stores it in bitmapCache under computeSceneKey and
 * posts msgRefresh, so the handler redraws the list and the next bind finds the bitmap. cacheLock
 * guards the cache entries across pool and binding threads, and clearCache frees the bitmaps and
 * the pool.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.base.http.MD5;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.ui.ExtListItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ItemClickListener;
import unnamed.SnapshotConfig;
import unnamed.PlaybackTimeFormatter;
import unnamed.TimeUtils;

public class DragRVAdapter extends BaseRVAdapter<DragRVAdapter.VH> {

    public List<Scene> scenes = new ArrayList<>();
    public LayoutInflater inflater;
    public Context context;
    /**
     * When true, renderSnapshot draws again even if the key is already cached, putting the new
     * bitmap under the same key.
     */
    public boolean forceRender = false;
    /**
     * When true, no row shows the transition label; see onBindViewHolder.
     */
    public boolean transitionEnabled = false;
    public SparseArray<Bitmap> bitmapCache = new SparseArray<>();
    private final Object cacheLock = new Object();

    public ExecutorService executor = null;
    /**
     * Builds the pool lazily with two threads. Once clearCache has set the field to null, the next
     * call makes a fresh pool.
     */
    public final ExecutorService getExecutor() {
        if (executor != null) {
            return executor;
        } else {
            synchronized (ExecutorService.class) {
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(2);
                }
            }
        }
        return executor;
    }

    public final int msgRefresh = 6;
    /**
     * It is built without a Looper argument, so it runs on the looper of the thread that creates
     * the adapter. Each msgRefresh redraws the whole list.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message message) {
            switch (message.what) {
                case msgRefresh:
                    notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Label shown for a transition that is missing or whose title equals the "none" string
     * resource.
     */
    public String emptyText;

    public DragRVAdapter(Context context, List<Scene> scenes) {
        this.context = context;
        this.scenes = scenes;
        emptyText = context.getString(com.dalrivio.lite.R.string.veliteuisdk_nothing);
        // The first scene starts out selected.
        selectedPosition = 0;
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    @Override
    public VH onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        VH vh;
        // Inflated with no parent, so the item root's layout_ attributes from XML are not applied.
        vh = new VH(inflater.inflate(R.layout.veliteuisdk_item_edit_priview, null));
        SceneClickListener clickListener = new SceneClickListener();
        vh.preview.setOnClickListener(clickListener);
        // Keeping the listener in the tag lets each bind update its position without creating a
        // new listener.
        vh.preview.setTag(clickListener);
        return vh;
    }

    /**
     * 回收cache
     */
    public void clearCache() {
        // Recycled bitmaps are dropped and pending refreshes removed, so no redraw runs against an
        // emptied cache. The render pool is shut down too; a later bind starts a new one.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        synchronized (cacheLock) {
            if (bitmapCache != null && bitmapCache.size() > 0) {
                for (int i = 0; i < bitmapCache.size(); i++) {
                    Bitmap bitmap = bitmapCache.valueAt(i);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                bitmapCache.clear();
            }
        }
        handler.removeMessages(msgRefresh);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        ((SceneClickListener) holder.preview.getTag()).setPosition(position);
        final Scene scene = scenes.get(position);
        // A null scene is the add tile, with no number, no remove button and no transition row.
        if (scene == null) {
            holder.preview.setBackgroundResource(R.drawable.veliteuisdk_edit_add_video_button);
            holder.numberText.setVisibility(View.INVISIBLE);
            holder.removeButton.setVisibility(View.INVISIBLE);
            holder.setTransitionVisible(true);
        } else {
            // setTransitionVisible(false) is what shows the row, so a transition row appears only
            // while transitionEnabled is false and the row isn't the last. With three scenes, rows
            // 0 and 1 get one and row 2 doesn't.
            if (!transitionEnabled && position < getItemCount() - 1) {
                holder.setTransitionVisible(false);
                Transition transition = scene.getTransition();
                holder.transitionTitle.setText((transition == null || transition.getTitle().equals(context.getResources().getString(R.string.veliteuisdk_none))) ? emptyText : transition.getTitle());
                // Each bind sets a fresh handler that holds this bind's position.
                holder.transitionTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((SceneActionListener) listener).onTransitionClick(position);
                    }
                });
            } else {
                holder.setTransitionVisible(true);
            }
            // bindPreview also sets a null bitmap when nothing is cached, so a recycled row
            // doesn't keep the old scene's picture. The queued task keeps its pool thread busy 200
            // ms after rendering, and any exception in it is dropped.
            if (!bindPreview(holder.preview, computeSceneKey(scene))) {
                getExecutor().execute(() -> {
                    try {
                        renderSnapshot(scene);
                        Thread.sleep(200);
                    } catch (Exception e) {

                    }
                });
            }
            holder.preview.setSelected(selectedPosition == position);

            // These clicks cast listener to SceneActionListener, so the listener must
            // implement it.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SceneActionListener) listener).onSceneClick(position);
                }
            });

            // Numbers are shown 1-based.
            holder.numberText.setText(Integer.toString(position + 1));
            holder.durationText.setText(PlaybackTimeFormatter.format(MiscUtils.s2ms(scene.getDuration()), true, true));
            // Only the selected scene shows its remove button and centres its duration; the other
            // rows left-align it.
            if (selectedPosition == position) {
                holder.durationText.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.removeButton.setVisibility(View.VISIBLE);
            } else {
                holder.removeButton.setVisibility(View.INVISIBLE);
                holder.durationText.setGravity(Gravity.LEFT);
            }

            // Single-media scenes get a type icon: video, else text when the listener reports a
            // transition, else image. Other scenes get none.
            if (scene.getAllMedia().size() == 1) {
                if (scene.getAllMedia().get(0).getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {

                    holder.typeIcon.setImageResource(R.drawable.veliteuisdk_edit_item_video);

                } else if (((SceneActionListener) listener).hasTransition(position)) {
                    holder.typeIcon.setImageResource(R.drawable.veliteuisdk_edit_item_text);
                } else {
                    holder.typeIcon.setImageResource(R.drawable.veliteuisdk_edit_item_image);
                }
            } else {
                holder.typeIcon.setImageDrawable(null);
            }
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // Redraws every row, because both the old and the new selected row change.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setTransitionEnabled(boolean transitionEnabled) {
        this.transitionEnabled = transitionEnabled;
    }

    /**
     * 将缓存中的bitmap设置到preview上
     */
    public final boolean bindPreview(final ExtListItemView preview, final int key) {
        // A recycled or absent bitmap comes back as null, and that null is set on the view too.
        Bitmap bitmap = getCachedBitmap(key);
        preview.setBitmap(bitmap);
        return null != bitmap;
    }

    public static class VH extends RecyclerView.ViewHolder {
        public ExtListItemView preview;
        public TextView numberText;
        public ImageView typeIcon;
        public TextView durationText;
        public android.widget.RelativeLayout removeButton;
        public TextView transitionTitle;
        public View transitionLayout;

        public VH(View itemView) {
            super(itemView);
            preview = (ExtListItemView) TimeUtils.findView(itemView, R.id.ivItemExt);
            numberText = (TextView) TimeUtils.findView(itemView, R.id.tvItemNum1);
            typeIcon = (ImageView) TimeUtils.findView(itemView, R.id.ivItemType);
            durationText = (TextView) TimeUtils.findView(itemView, R.id.tvDuration);
            removeButton = (RelativeLayout) TimeUtils.findView(itemView, R.id.rlRemove);
            transitionTitle = (TextView) TimeUtils.findView(itemView, R.id.tvTransitionTitle);
            transitionLayout = TimeUtils.findView(itemView, R.id.transitionLayout);
        }

        public void setTransitionVisible(boolean visible) {
            // Passing true hides the transition layout (GONE), and false shows it.
            transitionLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        }

    }


    /**
     * 计算场景key
     *
     * @param scene @return 场景key
     */
    public final int computeSceneKey(Scene scene) {
        // Needs at least one media item; an empty scene makes get(0) throw.
        MediaObject m = scene.getAllMedia().get(0);
        // The key joins these values: the first media's hash, flip, angle and trim range, the
        // preview time, the media count and the scene's hash. Changing any of them gives a new key
        // and so a new render. The string is hashed with MD5 and then reduced to an int with
        // String.hashCode, so two different strings can still share a key.
        String name = m.hashCode() + "flip:"
                + m.getFlipType() + "angle: " + m.getAngle() + " "
                + "trim:" + m.getTrimStart() + "<>"
                + m.getTrimEnd() + getPreviewDuration(scene)
                + "scene:" + scene.getAllMedia().size()
                + " _" + scene.hashCode();
        return MD5.getMD5(name).hashCode();
    }

    /**
     * 获取预览时长
     *
     * @param scene 场景
     * @return 预览时长
     */
    public final float getPreviewDuration(Scene scene) {
        // The snapshot is taken at 0.2 or at the scene's duration if that is shorter. A scene of
        // 3.0 gives 0.2, and a scene of 0.1 gives 0.1.
        return Math.min(0.2f, scene.getDuration());
    }

    public final Bitmap getCachedBitmap(int key) {
        final Bitmap snapshot;
        synchronized (cacheLock) {
            snapshot = bitmapCache.get(key);
        }
        // Recycled entries stay in the cache but are reported as missing.
        return snapshot != null && !snapshot.isRecycled() ? snapshot : null;
    }

    public Scene getScene(int position) {
        // Positions past the end give null, as does the add tile's null entry.
        if (position < scenes.size()) {
            return scenes.get(position);
        }
        return null;
    }

    /**
     * 渲染场景预览图
     */
    @WorkerThread
    public final void renderSnapshot(Scene scene) {
        final int key = computeSceneKey(scene);
        final boolean cached;
        synchronized (cacheLock) {
            // Only presence is checked here, so a recycled entry still counts as cached.
            cached = bitmapCache.get(key) != null;
        }
        if (!cached || forceRender) {
            // Each render gets its own square bitmap of SnapshotConfig.thumbnailSize. On success
            // the cache holds it until clearCache recycles it; otherwise it is recycled below.
            final Bitmap bitmap = Bitmap.createBitmap(SnapshotConfig.thumbnailSize,
                    SnapshotConfig.thumbnailSize, Bitmap.Config.ARGB_8888);
            VirtualVideo editor = new VirtualVideo();
            // addScene receives scene.copy() rather than the scene held in the list. The last
            // argument is true when the scene has more than one media item.
            editor.addScene(scene.copy());
            final boolean success = editor.getSnapshot(context,
                    getPreviewDuration(scene), bitmap,
                    scene.getAllMedia().size() > 1);
            if (success) {
                if (this.bitmapCache != null) {
                    synchronized (cacheLock) {
                        this.bitmapCache.put(key, bitmap);
                    }
                    // Each success queues its own refresh 100 ms later, so several renders
                    // finishing together each cause a full redraw.
                    handler.sendEmptyMessageDelayed(msgRefresh, 100);
                } else {
                    bitmap.recycle();
                }
            } else {
                bitmap.recycle();
            }
            // Runs after both success and failure.
            editor.release();
        } else {
            // Already cached, so only a refresh is queued for the row to pick the bitmap up.
            handler.sendEmptyMessageDelayed(msgRefresh, 100);
        }

    }

    /**
     * The listener given to this adapter must implement this, because binds and clicks cast to it.
     * hasTransition picks the text icon for a single non-video media item.
     */
    public interface SceneActionListener<E> extends ItemClickListener<E> {

        void onSceneClick(int position);

        void onTransitionClick(int position);

        boolean hasTransition(int position);
    }


    public class SceneClickListener extends PositionClickListener {

        @Override
        public void onClick(View v) {
            // Clicking the selected scene does nothing unless enableRepeatClick is set. Otherwise
            // the selection moves, the list redraws, and the listener gets the scene, which is
            // null for the add tile.
            if (enableRepeatClick || selectedPosition != position) {
                setSelectedPosition(position);
                listener.onItemClick(position, scenes.get(position));
            }
        }
    }
}
