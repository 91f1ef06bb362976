/*
 * Lets the user trim one media item, read from the argument bundle in onAttach. The range seek bar
 * starts at the item's trim start and end, and thumbnails come from a VirtualVideo that holds one
 * scene with just this item. Dragging reports seeks and range changes to the TrimListener as they
 * happen, and the sure button reports the final range through TimeUtils.toSeconds. Only a listener
 * set through setmListener before onCreateView gets the first range report, and every call to it
 * is null-checked.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;
import com.dalrivio.publik.ui.extrangseekbar.TrimRangeSeekbarPlus;

import unnamed.PlaybackTimeFormatter;
import unnamed.TimeUtils;

/**
 * 编辑视频
 */
public class MediaTrimFragment extends BaseFragment {
    public MediaObject media;
    /**
     * Set true when thumb 2 is released and false when thumb 3 is.
     */
    public boolean seeking;

    public TrimListener listener;

    public TextView startText, endText, durationText;
    public VideoThumbNailAlterView thumbnailView;
    public TrimRangeSeekbarPlus seekBar;

    /**
     * Bar length from TimeUtils.toMilliseconds of intrinsic duration divided by speed, so a higher
     * speed shortens it (speed 2 halves it).
     */
    public int duration = 0;
    /**
     * Trim bounds in the units media and listener use; the bar works on their toMilliseconds
     * values.
     */
    public float trimStart = 0f;
    public float trimEnd = 0f;

    public static MediaTrimFragment newInstance(MediaObject mediaObject) {
        Bundle args = new Bundle();
        MediaTrimFragment fragment = new MediaTrimFragment();
        args.putParcelable("object", mediaObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (null != args) {
            media = args.getParcelable("object");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_media_trim, container, false);
        setupViews();
        initSeekBar();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (thumbnailView != null) {
            thumbnailView.recycle();
            thumbnailView = null;
        }
    }

    @Override
    public int onBackPressed() {
        if (listener != null) {
            listener.onCancel();
        }
        return super.onBackPressed();
    }

    private String formatTime(long time) {
        // Negative times are shown as 0.
        return PlaybackTimeFormatter.format(Math.max(0l, time), true, true);
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.tvBottomTitle)).setText(getString(R.string.preview_trim));
        findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The range is read from the bar only on confirm and only when a listener
                    // exists.
                    trimStart = TimeUtils.toSeconds(seekBar.getSelectedMinValue());
                    trimEnd = TimeUtils.toSeconds(seekBar.getSelectedMaxValue());
                    listener.onRangeFinished(trimStart, trimEnd);
                }
            }
        });

        startText = (TextView) findViewById(R.id.tv_start);
        endText = (TextView) findViewById(R.id.tv_end);
        durationText = (TextView) findViewById(R.id.tv_duration);
        thumbnailView = (VideoThumbNailAlterView) findViewById(R.id.split_videoview);
        seekBar = (TrimRangeSeekbarPlus) findViewById(R.id.m_extRangeSeekBar);
    }

    private void initSeekBar() {
        // Without media the fragment leaves through onBackPressed before anything reads it.
        if (media == null) {
            onBackPressed();
            return;
        }
        trimStart = media.getTrimStart();
        trimEnd = media.getTrimEnd();

        // Gives the listener the starting range before any drag.
        if (listener != null)
            listener.onRangeChanged(TimeUtils.toMilliseconds(trimStart), TimeUtils.toMilliseconds(trimEnd));

        // Posted, so thumbnails start loading later on the UI thread.
        thumbnailView.post(new Runnable() {
            @Override
            public void run() {
                showPreview(media);
            }
        });

        updateTimeLabels(TimeUtils.toMilliseconds(trimStart), TimeUtils.toMilliseconds(trimEnd));
        duration = TimeUtils.toMilliseconds(media.getIntrinsicDuration() / media.getSpeed());
        seekBar.setHorizontalFadingEdgeEnabled(false);
        seekBar.setMoveMode(true);
        seekBar.setOnRangSeekBarChangeListener(new RangSeekBarBase.OnRangeSeekBarChangeListener() {

            // 0: no thumb pressed
            public int pressedThumb;

            @Override
            public void onSeeking(long start) {
                // Thumbs 1 and 2 move the range, so each step seeks, relabels and reports the new
                // selection; thumb 3 only seeks.
                switch (pressedThumb) {
                    case 1:
                    case 2:
                        if (listener != null)
                            listener.onSeek((int) start);
                        long startValue = seekBar.getSelectedMinValue();
                        long endValue = seekBar.getSelectedMaxValue();
                        updateTimeLabels(startValue, endValue);
                        if (listener != null)
                            listener.onRangeChanged(startValue, endValue);
                        break;
                    case 3:
                        if (listener != null) {
                            listener.onSeek((int) start);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSeekEnd(long position, long minValue, long maxValue) {
                // On release thumbs 1 and 2 seek and relabel again without a range report; thumb 3
                // only seeks.
                switch (pressedThumb) {
                    case 1:
                        if (listener != null) {
                            listener.onSeek((int) position);
                        }
                        updateTimeLabels(seekBar.getSelectedMinValue(), seekBar.getSelectedMaxValue());
                        break;
                    case 2:
                        seeking = true;
                        if (listener != null) {
                            listener.onSeek((int) position);
                        }
                        updateTimeLabels(seekBar.getSelectedMinValue(), seekBar.getSelectedMaxValue());
                        break;
                    case 3:
                        seeking = false;
                        if (listener != null) {
                            // After thumb 3 the seek goes to the released position.
                            listener.onSeek((int) position);
                        }
                        break;
                    default:
                        break;
                }
                // Reset so that seek events with no pressed thumb do nothing.
                pressedThumb = 0;
            }


            @Override
            public boolean onSeekStart(int thumb) {
                pressedThumb = thumb;
                if (listener != null) {
                    listener.onPause();
                }
                // Any press pauses playback when a listener exists; the result is true only for a
                // thumb other than 0.
                return pressedThumb != 0;
            }
        });
        // Posted to run later on the UI thread; the duration is set first, then the range and
        // progress inside it.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setDuration(duration);
                seekBar.setSelectedRange(TimeUtils.toMilliseconds(trimStart), TimeUtils.toMilliseconds(trimEnd));
                seekBar.setProgress(TimeUtils.toMilliseconds(trimStart));
            }
        });
    }

    public void updateTimeLabels(long startValue, long endValue) {
        startText.setText(formatTime(startValue));
        endText.setText(formatTime(endValue));
        // Length label is end minus start, e.g. 2000 and 5000 give 3000, and a negative length is
        // shown as 0.
        durationText.setText(formatTime(endValue - startValue));
    }

    public void syncProgress(int progress) {
        // Ignored until the bar exists and while isRunning is false.
        if (seekBar != null && isRunning) {
            seekBar.setProgress(progress);
        }
    }

    public final void showPreview(MediaObject mediaObject) {
        thumbnailView.setAutoLoad(true);
        // A new VirtualVideo is built for each call, so the thumbnails show this one media alone.
        VirtualVideo virtualVideo = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(mediaObject);
        virtualVideo.addScene(scene);
        thumbnailView.setVirtualVideo(1, virtualVideo);

        thumbnailView.startLoadPicture();
    }

    public interface TrimListener {

        void onPause();

        void onSeek(int position);

        void onRangeChanged(float start, float end);

        void onRangeFinished(float start, float end);

        void onCancel();
    }

    /**
     * Must be called before onCreateView for the first range report to reach the listener.
     */
    public void setmListener(TrimListener listener) {
        this.listener = listener;
    }
}
