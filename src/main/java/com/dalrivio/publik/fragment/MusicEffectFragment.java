/*
 * Lets the user pick a sound effect from a horizontal list, or open a separate panel through the
 * first entry to set a custom pitch. Changes go to the MediaObject when setMedia supplied one, and
 * otherwise to the MusicEditor parameter data and the host player. Opening the pitch panel first
 * saves the current effect and pitch in effectId and savedPitch, so back can restore them, while
 * confirm commits customPitch. Pitch bar drags are applied through one reused Runnable on a
 * main-thread handler: they wait 200 ms and run at once on release. Host roles come from the
 * attaching context, so onAttach must run before onCreateView and onViewCreated.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MusicFilterType;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.MusicEffectAdapter;

import java.util.ArrayList;

import unnamed.DialogUtils;
import unnamed.EditorPanel;
import unnamed.FilterItem;
import unnamed.FragmentHost;
import unnamed.ItemClickListener;
import unnamed.MusicEditor;

public class MusicEffectFragment extends BaseFragment {

    public static MusicEffectFragment newInstance() {
        return newInstance(false);
    }

    /**
     * The flag is stored under "param_gone_bottom_menu" and read back in onAttach.
     */
    public static MusicEffectFragment newInstance(boolean param) {
        Bundle args = new Bundle();
        args.putBoolean("param_gone_bottom_menu", param);
        MusicEffectFragment fragment = new MusicEffectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MusicEditor musicEditor;
    public EffectHost soundHost;
    public RecyclerView filterList;
    public MusicEffectAdapter effectAdapter;
    public View pitchPanel;
    public View effectPanel;
    /**
     * List row highlighted at creation. Row 1 is the normal effect in buildFilterItems, and it is
     * kept when no MusicEditor is attached.
     */
    public int selectedIndex = 1;
    /**
     * Committed pitch, as a fraction of the bar. It is read in onAttach and used in onViewCreated
     * to place the bar.
     */
    public float pitch = 0f;
    public MediaObject media;
    public TextView titleView;
    public FragmentHost fragmentHost;
    public EditorPanel editorPanel;
    /** The bottom bar stays hidden outside the pitch panel ("param_gone_bottom_menu"). */
    public boolean goneBottomMenu;
    public OnChangeListener changeListener;
    /**
     * Row that the discard dialog restores when it is accepted.
     */
    public int initialIndex = 0;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable applyPitchTask;
    public final float defaultPitch = 0.5f;
    /**
     * Pitch in force before the pitch panel opened; back restores it when that effect was custom.
     */
    public float savedPitch = defaultPitch;
    /**
     * Pitch taken from the bar as progress divided by max, e.g. 75 of 100 gives 0.75.
     */
    public float customPitch = 0.5f;

    public MusicEffectFragment() {
        // Built once in the constructor so that removeCallbacks can cancel the exact instance that
        // was posted. Without media, fragmentHost must be attached by the time it runs.
        applyPitchTask = () -> {
            if (media != null) {
                media.setMusicFilterType(MusicFilterType.MUSIC_FILTER_CUSTOM, customPitch);
            } else {
                fragmentHost.getPlayer().setMusicFilter(MusicFilterType.MUSIC_FILTER_CUSTOM, customPitch);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_music_effect, container, false);
        titleView = (TextView) findView(R.id.tvBottomTitle);
        titleView.setText(R.string.sound_effect);

        findView(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        findView(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (goneBottomMenu)
            findView(R.id.rlBottomMenu).setVisibility(View.GONE);

        pitchPanel = findView(R.id.pitchParent);
        effectPanel = findView(R.id.effectParent);
        filterList = (RecyclerView) findView(R.id.recyclerViewFilter);
        // Looked up here because onViewCreated reads it right after onCreateView returns.
        pitchBar = (SeekBar) findView(R.id.sbarPitch);

        filterList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        filterList.setItemAnimator(new DefaultItemAnimator());
        effectAdapter = new MusicEffectAdapter(getContext());
        effectAdapter.enableRepeatClick = true;
        // Row 0 is the custom entry: tapping it saves the current effect and pitch and opens the
        // pitch panel. Any other row stores its effect id, resets the pitch to the midpoint and
        // notifies both listeners.
        effectAdapter.setOnItemClickListener(new ItemClickListener<FilterItem>() {
            @Override
            public void onItemClick(int pos, FilterItem data) {
                if (pos == 0) {
                    // Shows the normally hidden bottom bar while the pitch panel is open;
                    // showEffectPanel hides it again.
                    if (goneBottomMenu) {
                        findView(R.id.rlBottomMenu).setVisibility(View.VISIBLE);
                        if (editorPanel != null)
                            editorPanel.onBottomMenuGone(false);

                    }
                    if (media != null) {
                        MusicFilterType filterType = media.getMusicFilterType();
                        // A media object with no filter yet counts as the normal effect, so
                        // effectId never comes from a null type.
                        if (filterType == null) {
                            filterType = MusicFilterType.MUSIC_FILTER_NORMAL;
                        }
                        effectId = filterType.ordinal();
                        savedPitch = media.getPitch();
                    } else {
                        effectId = musicEditor.getParamData().getSoundEffectId();
                        savedPitch = musicEditor.getParamData().getMusicPitch();
                    }
                    pitchPanel.setVisibility(View.VISIBLE);
                    effectPanel.setVisibility(View.GONE);
                    // Writes the custom id into the param data at once. This dereferences
                    // musicEditor even when media is set.
                    musicEditor.getParamData().setSoundEffectId(data.getId());
                } else {
                    musicEditor.getParamData().setSoundEffectId(data.getId());
                    if (media != null) {
                        // valueOf receives the id, which buildFilterItems sets to the enum
                        // ordinal. Without media, this branch changes only the param data.
                        media.setMusicFilterType(MusicFilterType.valueOf(data.getId()));
                    }
                    // Resets to the midpoint, e.g. a bar max of 100 gives progress 50.
                    pitch = customPitch = 0.5f;
                    pitchBar.setProgress((int) (pitchBar.getMax() * customPitch));
                    if (soundHost != null) {
                        soundHost.onEffectSelected();
                    }
                    if (changeListener != null) {
                        changeListener.onChange();
                    }
                }
            }
        });
        filterList.setAdapter(effectAdapter);

        ArrayList<FilterItem> items = buildFilterItems();
        // Highlights the row of the current effect, which comes from the param data or from the
        // media's filter type (null counting as normal). With no MusicEditor, selectedIndex stays
        // 1.
        if (musicEditor != null) {
            if (media == null) {
                int soundEffectId = musicEditor.getParamData().getSoundEffectId();
                selectedIndex = indexOfEffect(items, soundEffectId);
            } else {
                MusicFilterType filterType = media.getMusicFilterType();
                if (filterType == null) {
                    filterType = MusicFilterType.MUSIC_FILTER_NORMAL;
                }
                int soundEffectId = filterType.ordinal();
                selectedIndex = indexOfEffect(items, soundEffectId);
            }
            initialIndex = selectedIndex;
        }
        effectAdapter.setItems(items, selectedIndex);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending pitch update so the task does not run after the view is gone.
        handler.removeCallbacks(applyPitchTask);
    }

    /**
     * Ordinal of the effect active before the pitch panel opened. Only a tap on row 0 sets it, so
     * back from the pitch panel relies on that tap having happened.
     */
    public int effectId;

    @Override
    public int onBackPressed() {
        // In the pitch panel, back undoes the pitch edit instead of leaving. A custom effect
        // returns to savedPitch (0.3 with max 100 puts the bar at 30), and any other effect is
        // reapplied with the bar at the midpoint. Returning -1 keeps the fragment.
        if (isPitchPanelVisible()) {
            if (effectId == MusicFilterType.MUSIC_FILTER_CUSTOM.ordinal()) {
                pitchBar.setProgress((int) (pitchBar.getMax() * savedPitch));
                if (media != null) {
                    media.setMusicFilterType(MusicFilterType.MUSIC_FILTER_CUSTOM, savedPitch);
                } else {
                    fragmentHost.getPlayer().setMusicFilter(MusicFilterType.MUSIC_FILTER_CUSTOM, savedPitch);
                }
            } else {
                pitchBar.setProgress((int) (pitchBar.getMax() * 0.5f));
                if (media != null) {
                    media.setMusicFilterType(MusicFilterType.valueOf(effectId));
                } else {
                    fragmentHost.getPlayer().setMusicFilter(MusicFilterType.valueOf(effectId));
                }
            }
            // The param data gets the previous effect back only when no media is set.
            if (media == null) {
                musicEditor.getParamData().setSoundEffectId(effectId);
            }
            showEffectPanel();
            return -1;
        }
        // Outside the pitch panel, the discard dialog is shown and the base result is still
        // returned.
        showDiscardDialog();
        return super.onBackPressed();
    }

    private void showDiscardDialog() {
        DialogUtils.createAlertDialog(getContext(), getString(R.string.dialog_tips),
                getString(R.string.cancel_all_changed),
                getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, getString(R.string.sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Accepting puts the highlight back on initialIndex and hands control to
                        // the host.
                        effectAdapter.selectItem(initialIndex);
                        fragmentHost.onBack();
                    }
                }, false, null).show();
    }

    private void showEffectPanel() {
        pitchPanel.setVisibility(View.GONE);
        effectPanel.setVisibility(View.VISIBLE);
        // Hides the bottom bar only when it was hidden by argument; editorPanel is told either
        // way.
        hideBottomMenu();
        if (editorPanel != null)
            editorPanel.onBottomMenuGone(true);
    }

    public final void hideBottomMenu() {
        if (goneBottomMenu) {
            findView(R.id.rlBottomMenu).setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findView(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        findView(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Places the bar at the committed pitch (0.25 with max 100 gives 25) and syncs
        // customPitch, so a confirm without dragging keeps that pitch.
        pitchBar.setProgress((int) (pitchBar.getMax() * pitch));
        customPitch = pitch;
        pitchBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count, because setProgress calls from code pass fromUser false.
                // Each step cancels the pending task and reposts it 200 ms later, so only the last
                // position in a burst is applied.
                if (fromUser) {
                    customPitch = (float) progress / pitchBar.getMax();
                    handler.removeCallbacks(applyPitchTask);
                    handler.postDelayed(applyPitchTask, 200);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the final position is applied at once, without waiting out the delay.
                customPitch = (float) seekBar.getProgress() / seekBar.getMax();
                handler.removeCallbacks(applyPitchTask);
                handler.post(applyPitchTask);
            }
        });
    }

    /**
     * Tells which of the two panels is showing, which decides how confirm and back behave.
     */
    public final boolean isPitchPanelVisible() {
        return pitchPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * In the pitch panel, this commits customPitch and returns to the list. With media, the task
     * has already written to the media, so only the field changes. Outside the pitch panel, the
     * host finishes through onSure.
     */
    public void confirm() {
        if (isPitchPanelVisible()) {
            pitch = customPitch;
            if (media == null) {
                musicEditor.getParamData().setMusicPitch(customPitch);
                fragmentHost.getPlayer().setMusicFilter(MusicFilterType.MUSIC_FILTER_CUSTOM, customPitch);
            }
            showEffectPanel();
        } else {
            fragmentHost.onSure();
        }
    }

    /**
     * Returns the first row whose id matches, or 0 (the custom row) when none does; e.g. the boy
     * effect's ordinal gives 2.
     */
    public final int indexOfEffect(ArrayList<FilterItem> items, int effectId) {
        int index = 0;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            FilterItem item = items.get(i);
            if (item.getId() == effectId) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Thirteen rows, each pairing title i with a filter ordinal; the string array needs at least
     * 13 entries. Order matters: row 0 (custom) opens the pitch panel and row 1 (normal) is the
     * default selection.
     */
    public final ArrayList<FilterItem> buildFilterItems() {
        ArrayList<FilterItem> items = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(R.array.vepub_music_filter_titles);

        items.add(new FilterItem(stringArray[0], MusicFilterType.MUSIC_FILTER_CUSTOM.ordinal()));
        items.add(new FilterItem(stringArray[1], MusicFilterType.MUSIC_FILTER_NORMAL.ordinal()));
        items.add(new FilterItem(stringArray[2], MusicFilterType.MUSIC_FILTER_BOY.ordinal()));
        items.add(new FilterItem(stringArray[3], MusicFilterType.MUSIC_FILTER_GIRL.ordinal()));
        items.add(new FilterItem(stringArray[4], MusicFilterType.MUSIC_FILTER_MONSTER.ordinal()));
        items.add(new FilterItem(stringArray[5], MusicFilterType.MUSIC_FILTER_CARTOON.ordinal()));
        items.add(new FilterItem(stringArray[6], MusicFilterType.MUSIC_FILTER_REVERB.ordinal()));
        items.add(new FilterItem(stringArray[7], MusicFilterType.MUSIC_FILTER_ECHO.ordinal()));
        items.add(new FilterItem(stringArray[8], MusicFilterType.MUSIC_FILTER_ROOM.ordinal()));
        items.add(new FilterItem(stringArray[9], MusicFilterType.MUSIC_FILTER_DANCE.ordinal()));
        items.add(new FilterItem(stringArray[10], MusicFilterType.MUSIC_FILTER_KTV.ordinal()));
        items.add(new FilterItem(stringArray[11], MusicFilterType.MUSIC_FILTER_FACTORY.ordinal()));
        items.add(new FilterItem(stringArray[12], MusicFilterType.MUSIC_FILTER_ARENA.ordinal()));
        return items;
    }

    public void setChangeListener(OnChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * 变化监听
     */
    public interface OnChangeListener {
        void onChange();
    }


    public interface EffectHost {
        void onEffectSelected();
    }

    public void setMedia(MediaObject media) {
        this.media = media;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Each host role is optional here, but later code dereferences musicEditor and
        // fragmentHost without checks.
        if (context instanceof MusicEditor) {
            musicEditor = (MusicEditor) context;
        }
        if (context instanceof EffectHost) {
            soundHost = (EffectHost) context;
        }
        if (context instanceof FragmentHost) {
            this.fragmentHost = (FragmentHost) context;
        }
        // Read here, before onCreateView uses goneBottomMenu; missing arguments count as false.
        goneBottomMenu = getArguments() != null && getArguments().getBoolean("param_gone_bottom_menu");
        // setMedia must come before attach for the media pitch to be used. Without media, a
        // MusicEditor host is required at this point.
        if (media != null) {
            pitch = media.getPitch();
        } else {
            pitch = musicEditor.getParamData().getMusicPitch();
        }
    }

    public SeekBar pitchBar;

    public float getCustomPitchValue() {
        return customPitch;
    }

    /**
     * Runs the pitch task right away with the current customPitch and drops any delayed run still
     * waiting.
     */
    public void schedulePitchUpdate() {
        handler.removeCallbacks(applyPitchTask);
        handler.post(applyPitchTask);
    }
}
