/*
 * Shows the host's scene list as a horizontal strip that can be reordered by dragging, and offers
 * buttons to add images, videos or ext photos, remove a scene, or delete one after a confirmation.
 * The host activity must implement SceneHost, Player and SceneEditor; onAttach casts it to all
 * three. The fragment reads and edits the host's own scene list. A drag swaps entries live and, on
 * release, posts a delayed message that selects the new position and calls build(). Playback time
 * is mapped back to a scene index by syncPositionToTime.
 */
package com.dalrivio.lite.demo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.DragRVAdapter;
import com.dalrivio.publik.ExtPhotoActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.listener.dragrv.CustomItemTouchHelper;
import com.dalrivio.publik.model.ExtPicInfo;
import com.dalrivio.publik.model.VideoOb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DragCallback;
import unnamed.DialogUtils;
import unnamed.ItemClickListener;
import unnamed.Player;

public class VideoTransitionFragment extends BaseFragment {

    /**
     * The same attached context in three roles, assigned in onAttach before any view exists.
     */
    public Player player;
    public SceneHost sceneHost;
    public SceneEditor sceneEditor;

    public RecyclerView recyclerView;
    public View addTransitionView;

    /**
     * Index of the scene that delete, remove and the transition button act on; set by clicks, by
     * time sync and by the drag-release message.
     */
    public int currentPosition;
    public final int noSelection = -1;

    /**
     * The only id showRemoveConfirm responds to; any other id shows no dialog.
     */
    public final int deleteRequestCode = 455;

    public ItemClickListener<Scene> itemClickListener = new DragRVAdapter.SceneActionListener<Scene>() {


        @Override
        public void onSceneClick(int position) {
            // Deleting is refused while one item or fewer is left. The toast text comes from the
            // media type of that scene's first media object, and falls back to the generic scene
            // message when the scene or its media list is missing or empty.
            if (adapter.getItemCount() <= 1) {
                int message = R.string.just_only_one_scene;
                Scene scene = adapter.getScene(position);
                if (scene != null) {
                    List<MediaObject> mediaObjects = scene.getAllMedia();
                    if (mediaObjects != null && mediaObjects.size() >= 1) {
                        MediaType type = mediaObjects.get(0).getMediaType();
                        if (type == MediaType.MEDIA_VIDEO_TYPE)
                            message = R.string.just_only_one_video;
                        else if (type == MediaType.MEDIA_IMAGE_TYPE)
                            message = R.string.just_only_one_image;
                    }
                }
                showToast(getString(message));
            } else {
                currentPosition = position;
                // currentPosition is stored before the dialog opens, because the confirm button
                // deletes whatever index it holds when pressed.
                showRemoveConfirm(deleteRequestCode);
            }
        }

        @Override
        public void onItemClick(int position, Scene scene) {
            selectAndSeek(position);
        }

        @Override
        public void onTransitionClick(int position) {
            currentPosition = position;
            sceneHost.removeSceneAt(position);
        }

        @Override
        public boolean hasTransition(int position) {
            // Positions past the end report no transition. Otherwise this needs the scene's first
            // media to carry a VideoOb tag, as ensureVideoTag sets, and reports true only when its
            // isExtPic equals 1.
            if (position >= sceneHost.getScenes().size())
                return false;
            MediaObject mediaObject = sceneHost.getScenes().get(position).getAllMedia().get(0);
            VideoOb obtag = (VideoOb) mediaObject.getTag();
            if (obtag == null) return false;
            return obtag.isExtPic == 1;
        }
    };

    public DragRVAdapter adapter;

    public final int selectMessageWhat = 301;

    /**
     * Receives the delayed drag-release message. It clears pendingPosition, then either selects
     * the drop target or just refreshes the adapter, and always asks the editor to rebuild
     * afterwards.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == selectMessageWhat) {

                pendingPosition = noSelection;
                int pos = msg.arg1;
                // arg1 holds targetPosition, and RecyclerView.NO_POSITION is -1, so a negative
                // value means no drop target was recorded.
                if (pos >= 0) {
                    adapter.setSelectedPosition(pos);
                    selectAndSeek(pos);
                } else {
                    adapter.notifyDataSetChanged();
                }
                sceneEditor.build();
            }
            return false;
        }
    });

    /**
     * Adapter position of the item picked up by the current drag, or -1. noSelection and
     * RecyclerView.NO_POSITION are both -1, so they can be compared with each other.
     */
    public int pendingPosition = noSelection;

