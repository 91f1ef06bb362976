package com.dalrivio.lite.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.utils.AEFragmentUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The template rules the music album rests on: a downloaded zip is unpacked beside it, its
 * config.json gives the template's music, rate, opening and ending, backgrounds and blends (files
 * within the folder), and its animation file gives the fragment whose replaceable layers take the
 * user's media.
 */
@RunWith(RobolectricTestRunner.class)
public class AETemplateUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static File zip(File zip, String... namesAndTexts) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    public static final String ANIMATION = "{\"w\":720,\"h\":1280,\"fr\":25,\"ip\":0,\"op\":250,\"layers\":["
            + "{\"nm\":\"ReplaceablePic1\",\"ty\":2,\"ip\":0,\"op\":100},"
            + "{\"nm\":\"ReplaceableText1\",\"ty\":5,\"ip\":0,\"op\":250},"
            + "{\"nm\":\"ReplaceableVideoOrPic2\",\"ty\":2,\"ip\":100,\"op\":250},"
            + "{\"nm\":\"frame\",\"ty\":2,\"ip\":0,\"op\":250}]}";

    @Test
    public void templateZipIsUnpackedAndItsConfigRead() throws Exception {
        File zip = zip(folder.newFile("party.zip"),
                "config.json", "{\"duration\":10000,\"music\":\"music.mp3\",\"frameRate\":30,\"opening\":2,"
                        + "\"ending\":1.5,\"swDecode\":true,\"background\":[\"bg.mp4\"],"
                        + "\"blend\":[{\"file\":\"light.mp4\",\"type\":\"chroma\",\"mask\":\"mask.mp4\"},{\"file\":\"glow.mp4\"}],"
                        + "\"preProcess\":[{\"segment\":true}]}",
                "data.json", ANIMATION);

        AETemplateInfo info = AETemplateUtils.parseAE(zip.getPath());

        File dir = new File(folder.getRoot(), "party");
        assertEquals(dir.getAbsolutePath(), info.getDataPath());
        assertTrue(new File(dir, "data.json").isFile());
        assertEquals(10000f, info.getDurationMs(), 0);
        assertEquals(30, info.getFrameRate());
        assertEquals(2f, info.getOpening(), 0);
        assertEquals(1.5f, info.getEnding(), 0);
        assertTrue(info.isSwDecode());
        assertTrue(info.getProcessInfoList().get(0).isSegment());
        assertEquals(1, info.getBackground().size());
        assertEquals(2, info.getBlendEffectObject().size());
        BlendEffectObject light = info.getBlendEffectObject().get(0);
        assertEquals(BlendEffectObject.EffectObjectType.CHROMA, light.getEffectObjectType());
        assertEquals(new File(dir, "light.mp4").getAbsolutePath(), light.getMediaPath());
        assertEquals(new File(dir, "mask.mp4").getAbsolutePath(), light.getMaskMediaPath());
        assertEquals(BlendEffectObject.EffectObjectType.SCREEN, info.getBlendEffectObject().get(1).getEffectObjectType());
        // The music file named is not in the zip: the template has no music to play.
        assertNull(info.getMusic());

        // The template's folder stands for its animation file: 10 s at 720x1280, and the
        // replaceable picture and video layers (not the text one) take the user's media.
        AEFragmentInfo fragment = AEFragmentUtils.loadSync(info.getDataPath());
        assertEquals(10f, fragment.getDuration(), 0.001);
        assertEquals(720, fragment.getWidth());
        int edit = 0;
        for (Object layer : fragment.getLayers()) {
            if (((AEFragmentInfo.LayerInfo) layer).getLayerType() == AEFragmentInfo.LayerType.EDIT) {
                edit++;
            }
        }
        assertEquals(2, edit);
        assertEquals(4f, ((AEFragmentInfo.LayerInfo) fragment.getLayers().get(2)).getStartTime(), 0.001);
    }

    @Test
    public void zipWithoutConfigIsNoTemplate() throws Exception {
        File zip = zip(folder.newFile("broken.zip"), "data.json", ANIMATION);
        assertNull(AETemplateUtils.parseAE(zip.getPath()));

        // A template without the optional parts plays at 25 frames a second, with no opening,
        // ending, background or blend.
        AETemplateInfo plain = AETemplateUtils.parseAE(zip(folder.newFile("plain.zip"), "config.json", "{}").getPath());
        assertEquals(25, plain.getFrameRate());
        assertEquals(0f, plain.getOpening(), 0);
        assertFalse(plain.isSwDecode());
        assertTrue(plain.getBackground().isEmpty() && plain.getBlendEffectObject().isEmpty());
    }
}
