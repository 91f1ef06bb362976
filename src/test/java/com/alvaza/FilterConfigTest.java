/*
 * Tests engine pieces with no GL context and no UI: CustomFilterParser turning a JSON effect array
 * and a shader folder into a VisualCustomFilter, TemplateLoader resolving a template's music file,
 * and ViewportMath's fit and fill rectangles. BitmapTexture is bound through a GLCanvas stub whose
 * GLId records every texture id it generates and deletes.
 */
package com.alvaza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.alvaza.customFilter.UniformValue;
import com.alvaza.gles.BasicTexture;
import com.alvaza.gles.BitmapTexture;
import com.alvaza.gles.GLCanvas;
import com.alvaza.gles.GLId;
import com.alvaza.internal.editor.modal.ViewportMath;
import com.alvaza.models.VisualCustomFilter;
import com.alvaza.models.theme.AudioParams;
import com.alvaza.models.theme.TemplateLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import unnamed.SafeJsonArray;

/**
 * Filter package configs are read into the engine's filter model; the preview is fitted or
 * filled into its surface; a texture gives back its GL storage when yielded.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterConfigTest {

    @Test
    public void effectConfigGivesShaderUniformKeyFramesAndDuration() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "glow");
        dir.mkdirs();
        // Only the fragment shader is written; the config's vertex shader names a file that is not
        // in the folder.
        try (FileWriter writer = new FileWriter(new File(dir, "frag.glsl"))) {
            writer.write("void main() {}");
        }
        SafeJsonArray effects = new SafeJsonArray("[{\"name\":\"glow\",\"fragShader\":\"frag.glsl\","
                + "\"vertShader\":\"missing.glsl\",\"uniformParams\":[{\"paramName\":\"strength\","
                + "\"type\":\"float\",\"frameArray\":[{\"time\":0.5,\"value\":0.2},"
                + "{\"time\":1.2,\"value\":[0.4]}]},{\"paramName\":\"mode\",\"type\":\"int\","
                + "\"repeat\":1,\"frameArray\":[{\"time\":1,\"value\":[3,9]}]}]}]");

        // The 2f passed here is the duration read back below, and the folder path is where the
        // shader names are looked up.
        VisualCustomFilter filter = CustomFilterParser.parseEffectArray(context, effects, false, 2f,
                dir.getPath(), null);

        assertEquals("glow", filter.getName());
        assertEquals(2f, filter.getDuration(), 0f);
        assertEquals(new File(dir, "frag.glsl").getPath(), filter.getFragmentShader());
        // The vertex shader file is missing, so no path is kept for it.
        assertNull(filter.getVertexShader());
        UniformValue[] strength = filter.getUniformValues("strength");
        assertEquals(2, strength.length);
        // Key-frame times in seconds become milliseconds, and each value spans from the previous
        // time to its own: 0 to 500 for 0.5 s, then 500 to 1200 for 1.2 s.
        assertEquals(0, strength[0].getTimelineFrom());
        assertEquals(500, strength[0].getTimelineTo());
        // A plain 0.2 and a one-entry array [0.4] are both read as float arrays.
        assertArrayEquals(new float[]{0.2f}, strength[0].getFloatArrayValue(), 0f);
        assertEquals(500, strength[1].getTimelineFrom());
        assertEquals(1200, strength[1].getTimelineTo());
        assertArrayEquals(new float[]{0.4f}, strength[1].getFloatArrayValue(), 0f);
        // For the int uniform with value [3, 9], getIntegerValue gives 3, the array's first entry.
        assertEquals(3, filter.getUniformValues("mode")[0].getIntegerValue());
        assertFalse(filter.useByTransition());
    }

    @Test
    public void templateFilesAreFoundInTheTemplatesFolder() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mv");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "config.json"))) {
            // The music is named relative to the template, as bg.mp3 with no folder.
            writer.write("{\"ver\":1,\"name\":\"mv\",\"middle\":{\"backgrounds\":[{\"music\":\"bg.mp3\",\"duration\":2}]}}");
        }
        AudioParams params = new AudioParams();
        TemplateLoader.getInstance().load(params, dir.getPath());
        // The loader resolves the relative name against the template folder into an absolute path.
        assertEquals(new File(dir, "bg.mp3").getAbsolutePath(), params.getAudioClips().get(0).getMusicPath());
    }

    @Test
    public void previewIsFittedOrFilledCentred() {
        Rect out = new Rect();
        // Fit into 1000x1000 at aspect 2: full width, height 1000 / 2 = 500, centred with top
        // (1000 - 500) / 2 = 250.
        ViewportMath.fitViewport(1000, 1000, 2f, out);
        assertEquals(new Rect(0, 250, 1000, 750), out);
        // Fit into 1000x500 at aspect 0.5: full height, width 500 * 0.5 = 250, centred with left
        // (1000 - 250) / 2 = 375.
        ViewportMath.fitViewport(1000, 500, 0.5f, out);
        assertEquals(new Rect(375, 0, 625, 500), out);
        // fillViewport takes the aspect first; filling 1000x1000 at aspect 2 gives width 2000,
        // which overflows both sides by 500.
        ViewportMath.fillViewport(2f, 1000, 1000, out);
        assertEquals(new Rect(-500, 0, 1500, 1000), out);
        // Filling 1000x500 at aspect 0.5 gives full width and height 2000, with top (500 - 2000) /
        // 2 = -750.
        ViewportMath.fillViewport(0.5f, 1000, 500, out);
        assertEquals(new Rect(0, -750, 1000, 1250), out);
    }

    @Test
    public void yieldedTextureIsDeletedBeforeItIsBoundAgain() {
        // Entry id - 1 holds the id while the texture is live and 0 once it is deleted.
        List<Integer> live = new ArrayList<>();
        GLId ids = new GLId() {
            @Override
            public int generateTexture() {
                // Ids are handed out as 1, 2, 3 and so on, one new entry per call.
                live.add(live.size() + 1);
                return live.size();
            }

            @Override
            public void deleteTexture(int textureId) {
                live.set(textureId - 1, 0);
            }
        };
        GLCanvas canvas = new GLCanvas() {
            @Override
            public GLId getGLId() {
                return ids;
            }

            // No-op stubs, so binding runs without any GL calls.
            @Override
            public void initializeTextureSize(BasicTexture texture, int format, int type) {
            }

            @Override
            public void setTextureParameters(BasicTexture texture) {
            }
        };
        BitmapTexture texture = new BitmapTexture(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        texture.onBind(canvas);
        texture.yield();
        texture.onBind(canvas);

        // The first bind generated id 1, yield deleted it, and the second bind generated id 2,
        // giving [0, 2].
        assertEquals(2, live.size());
        assertEquals(0, (int) live.get(0));
        assertEquals(2, (int) live.get(1));
    }
}
