/*
 * Drives a reorderable strip of scenes. Each row shows a thumbnail, a 1-based number, a duration
 * and a type icon taken from the scene's first media. The last scene in the list gets no data
 * layout and cannot be moved, dragged from, or removed with removeScene. The
 * ItemTouchHelperAdapter callbacks handle dragging (onSelectedChanged, onItemMove, clearView) and
 * send swipes to the delete callback. Click listeners are made once per holder, kept in view tags
 * and given new positions on every bind, and they pass actions to OnItemActionListener.
 * currentPosition marks the highlighted row, whose bind also updates editable. Missing thumbnails
 * are made on a shared single-thread executor.
 */
package com.dalrivio.lite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.lite.R;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.ui.ExtRoundRectSimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.PlaybackTimeFormatter;
import unnamed.EditorImageLoader;
import unnamed.TimeUtils;
import unnamed.SortMediaInfo;
import unnamed.ItemTouchHelperAdapter;

public class AESortMediaAdapter extends RecyclerView.Adapter<AESortMediaAdapter.SortMediaViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Receives every row action. While it is null, clicks, deletes and position changes do nothing
     * beyond this adapter.
     */
    public OnItemActionListener listener;
    /**
     * Time of the last cover click, used by dispatchPositionChange to ignore fast repeat clicks.
     */
    public long lastClickTime;

    public interface OnItemActionListener {
        /***
         * 点击
         * @param position
         */
        void onEditClicked(int position);

        /**
         * 删除
         *
         * @param position
         */
        void onDeleteClicked(int position);

        void onRefreshRequested();

        void onPositionChanged(int position, boolean isVideo, boolean editEnable);

        void onMoveFinished();
    }

    public LayoutInflater inflater;
    public List<Scene> scenes = new ArrayList<>();
    /**
     * Set by updateSelectionState when the highlighted row binds, or by setEditable.
     * PositionClickListener reads it at click time, so it reflects the latest of the two.
     */
    public boolean editable;

    /**
     * ae需要替换的内容
     */
    public List<AEFragmentInfo> fragments = new ArrayList<>();


    /**
     * A long press on a row records its position here. isLongPressDragEnabled refuses to drag
     * while it equals the last index.
     */
    public int selectedPosition = -1;
    /**
     * The highlighted row. The starting value of -1 matches no row, so nothing is highlighted.
     */
    public int currentPosition = -1;
    /**
     * Indexed by the same positions as scenes. Each bound data row reads its duration from here.
     */
    public List<SortMediaInfo> mediaInfos = new ArrayList<>();
    /**
     * Despite the name, this flag controls swipe-to-dismiss through isItemViewSwipeEnabled, not
     * dragging.
     */
    public boolean dragEnabled = false;
    /**
     * Set when a drag starts, so clearView does one full refresh and sends one onMoveFinished per
     * drag.
     */
    public boolean needsRefresh = false;

    public class SortMediaViewHolder extends RecyclerView.ViewHolder {
        public TextView mediaNumText, editOrThumbText;
        public ExtRoundRectSimpleDraweeView cover;
        public ImageView addButton, typeIcon, editOrThumbIcon;
        public View partDelete, bottomLayout;
        public TextView durationText;
        public FrameLayout dragLayout;
        public RelativeLayout dataLayout, previewFrame;

        public SortMediaViewHolder(View view) {
            super(view);
            bottomLayout=view.findViewById(R.id.buttomLayout);
            typeIcon=view.findViewById(R.id.ivItemType);
            editOrThumbIcon=view.findViewById(R.id.edit_or_th_img);
            previewFrame=view.findViewById(R.id.previewFrame);
            partDelete = view.findViewById(R.id.part_delete);
            durationText = view.findViewById(R.id.item_duration);
            mediaNumText = view.findViewById(R.id.tv_media_num);
            editOrThumbText = view.findViewById(R.id.edit_or_th);
            cover = view.findViewById(R.id.cover);
            dragLayout = view.findViewById(R.id.fl_drag);
            dataLayout = view.findViewById(R.id.rl_data);
            addButton = view.findViewById(R.id.btn_add);
        }
    }

    public AESortMediaAdapter() {
    }

    public void updateSelectionState(AESortMediaAdapter.SortMediaViewHolder sort, int pos) {
        // The highlighted row's label depends on the first fragment. A positive width and height
        // give the edit label and set editable to true. Otherwise, for example width 720 and
        // height 0, it shows the replace label and sets editable to false. With no fragments it
        // shows the edit label.
        if (pos == currentPosition) {
             sort.cover.setChecked(true);
             sort.dragLayout.setVisibility(View.VISIBLE);
            if (fragments.size()>0){
                final int width=fragments.get(0).getWidth();
                final int height=fragments.get(0).getHeight();
                if (width>0 && height>0){
                    editable=true;
                     sort.editOrThumbText.setText(R.string.veliteuisdk_click_edit);
                }else{
                    editable=false;
                     sort.editOrThumbText.setText(R.string.veliteuisdk_click_replace);
                }

            }else {
                editable=true;
                 sort.editOrThumbText.setText(R.string.veliteuisdk_click_edit);
            }


            sort.editOrThumbText.setVisibility(View.VISIBLE);
            sort.editOrThumbIcon.setVisibility(View.VISIBLE);
        } else {
             sort.dragLayout.setVisibility(View.GONE);
             sort.cover.setChecked(false);
             sort.editOrThumbText.setVisibility(View.GONE);
             sort.editOrThumbIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder sort, int actionState) {
        // Only the drag state sets the flag. The refresh callback is still sent for every state
        // change.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            needsRefresh = true;
        }
        // When a holder is given, its drag layout is shown and snap feedback is played.
        if (sort != null) {
            SortMediaViewHolder tempSort = (SortMediaViewHolder) sort;
            tempSort.dragLayout.setVisibility(View.VISIBLE);
            TimeUtils.performSnapFeedback(sort.itemView.getContext());
        }
        if (listener != null) {
            listener.onRefreshRequested();
        }

    }

    @Override
    public void clearView(RecyclerView.ViewHolder sort, RecyclerView v) {
        // After a drag, notifyItemMoved alone does not rebind the moved rows, so their numbers and
        // listener positions would be stale. RecyclerView does not allow a data-set notify while
        // it is computing layout, so in that case the refresh is posted to run later.
        if (needsRefresh) {
            if (v.isComputingLayout()) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            } else {
                notifyDataSetChanged();
            }
            needsRefresh = false;
            if (listener != null) {
                listener.onMoveFinished();
            }
        }
        if (sort != null) {
            SortMediaViewHolder tempSort = (SortMediaViewHolder) sort;
            tempSort.dragLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // The drag is refused only when the long-pressed row is the last index.
        return selectedPosition != scenes.size() - 1;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Any move to or from the last index is refused. Other moves shift the rows with adjacent
        // swaps. For example, moving from 1 to 3 does swap(1,2) and then swap(2,3): the scene from
        // index 1 ends at 3, and the scenes from 2 and 3 move up to 1 and 2.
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
            this.notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    @Override
    public boolean onItemDismiss(int position) {
        if (listener != null) {
            listener.onDeleteClicked(position);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    public void setScenes(List<Scene> scenes) {
        // The caller's scenes are copied into the adapter's own list. A null or empty argument
        // clears the strip.
        this.scenes.clear();
        if (scenes != null && scenes.size() > 0) {
            this.scenes.addAll(scenes);
        }
        notifyDataSetChanged();
    }

    public void setFragments(List<AEFragmentInfo> fragments) {
        // Kept by reference and read only when the highlighted row binds. No refresh is started
        // here.
        this.fragments = fragments;
    }

    public List<Scene> getScenes() {
        return scenes;
    }

    /**
     * Returns the first media of the scene at index, or null when the index is out of range.
     */
    public MediaObject getMediaAt(int index) {
        if (index >= 0 && index <= getItemCount() - 1) {
            return scenes.get(index).getAllMedia().get(0);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(SortMediaViewHolder sort, final int position) {

        // Selection state is applied first, since it also decides editable for the highlighted
        // row.
        updateSelectionState(sort, position);

        // onCreateViewHolder put these listeners in the tags. Updating them here keeps reused
        // holders from reporting their old position.
        EditClickListener editClickListener = (EditClickListener) sort.addButton.getTag();
        editClickListener.setPosition(position);

        PositionClickListener positionClickListener = (PositionClickListener) sort.cover.getTag();
        positionClickListener.setPosition(position);

        // The last scene's row hides the number, the add button and the data layout, and its
        // delete listener keeps whatever position it had before.
        if (position >= scenes.size() - 1) {
            sort.addButton.setVisibility(View.GONE);
            sort.dataLayout.setVisibility(View.GONE);
            sort.mediaNumText.setVisibility(View.GONE);

        } else {
            sort.mediaNumText.setVisibility(View.VISIBLE);
            sort.addButton.setVisibility(View.GONE);
            sort.dataLayout.setVisibility(View.VISIBLE);

            DeleteClickListener deleteClickListener = (DeleteClickListener) sort.partDelete.getTag();
            deleteClickListener.setPosition(position);

            // Positions start at 0, so the first row shows "1".
            int indexNum = position + 1;
            sort.mediaNumText.setText(Integer.toString(indexNum));
            MediaObject media = getMediaAt(position);
            if (media != null) {
                sort.bottomLayout.setVisibility(View.VISIBLE);
                sort.durationText.setVisibility(View.VISIBLE);
                sort.durationText.setText(PlaybackTimeFormatter.formatTime(mediaInfos.get(position).getDuration()));
                sort.typeIcon.setVisibility(View.VISIBLE);
                if (media.getMediaType()== MediaType.MEDIA_VIDEO_TYPE){
                    sort.typeIcon.setImageResource(R.drawable.veliteuisdk_edit_item_video);
                }else{
	                // For a non-video media, a VideoOb tag with isExtPic of 1 shows the text icon.
	                // Any other tag shows the image icon.
	                Object object = media.getTag();
	                if (object instanceof VideoOb) {
	                	VideoOb videoOb = (VideoOb) object;
	                    if (videoOb != null && videoOb.isExtPic == 1) {
	                        sort.typeIcon.setImageResource(R.drawable.veliteuisdk_edit_item_text);
	                    } else {
	                        sort.typeIcon.setImageResource(R.drawable.veliteuisdk_edit_item_image);
	                    }
	                } else {
	                    sort.typeIcon.setImageResource(R.drawable.veliteuisdk_edit_item_image);
	                }
                }


                // The thumbnail file path comes from the media. If the file does not exist yet, it
                // is made on the executor instead of on the binding call.
                final String path = TimeUtils.getThumbnailPath(media);
                if (!FileUtils.isExist(path)){
                    // The scene is captured so the callback can check that this holder still shows
                    // the same scene.
                    final Scene scene = scenes.get(position);
                    executor.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                        @Override
                        public void onBackground() {
                            // Works on media.copy() rather than on the bound object.
                            TimeUtils.saveThumbnail(media.copy(),path);
                        }

                        @Override
                        public void onEnd() {
                            // A position below 0 or past the list, or a different scene at that
                            // position, means the holder was reused or the list changed, so no
                            // image is set. If no file was written, the media's own path is loaded
                            // instead.
                            int current = sort.getAdapterPosition();
                            if (current < 0 || current >= scenes.size() || scenes.get(current) != scene) {
                                return;
                            }
                            if (!FileUtils.isExist(path)){
                                loadThumbnail(sort.cover,media.getMediaPath());
                            }else{
                                loadThumbnail(sort.cover,path);
                            }

                        }
                    });
                }else{
                    loadThumbnail(sort.cover,path);
                }
            }
        }
        // These long-press listeners are made again on every bind and hold the position from that
        // bind. They return false so the long press is not used up.
        sort.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedPosition = position;
                return false;
            }
        });
        sort.addButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedPosition = position;
                return false;
            }
        });

    }

    /**
     * 加载缩略图
     */
    public final void loadThumbnail(final ImageView imageView, String path) {
        // Thumbnails are requested at 150x150 and show the default drawable until they load.
        EditorImageLoader.loadImageWithPlaceholder(imageView, path, true, 150, 150,
                2, R.drawable.vepub_ve_default);
    }

    /**
     * Static, so every adapter instance shares one worker thread and up to 100 waiting tasks. The
     * empty rejection handler drops extra tasks without any error. Those rows retry on a later
     * bind, since their file is still missing.
     */
    public static final BlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<>(100);
    public static ThreadPoolExecutor executor;

    static {
        RejectedExecutionHandler rejectedHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            }
        };
        // A single worker runs the thumbnail tasks one at a time, in the order they were
        // submitted.
        executor = new ThreadPoolExecutor(1, 1, 2, TimeUnit.SECONDS, taskQueue, rejectedHandler);
    }

    public class PositionClickListener implements View.OnClickListener {
        public int position;

        public void setPosition(int groupIndex) {
            this.position = groupIndex;
        }

        @Override
        public void onClick(View v) {
            // Always reports isVideo as false, along with editable as it stands at click time.
            dispatchPositionChange(position, false, editable);

        }
    }

    public void dispatchPositionChange(int position, boolean isVideo, boolean editEnable) {
        // A click within 500 ms of the one before is ignored. lastClickTime is updated even for
        // ignored clicks. With clicks at 0, 300 and 900 ms, the first passes because lastClickTime
        // starts at 0, the one at 300 is ignored, and the one at 900 passes after a 600 ms gap.
        // currentPosition changes only when a listener is set.
        long d = System.currentTimeMillis() - lastClickTime;

        if (d > 500) {
            if (listener != null) {
                listener.onPositionChanged(position, isVideo, editEnable);
                currentPosition = position;
                notifyDataSetChanged();
            }
        }
        lastClickTime = System.currentTimeMillis();

    }

    @Override
    public SortMediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        final View view = inflater.inflate(R.layout.veliteuisdk_item_sort_media,
                viewGroup, false);
        SortMediaViewHolder sort = new SortMediaViewHolder(view);
        // Each holder gets one listener per control, and each listener is also kept in its view's
        // tag so binding can give it a new position.
        DeleteClickListener deleteClickListener = new DeleteClickListener();
        sort.partDelete.setOnClickListener(deleteClickListener);
        sort.partDelete.setTag(deleteClickListener);

        EditClickListener editClickListener = new EditClickListener();
        sort.addButton.setOnClickListener(editClickListener);
        sort.addButton.setTag(editClickListener);

        PositionClickListener positionClickListener = new PositionClickListener();
        sort.cover.setOnClickListener(positionClickListener);
        sort.cover.setTag(positionClickListener);
        return sort;
    }

    public class DeleteClickListener implements View.OnClickListener {
        public int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onDeleteClicked(position);
            }

        }
    }

    public class EditClickListener implements View.OnClickListener {
        public int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onEditClicked(position);
            }
        }
    }


    public void removeScene(int pos) {
        // Only indexes from 0 up to one before the last are removed, so the last scene stays.
        // mediaInfos is left unchanged.
        if (pos >= 0 && pos < scenes.size() - 1) {
            scenes.remove(pos);
            this.notifyDataSetChanged();
        }
    }

    public void resetCurrentPosition() {
        // Highlights the first row and rebinds everything.
        currentPosition = 0;
        notifyDataSetChanged();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }


    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Kept by reference. It must line up with scenes, because binding reads
     * mediaInfos.get(position) for every data row.
     */
    public void setMediaInfos(List<SortMediaInfo> mediaInfos) {
        this.mediaInfos = mediaInfos;
    }

    /**
     * Stored into the swipe flag read by isItemViewSwipeEnabled.
     */
    public void setDragEnabled(boolean editEnable) {
        this.dragEnabled = editEnable;
    }

    public void setOnItemClickListener(OnItemActionListener onItemClickListener) {
        this.listener = onItemClickListener;
    }
}
