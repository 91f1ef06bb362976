/*
 * Shows the project's scenes as thumbnail tiles with a 1-based number, a duration and a type icon,
 * and always draws the last entry as an add button. Drag reordering and swipe-to-delete come in
 * through the ItemTouchAdapter callbacks, and any move from or to the last position is refused.
 * Cover images are cached as JPEG files in the cache directory. A missing cover is made on a
 * shared one-thread executor and then loaded only if the holder still expects that file. Delete
 * and add requests go out through OnMediaActionListener, and the adapter's own data changes only
 * through setScenes or removeScene.
 */
package com.dalrivio.publik.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.VideoOb;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.FileNameUtils;
import unnamed.EditorImageLoader;
import unnamed.ImageSaver;
import unnamed.ItemTouchAdapter;
import unnamed.PlaybackTimeFormatter;
import unnamed.TimeUtils;

/**
 * @Function: 媒体数据排序适配器
 **/
public class SortMediaAdapter extends RecyclerView.Adapter<SortMediaAdapter.SortMediaViewHolder> implements ItemTouchAdapter {

    /**
     * onScrollStart fires from onSelectedChanged and onScrollEnd after a drag. onDelete fires from
     * a tile's delete button and from a swipe. onAdd fires from the add tile.
     */
    public interface OnMediaActionListener {
        void onScrollEnd();

        void onDelete(int position);

        void onScrollStart();

        void onAdd(int position);
    }

    /**
     * The last element is drawn as the add tile no matter what scene it holds, and moves or
     * removals that touch it are refused.
     */
    public List<Scene> scenes = new ArrayList<>();
    public LayoutInflater inflater;
    public OnMediaActionListener listener;
    /**
     * Position of the last long-pressed tile. canDrop refuses when it is the add tile.
     */
    public int selectedIndex = -1;
    public boolean draggable = false;
    /**
     * Set when a drag begins. onClearView then runs one full refresh and calls onScrollEnd, then
     * clears it.
     */
    public boolean refreshPending = false;

    /**
     * Holds at most 100 pending cover jobs, shared by every adapter instance.
     */
    public static final BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(100);
    public static ThreadPoolExecutor executor;