    public static VideoTransitionFragment newInstance() {
        Bundle args = new Bundle();
        VideoTransitionFragment fragment = new VideoTransitionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast throws ClassCastException if the host lacks that interface.
        sceneHost = (SceneHost) context;
        player = (Player) context;
        sceneEditor = (SceneEditor) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.veliteuisdk_fragment_video_transition_layout, container, false);
        initViews();
        setupRecyclerView();
        return rootView;
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rvDrag);
        // Every scene's first media gets a VideoOb tag before the adapter binds, because
        // hasTransition casts that tag. Tags that already exist are kept, and new ones are marked
        // as not ext pic.
        List<Scene> scenes = sceneHost.getScenes();
        for (Scene scene : scenes) {
            MediaObject mediaObject = scene.getAllMedia().get(0);
            ensureVideoTag(mediaObject, 0, null);
        }
        findView(R.id.tvAddImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMediaPicker(false);
            }
        });
        findView(R.id.tvAddVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMediaPicker(true);
            }
        });
        findView(R.id.tvAddText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openExtPhoto();
            }
        });
        addTransitionView = findView(R.id.tvAddTransition);
        addTransitionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeCurrentScene();
            }
        });
    }

    /**
     * Both pickers use request code 800, the code onActivityResult checks.
     */
    private void openMediaPicker(boolean isVideo) {
        if (isVideo) {
            SelectMediaActivity.start(getContext(), false, SelectMediaActivity.TYPE_VIDEO, 0, 800);
        } else {
            SelectMediaActivity.start(getContext(), true, SelectMediaActivity.TYPE_IMAGE, 0, 800);
        }
    }

    private void openExtPhoto() {
        ExtPhotoActivity.startForResult(getContext(), 800);
    }

    /**
     * Does nothing when a tag already exists. Otherwise it builds a VideoOb from the trim start
     * and end, passed three times as pairs, then the ext-pic flag, the info and 0.
     */
    private void ensureVideoTag(MediaObject mediaObject, int isExtPic, ExtPicInfo info) {
        Object tag = mediaObject.getTag();
        if (tag == null) {
            mediaObject.setTag(new VideoOb(
                    mediaObject.getTrimStart(),
                    mediaObject.getTrimEnd(),
                    mediaObject.getTrimStart(),
                    mediaObject.getTrimEnd(),
                    mediaObject.getTrimStart(),
                    mediaObject.getTrimEnd(),
                    isExtPic,
                    info,
                    0));
        }
    }

    private void setupRecyclerView() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new DragRVAdapter(getContext(), sceneHost.getScenes());
        adapter.setOnItemClickListener(itemClickListener);
        CustomItemTouchHelper touchHelper = new CustomItemTouchHelper(new DragCallback() {
            // Drag state shared between onMove and onSelectedChanged. dragging turns true only
            // after a real move, and targetPosition is the latest drop slot.
            public boolean dragging = false;
            public int targetPosition = RecyclerView.NO_POSITION;

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

                // A new pick-up or release cancels any drop message not yet handled, so only the
                // latest release is applied.
                handler.removeMessages(selectMessageWhat);

                // Drag released on a new position: apply the reorder after a short delay
                if (pendingPosition != RecyclerView.NO_POSITION && pendingPosition != targetPosition && dragging && viewHolder == null && actionState == 0) {
                    dragging = false;
                    adapter.setTransitionEnabled(false);
                    Message message = new Message();
                    message.what = selectMessageWhat;
                    message.arg1 = targetPosition;
                    handler.sendMessageDelayed(message, 100L);
                } else {
                    // A pick-up, or a release that ends where it started, records the picked
                    // position and toggles transition markers. findViewHolderForAdapterPosition
                    // returns null for off-screen items, so only visible holders change.
                    dragging = false;
                    targetPosition = RecyclerView.NO_POSITION;
                    boolean isSelected = viewHolder != null;
                    if (isSelected) {
                        pendingPosition = viewHolder.getAdapterPosition();
                    } else {
                        pendingPosition = RecyclerView.NO_POSITION;
                    }
                    adapter.setTransitionEnabled(isSelected);
                    for (int i=0; i < adapter.getItemCount(); i++) {
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder instanceof DragRVAdapter.VH) {
                            ((DragRVAdapter.VH) holder).setTransitionVisible(isSelected);
                        }
                    }
                }
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int actionState) {

            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder targetViewHolder) {
                // Playback is paused before the scene order changes under it.
                if (player.isPlaying()) {
                    player.pause();
                }
                dragging = true;
                targetPosition = targetViewHolder.getAdapterPosition();
                // The swap is done on the host's list itself, so the host order follows the strip.
                // Each onMove call swaps one pair, so a long drag is a chain of swaps.
                Collections.swap(sceneHost.getScenes(), viewHolder.getAdapterPosition(), targetViewHolder.getAdapterPosition());
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), targetViewHolder.getAdapterPosition());
                return true;
            }

        });
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Selects through the host, which pauses playback. Clicks and drops take this path.
     */
    private void selectAndSeek(int position) {
        currentPosition = position;
        player.pause();
        sceneHost.selectScene(position);
        updateTransitionButton(position);
    }

    /**
     * Updates only the strip highlight and the button, without telling the host or pausing. Time
     * sync uses this so that playback keeps running.
     */
    private void selectPosition(int position) {
        currentPosition = position;
        adapter.setSelectedPosition(position);
        updateTransitionButton(position);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public final void removeCurrentScene() {
        player.pause();
        sceneHost.removeSceneAt(currentPosition);
    }

    /**
     * Removes the scene from the host list directly and keeps the index in range. Example: 3
     * scenes, delete index 2; count becomes 2 and currentPosition becomes 1. onSceneClick never
     * lets this run with a single item left.
     */
    private void deleteCurrentScene() {
        player.pause();
        Scene removed = sceneHost.getScenes().remove(currentPosition);
        int count = sceneHost.getScenes().size();
        if (currentPosition >= count) {
            currentPosition = count - 1;
        }
        adapter.setSelectedPosition(currentPosition);
        sceneEditor.onSceneRemoved(removed);
        updateTransitionButton(currentPosition);
    }

    /**
     * The "no" button does nothing, and the "yes" button deletes the scene at currentPosition.
     */
    public final void showRemoveConfirm(int id) {
        if (id == deleteRequestCode) {
            String message = getString(R.string.veliteuisdk_remove_item);
            DialogUtils.createAlertDialog(getContext(), "", message, getString(R.string.veliteuisdk_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, getString(R.string.veliteuisdk_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteCurrentScene();
                }
            }, false, null).show();
        }
    }

    public int lastScrolledPosition = 0;
    /**
     * Finds the scene whose cumulative duration first exceeds time. Example: durations 3, 2, 4 and
     * time 4 give totals 3 then 5, so index 1. A time at or past the total sum leaves index at
     * currentPosition, so nothing changes.
     */
    public void syncPositionToTime(float time) {
        int index = currentPosition;
        int count = sceneHost.getScenes().size();
        float totalTime = 0f;
        for (int i=0; i < count; i++) {
            totalTime += sceneHost.getScenes().get(i).getAllMedia().get(0).getDuration();
            if (time < totalTime) {
                index = i;
                break;
            }
        }
        if (index == currentPosition)
            return;
        selectPosition(index);
        // Scrolling is skipped when the strip was already scrolled to this index.
        if (lastScrolledPosition == index)
            return;
        // Moving backwards scrolls to two items before the index, and moving forwards scrolls to
        // the index itself.
        if (index < lastScrolledPosition)
            scrollToPosition(index - 2, recyclerView);
        else
            scrollToPosition(index, recyclerView);
        lastScrolledPosition = index;
    }


    /**
     * Inserts into the host list at position before tagging the media. The info is kept only for
     * ext pics (isExtPic 1), and an already tagged media object keeps its old tag.
     */
    public void addScene(MediaObject mediaObject, int position, Scene scene, int isExtPic, ExtPicInfo info) {
        List<Scene> scenes = sceneHost.getScenes();
        scenes.add(position, scene);
        adapter.notifyDataSetChanged();
        if (isExtPic == 1) {
            ensureVideoTag(mediaObject, isExtPic, info);
        } else {
            ensureVideoTag(mediaObject, isExtPic, null);
        }
    }

    /**
     * The button is disabled on the last item. Example: 5 items, position 4 disables it.
     */
    public final void updateTransitionButton(int position) {
        boolean enabled = position != adapter.getItemCount() - 1;
        addTransitionView.setEnabled(enabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the pickers started with code 800 refreshes the button
        // state.
        if (resultCode == Activity.RESULT_OK && requestCode == 800) {
            updateTransitionButton(currentPosition);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter cache is cleared together with the view.
        adapter.clearCache();
    }

    /**
     * Owner of the scene list. The fragment edits the returned list in place and relies on it
     * being the same instance each call.
     */
    public interface SceneHost {
        ArrayList<Scene> getScenes();
        void removeSceneAt(int position);
        void selectScene(int position);
    }

    /**
     * Told about removals and asked to rebuild after a reorder is applied.
     */
    public interface SceneEditor {
        void onSceneRemoved(Scene scene);
        void build();
    }
}
