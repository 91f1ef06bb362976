/*
 * Checks timing rules of MediaObject, Scene and VirtualVideo, TimelineHorizontalScrollView's
 * mapping from pixels to time and its listener calls, SubInfo rectangles, and the time conversion
 * and formatting helpers. Media are built from a small PNG written by picture(), and a path that
 * does not exist must be refused. The scroll tests lay the view out by hand or inside an activity,
 * and in the smooth case they step the animation frame by frame.
 */
package com.alvaza.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.SeekBarListener;
import unnamed.PlaybackTimeFormatter;
import unnamed.TimelineConfig;
import unnamed.TimeUtils;

/**
 * Timeline and time-range rules of media, scenes and the video.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineRulesTest {

    /**
     * Each call writes the same 40x20 PNG to the same path and wraps it in a new MediaObject.
     */
    private static MediaObject picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new MediaObject(file.getPath());
    }

    @Test
    public void trimRangeIsClampedOrderedAndScaledBySpeed() throws Exception {
        MediaObject media = picture();
        assertEquals(MediaType.MEDIA_IMAGE_TYPE, media.getMediaType());
        media.setIntrinsicDuration(10f);
        // A reversed range is put in order: 8, 2 becomes 2 to 8.
        media.setTimeRange(8f, 2f);
        assertEquals(2f, media.getTrimStart(), 0f);
        assertEquals(8f, media.getTrimEnd(), 0f);
        // A negative start is clamped to 0, and an end of 0 gives the full intrinsic length of 10.
        media.setTimeRange(-1f, 0f);
        assertEquals(0f, media.getTrimStart(), 0f);
        assertEquals(10f, media.getTrimEnd(), 0f);
        media.setSpeed(2f);
        // The full 10 s at speed 2 plays in 10 / 2 = 5 s.
        assertEquals(5f, media.getDuration(), 1e-6);
        media.setAngle(-90);
        // -90 is normalised to 270.
        assertEquals(270, media.getAngle());
        // Rotated a quarter turn, the 40x20 image reports the 20-pixel side as its width.
        assertEquals(20, media.getWidth());
    }

    @Test
    public void sceneLastsToItsLatestMediaAndVideoChainsScenes() throws Exception {
        Scene first = VirtualVideo.createScene();
        MediaObject a = picture();
        MediaObject b = picture();
        b.setTimelineRange(2f, 5f);
        first.addMedia(a).addMedia(b);
        // The scene lasts until its latest media ends, here b at 5.
        assertEquals(5f, first.getDuration(), 1e-6);
        Scene second = first.copy();
        // Speeding up b in the copy leaves the original alone; b still starts at 2 but its 3 s
        // span now takes 1 s, so the copy ends at 3.
        second.getAllMedia().get(1).setSpeed(3f);
        assertEquals(5f, first.getDuration(), 1e-6);
        assertEquals(3f, second.getDuration(), 1e-6);
        VirtualVideo video = new VirtualVideo().addScene(first).addScene(second);
        // Scenes play one after another: 5 + 3 = 8.
        assertEquals(8f, video.getDuration(), 1e-6);
    }

    @Test
    public void timelineScrollMapsPixelsToTimeAndTellsAppScrolls() {
        TimelineHorizontalScrollView timeline = new TimelineHorizontalScrollView(RuntimeEnvironment.getApplication());
        View line = new View(RuntimeEnvironment.getApplication());
        line.setMinimumWidth(5000);
        timeline.addView(line, new ViewGroup.LayoutParams(5000, 10));
        // A 500-pixel-wide view over a 5000-pixel line, measured and laid out by hand so it has
        // room to scroll.
        timeline.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        timeline.layout(0, 0, 500, 10);
        List<String> heard = new ArrayList<>();
        timeline.addScrollListener(new SeekBarListener() {
            @Override
            public void onScrollBegin(View view, int scrollX, int progress, boolean fromUser) {
            }

            @Override
            public void onScrollProgress(View view, int scrollX, int progress, boolean fromUser) {
                heard.add(scrollX + ":" + progress + ":" + fromUser);
            }

            @Override
            public void onScrollEnd(View view, int scrollX, int progress, boolean fromUser) {
            }
        });
        // Default scale: TimelineConfig's item width is its item duration.
        timeline.appScrollTo(TimelineConfig.itemWidth * 3 / 2, false);
        // Scrolling 1.5 item widths gives 1.5 item durations, in milliseconds.
        assertEquals(TimeUtils.toMilliseconds(TimelineConfig.itemDuration * 1.5f), timeline.getProgress());
        timeline.setDuration(10_000);
        timeline.setLineWidth(1000);
        timeline.appScrollTo(250, false);
        // After 10,000 ms are spread over a 1000-pixel line, 250 px maps to 250 / 1000 * 10000 =
        // 2500 ms.
        assertEquals(2500, timeline.getProgress());
        // The last progress call reports the scroll position, the time and that the scroll was not
        // made by the user.
        assertEquals("250:2500:false", heard.get(heard.size() - 1));

        SubInfo range = new SubInfo(100, 300, 40, "title", 7);
        range.offset(50);
        // offset(50) moves both ends by 50, so 100 to 300 becomes 150 to 350, with height 40.
        assertEquals(new Rect(150, 0, 350, 40), range.getRect());
        // Built from another SubInfo, it keeps the end of 350 and takes the new height of 20.
        SubInfo selection = new SubInfo(range, 20);
        assertEquals(350, selection.getEnd());
        assertEquals(20, selection.getRect().height());
    }

    @Test
    public void smoothAppScrollIsToldSmoothUntilItEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimelineHorizontalScrollView timeline = new TimelineHorizontalScrollView(activity);
        View line = new View(activity);
        line.setMinimumWidth(5000);
        timeline.addView(line, new ViewGroup.LayoutParams(5000, 10));
        // This time the view is attached to an activity window and idled, so it is laid out and
        // can animate.
        activity.setContentView(timeline, new ViewGroup.LayoutParams(500, 10));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> heard = new ArrayList<>();
        timeline.setScrollViewListener((scrollX, fromUser, smooth) -> heard.add(fromUser + ":" + smooth));

        timeline.appScrollTo(1000, true);
        for (int frame = 0; frame < 60; frame++) { // the frames' draws step the animation
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll is called by hand on each 16 ms frame, about 960 ms over the 60
            // frames.
            timeline.computeScroll();
        }
        assertEquals(1000, timeline.getScrollX());
        assertTrue(heard.size() > 1);
        // Every call during the animation reported a smooth scroll that was not made by the user.
        assertEquals(Collections.nCopies(heard.size(), "false:true"), heard);
        // Once the animation is over, a scroll the app makes at once is not smooth.
        timeline.setPreScrollX(200);
        assertEquals("false:false", heard.get(heard.size() - 1));
    }

    @Test
    public void missingMediaIsRejected() {
        try {
            // fail() is reached only if the constructor accepts a path that does not exist.
            new MediaObject("/no/such/file.mp4");
            fail();
        } catch (InvalidArgumentException expected) {
        }
    }

    @Test
    public void timesConvertAndFormat() {
        // 1.4996 s is 1499.6 ms, which rounds to 1500.
        assertEquals(1500, TimeUtils.toMilliseconds(1.4996f));
        assertEquals(0.25f, TimeUtils.toSeconds(250), 0f);
        // 65,400 ms shows as 01:05, with the 400 ms dropped; setting the second argument adds the
        // tenths as .4.
        assertEquals("01:05", PlaybackTimeFormatter.format(65_400, false, true));
        assertEquals("01:05.4", PlaybackTimeFormatter.format(65_400, true, true));
        // One hour switches to the form with hours.
        assertEquals("1:00:00", PlaybackTimeFormatter.format(3_600_000, false, true));
        // -5 ms shows as zero, here in the hour form.
        assertEquals("0:00:00", PlaybackTimeFormatter.format(-5, false, false));
    }
}