    static {
        // The handler is empty, so a job offered while the queue is full is discarded without
        // error, and that tile gets no generated cover until it is bound again.
        RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            }
        };
        // With one core thread and a maximum of one thread, covers are generated one at a time, in
        // the order they were submitted.
        executor = new ThreadPoolExecutor(1, 1, 2, TimeUnit.SECONDS, workQueue, rejectedExecutionHandler);
    }


    /**
     * Returns the first media object of the scene, or null for an out-of-range position or a null
     * scene.
     */
    private MediaObject getMediaAt(int position) {
        if (position < 0 || position > getItemCount() - 1) {
            return null;
        } else {
            Scene scene = scenes.get(position);
            if (scene != null) {
                return scene.getAllMedia().get(0);
            }
        }
        return null;
    }

    /**
     * Moves by swapping neighbors step by step. For example, with 5 scenes, moving 1 to 3 swaps
     * (1,2) and then (2,3), so the tile ends at 3. Any move from or to index 4, the add tile,
     * returns false.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition != scenes.size() - 1 && toPosition != scenes.size() - 1) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(scenes, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(scenes, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The scene is not removed here. The list changes only if the listener acts, for example
     * through removeScene.
     */
    @Override
    public boolean onItemDismiss(int position) {
        if (listener != null) {
            listener.onDelete(position);
        }
        return true;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public boolean canDrop() {
        return selectedIndex != scenes.size() - 1;
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    /**
     * Copies the given scenes, so the caller's list is not kept. A null list leaves the adapter
     * empty.
     */
    public void setScenes(List<Scene> scenes) {
        this.scenes.clear();
        if (scenes != null && scenes.size() > 0) {
            this.scenes.addAll(scenes);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, including the trailing entry used as the add tile.
     */
    public List<Scene> getScenes() {
        return scenes;
    }

    @Override
    public void onBindViewHolder(final SortMediaViewHolder holder, final int position) {
        ((AddClickListener) holder.addButton.getTag()).setPosition(position);
        // Clears the expected cover path first, so a background job from this recycled holder's
        // previous binding sees a mismatch in onEnd and does not overwrite the image.
        holder.coverImage.setTag(R.id.cover, null);
        holder.previewFrame.setAspectRatio(1d);
        // 最后一项为添加按钮
        if (position >= scenes.size() - 1) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.dataLayout.setVisibility(View.GONE);
        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.dataLayout.setVisibility(View.VISIBLE);
            ((DeleteClickListener) holder.deleteButton.getTag()).setPosition(position);
            // The tile number is 1-based: position 0 shows "1".
            holder.mediaNumText.setText(Integer.toString(position + 1));
            final MediaObject media = getMediaAt(position);
            if (media != null) {
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.durationText.setVisibility(View.VISIBLE);
                holder.durationText.setText(PlaybackTimeFormatter.format(TimeUtils.toMilliseconds(media.getDuration())));
                holder.typeIcon.setVisibility(View.VISIBLE);
                if (media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    holder.typeIcon.setImageResource(R.drawable.vepub_edit_item_video);
                } else {
                    Object obj = media.getTag();
                    // Only a VideoOb tag with isExtPic equal to 1 gets the text icon. Every other
                    // non-video media gets the image icon.
                    if (obj instanceof VideoOb) {
                        VideoOb videoOb = (VideoOb) obj;
                        if (videoOb != null && videoOb.isExtPic == 1) {
                            holder.typeIcon.setImageResource(R.drawable.vepub_edit_item_text);
                        } else {
                            holder.typeIcon.setImageResource(R.drawable.vepub_edit_item_image);
                        }
                    } else {
                        holder.typeIcon.setImageResource(R.drawable.vepub_edit_item_image);
                    }
                }

                // The cache file name is derived from the media's hashCode, angle and clip
                // rectangle, so the same media rotated or cropped differently gets its own file.
                String imageId = "temp_cover_" + MD5.getMD5(media.hashCode() + "_" + media.getAngle() + "_" + media.getClipRectF()) + ".jpg";
                final String dst = new File(new File(FileNameUtils.getCacheDir()), imageId).getAbsolutePath();
                holder.coverImage.setTag(R.id.cover, dst);
                if (FileUtils.isExist(dst)) {
                    loadCover(holder.coverImage, dst);
                } else {
                    // The cover is generated on the shared executor. Because onEnd refers to this
                    // holder, it must check that the holder was not rebound in the meantime.
                    executor.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                        @Override
                        public void onBackground() {
                            VirtualVideo virtualVideo = new VirtualVideo();
                            Scene scene = VirtualVideo.createScene();
                            scene.addMedia(media);
                            virtualVideo.addScene(scene);
                            // The thumbnail is 200 px wide, with its height taken from the media's
                            // aspect ratio. For example, 1920x1080 gives 200 / 1.777 = 112 px.
                            int destWidth = 200;
                            Bitmap thumbnail = Bitmap.createBitmap(destWidth, (int) (destWidth / ((media.getWidth() + 0f) / media.getHeight())), Bitmap.Config.ARGB_8888);
                            // The file is written only when the snapshot succeeds. The bitmap is
                            // recycled either way.
                            if (virtualVideo.getSnapshot(holder.coverImage.getContext(), .2f, thumbnail)) {
                                ImageSaver.save(thumbnail, dst, false);
                            }
                            thumbnail.recycle();
                        }

                        @Override
                        public void onEnd() {
                            // The holder has since been bound to other media, so this result is
                            // dropped.
                            if (!dst.equals(holder.coverImage.getTag(R.id.cover))) {
                                return;
                            }
                            // When no cover file could be made, the original media path is loaded
                            // instead.
                            if (!FileUtils.isExist(dst)) {
                                loadCover(holder.coverImage, media.getMediaPath());
                            } else {
                                loadCover(holder.coverImage, dst);
                            }
                        }
                    });
                }
            }
        }
        // Records which tile was long-pressed, so canDrop can refuse drags started on the add
        // tile. Returning false leaves the press unconsumed. The position is the one captured at
        // bind time.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedIndex = position;
                return false;
            }
        });
        holder.addButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedIndex = position;
                return false;
            }
        });
    }

    @Override
    public SortMediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        View view = inflater.inflate(R.layout.vepub_item_sort_media, viewGroup, false);
        SortMediaViewHolder holder = new SortMediaViewHolder(view);

        // Each button's listener is stored as its tag, so onBindViewHolder can reach it later and
        // update its position.
        DeleteClickListener deleteClickListener = new DeleteClickListener();
        holder.deleteButton.setOnClickListener(deleteClickListener);
        holder.deleteButton.setTag(deleteClickListener);

        AddClickListener clickListener = new AddClickListener();
        holder.addButton.setOnClickListener(clickListener);
        holder.addButton.setTag(clickListener);

        return holder;
    }

    /**
     * Loads the image at 150x150, showing a default drawable as placeholder.
     */
    private void loadCover(ImageView imageView, String path) {
        EditorImageLoader.load(imageView, path, true, 150,
                150, 2, R.drawable.vepub_ve_default);
    }

    /**
     * The drag overlay, snap feedback and onScrollStart happen on every selection change, but only
     * an actual drag arms the refresh done in onClearView. A null viewHolder skips the overlay and
     * the feedback.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            refreshPending = true;
        }
        if (viewHolder != null) {
            ((SortMediaViewHolder) viewHolder).dragLayout.setVisibility(View.VISIBLE);
            TimeUtils.performSnapFeedback(viewHolder.itemView.getContext());
        }
        if (listener != null) {
            listener.onScrollStart();
        }
    }

    @Override
    public void onClearView(RecyclerView.ViewHolder viewHolder, RecyclerView recyclerView) {
        // A full refresh after a drag rebinds the tile numbers and the captured positions, so they
        // match the new order.
        if (refreshPending) {
            notifyDataSetChanged();
            refreshPending = false;
            if (listener != null) {
                listener.onScrollEnd();
            }
        }
        if (viewHolder != null) {
            ((SortMediaViewHolder) viewHolder).dragLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Purges the shared static executor, which every adapter instance uses.
     */
    public void purgeExecutor() {
        executor.purge();
    }

    public static class SortMediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView addButton;
        public RelativeLayout dataLayout;
        public FrameLayout dragLayout;
        public ImageView coverImage;
        public TextView mediaNumText;
        public TextView durationText;
        public View deleteButton;
        public PreviewFrameLayout previewFrame;
        public ImageView typeIcon;

        public View bottomLayout;

        public SortMediaViewHolder(View itemView) {
            super(itemView);
            bottomLayout = itemView.findViewById(R.id.buttomLayout);
            typeIcon = itemView.findViewById(R.id.ivItemType);
            previewFrame = itemView.findViewById(R.id.previewFrame);
            deleteButton = itemView.findViewById(R.id.part_delete);
            durationText = itemView.findViewById(R.id.item_duration);
            mediaNumText = itemView.findViewById(R.id.tv_media_num);
            coverImage = itemView.findViewById(R.id.cover);
            dragLayout = itemView.findViewById(R.id.fl_drag);
            dataLayout = itemView.findViewById(R.id.rl_data);
            addButton = itemView.findViewById(R.id.btn_add);
        }
    }

    /**
     * Its position is updated in onBindViewHolder, only for data tiles.
     */
    public class DeleteClickListener implements View.OnClickListener {
        public int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onDelete(position);
            }
        }
    }

    /**
     * Its position is updated on every bind. Because the button is visible only on the last tile,
     * a click reports that last position.
     */
    public class AddClickListener implements View.OnClickListener {

        public int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onAdd(position);
            }
        }
    }

    /**
     * Refuses the last index, which is the add tile, and anything out of range. For example, with
     * 4 scenes, only 0 to 2 can be removed.
     */
    public void removeScene(int index) {
        if (index >= 0 && index < scenes.size() - 1) {
            scenes.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Registers the OnMediaActionListener that receives scroll, delete and add events.
     */
    public void setOnItemClickListener(OnMediaActionListener listener) {
        this.listener = listener;
    }

}
