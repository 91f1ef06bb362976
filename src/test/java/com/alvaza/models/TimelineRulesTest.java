package com.alvaza.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.TimeFormatter2;
import unnamed.TimeUtils2;

/**
 * Timeline and time-range rules of media, scenes and the video.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineRulesTest {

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
        media.setTimeRange(8f, 2f);
        assertEquals(2f, media.getTrimStart(), 0f);
        assertEquals(8f, media.getTrimEnd(), 0f);
        media.setTimeRange(-1f, 0f);
        assertEquals(0f, media.getTrimStart(), 0f);
        assertEquals(10f, media.getTrimEnd(), 0f);
        media.setSpeed(2f);
        assertEquals(5f, media.getDuration(), 1e-6);
        media.setAngle(-90);
        assertEquals(270, media.getAngle());
        assertEquals(20, media.getWidth());
    }

    @Test
    public void sceneLastsToItsLatestMediaAndVideoChainsScenes() throws Exception {
        Scene first = VirtualVideo.createScene();
        MediaObject a = picture();
        MediaObject b = picture();
        b.setTimelineRange(2f, 5f);
        first.addMedia(a).addMedia(b);
        assertEquals(5f, first.getDuration(), 1e-6);
        Scene second = first.copy();
        second.getAllMedia().get(1).setSpeed(3f);
        assertEquals(5f, first.getDuration(), 1e-6);
        assertEquals(3f, second.getDuration(), 1e-6);
        VirtualVideo video = new VirtualVideo().addScene(first).addScene(second);
        assertEquals(8f, video.getDuration(), 1e-6);
    }

    @Test
    public void missingMediaIsRejected() {
        try {
            new MediaObject("/no/such/file.mp4");
            fail();
        } catch (InvalidArgumentException expected) {
        }
    }

    @Test
    public void timesConvertAndFormat() {
        assertEquals(1500, TimeUtils2.toMilliseconds(1.4996f));
        assertEquals(0.25f, TimeUtils2.toSeconds(250), 0f);
        assertEquals("01:05", TimeFormatter2.format(65_400, false, true));
        assertEquals("01:05.4", TimeFormatter2.format(65_400, true, true));
        assertEquals("1:00:00", TimeFormatter2.format(3_600_000, false, true));
        assertEquals("0:00:00", TimeFormatter2.format(-5, false, false));
    }
}
