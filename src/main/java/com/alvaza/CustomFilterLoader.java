/*
 * Turns an effect package on disk into a registered custom filter and wraps the result as a mask
 * id, filter effect, transition or animation. Each public method follows the same path: get the
 * app context, read config.json from the package folder, reject it when minCoreVer exceeds
 * AlvaZa.getVersionCode(), fill a VisualCustomFilter with shader paths, optional name, duration
 * and script, then hand textures and uniforms to CustomFilterParser. Each filter that gets an id
 * goes through registerFilter, which registers it and then broadcasts it locally. No state is kept
 * between calls.
 */
package com.alvaza;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.net.JSONObjectEx;
import com.alvaza.customFilter.TextureResource;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.models.VisualCustomFilter;
import com.alvaza.models.customfilter.IAnimation;
import com.alvaza.models.customfilter.IEffect;
import com.alvaza.models.customfilter.ITransition;
import com.alvaza.models.internal.AnimationEffect;
import com.alvaza.models.internal.FilterEffect;
import com.alvaza.models.internal.TransitionEffect;
import com.alvaza.utils.broadcast.LocalBroadcaster;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

import unnamed.SafeJsonArray;
import unnamed.SafeJson;

/**
 * @Description 路径 注册为VE效果
 * <br> Package：com.alvaza
 */
class CustomFilterLoader {

    /**
     * 根据资源路径注册遮罩滤镜
     *
     * @return 注册得到的滤镜 id，失败返回 -1
     */
    public static int registerMask(String localPath) {
        final Context context = EnhanceVideoEditor.getAppContext();
        // A null context, an empty path or a path that does not exist returns -1 before
        // config.json is read.
        if (null == context || TextUtils.isEmpty(localPath)
                || !FileUtils.isExist(localPath)) {
            new StringBuilder().append("registerMask: ").append(localPath)
                    .append(" context:").append(context);
            return -1;
        }
        final File roof = new File(localPath);
        // The package is treated as a folder whose config.json sits at its top level; an empty
        // read ends the call with -1 just below.
        String info = FileUtils.readTxtFile(new File(roof,
                "config.json"));

        if (TextUtils.isEmpty(info)) {
            return -1;
        }

        try {
            SafeJson config = new JSONObjectEx(info);
            int minCoreVer = config.optInt("minCoreVer", 0);
            // minCoreVer is read as 0 when absent; e.g. minCoreVer 5 against version code 4
            // returns -1 without building a filter.
            if (minCoreVer > AlvaZa.getVersionCode()) {
                return -1;
            }
            final VisualCustomFilter customFilter = new VisualCustomFilter();

            int customFilterVer = config.optInt("ver", 0);
            // The name is read only from version 2 configs onward; older configs leave it unset
            // here.
            if (customFilterVer >= 2) {
                String filterName = config.optString("name", "");
                customFilter.setName(filterName);
            }

            String fragmentShaderName = config.optString("fragShader");
            String vertexShaderName = config.optString("vertShader");
            // A fragment shader file that does not exist is skipped, and registration still goes
            // ahead without it.
            String fragmentShaderPath = new File(roof, fragmentShaderName)
                    .getAbsolutePath();
            if (FileUtils.isExist(fragmentShaderPath)) {
                customFilter.setFragmentShader(fragmentShaderPath);
            }

            // The vertex shader is optional: an empty name skips it, and so does a name whose file
            // is absent.
            if (!TextUtils.isEmpty(vertexShaderName)) {
                String vertexShaderPath = new File(roof, vertexShaderName)
                        .getAbsolutePath();
                if (FileUtils.isExist(vertexShaderPath)) {
                    customFilter.setVertexShader(vertexShaderPath);
                }
            }

            String filterPath = roof.getAbsolutePath();

            // Passing true lets CustomFilterParser.parseTextures put an inputImageTexture slot
            // first when the config lists at least one texture and none has resource type 1.
            CustomFilterParser.parseParams(config, customFilter,
                    filterPath, true, null);


            // loop check special texture
            TextureResource[] resources = customFilter.getTextureResources();
            // Resource type 2 is the type parseTexture gives to textures loaded from an image file
            // or from the mask image; the first match ends the loop.
            boolean isSpecial = false;
            if (resources != null) {
                for (TextureResource texture : resources) {
                    if (texture.getResourceType() == 2) {
                        isSpecial = true;
                        break;
                    }
                }
            }
            // Without a type-2 texture the current textures are copied into a new array and set
            // again; nothing is added here, unlike registerTransition, which puts from and to
            // first.
            if (!isSpecial) {
                List<TextureResource> list = new ArrayList<>();

                // Add other input textures
                if (resources != null) {
                    Collections.addAll(list, resources);
                }
                resources = new TextureResource[list.size()];
                list.toArray(resources);
                customFilter.setTextureResources(resources);
            }

            return registerFilter(context, customFilter);
        } catch (JSONException e) {
            // Malformed JSON or a failing parser step ends at the -1 below, with no filter
            // registered.
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Register the visual filter according to the resource path
     *
     * @return IEffect
     */
    public static IEffect registerEffect(String localPath) {
        final Context context = EnhanceVideoEditor.getAppContext();
        // Same guard as registerMask but returning null; unlike registerMask, an empty config.json
        // is not rejected before parsing.
        if (null == context || TextUtils.isEmpty(localPath)
                || !FileUtils.isExist(localPath)) {
            new StringBuilder().append("registerEffect: ").append(localPath)
                    .append(" context:").append(context);
            return null;
        }

        final File roof = new File(localPath);
        String info = FileUtils.readTxtFile(new File(roof,
                "config.json"));

        int filterId;
        FilterEffect filterEffect = null;
        try {
            SafeJson config = new JSONObjectEx(info);

            // The effect is created before the version check, so a JSONException thrown after this
            // point still returns it with only the fields set so far.
            filterEffect = new FilterEffect();

            int minCoreVer = config.optInt("minCoreVer", 0);
            if (minCoreVer > AlvaZa.getVersionCode()) {
                new StringBuilder()
                        .append("registerEffect: Current version not supported ! effectFilterInfo:")
                        .append(info);
                return null;
            }

            SafeJsonArray colorArray = config.optJSONArray("color");
            // Only four-element arrays reach parseColor from here; e.g. [255, 0, 0, 0.5] becomes
            // argb(127, 255, 0, 0).
            if (colorArray != null && colorArray.length() == 4) {
                int color = parseColor(colorArray);
                filterEffect.setColor(color);
            }

            // -1 marks an absent duration: "duration": 2.5 sets 2.5 on the effect, while a missing
            // key leaves the effect untouched and passes -1 onward, which parseEffectArray ignores
            // because it only applies values above 0.
            float duration = (float) config.optDouble("duration", -1);
            if (-1 != duration) {
                filterEffect.setDuration(duration);
            }

            // The illusion case builds no VisualCustomFilter and registers nothing; only the id is
            // stored on the effect.
            if (config.optString("builtIn", "").equals(
                    "illusion")) {
                // fixed id of the built-in illusion effect
                filterId = 65557;
                filterEffect.setFilterId(filterId);
            } else {
                int customFilterVer = config.optInt("ver", 0);
                VisualCustomFilter filter = null;
                SafeJsonArray effectArray = config
                        .optJSONArray("effect");
                // From version 2 an effect array is parsed entry by entry by parseEffectArray,
                // which may return null; otherwise the whole config is read as a single effect
                // with paths resolved against localPath.
                if (customFilterVer >= CustomFilterParser.SUPPORT_AE_EFFECT
                        && effectArray != null) {
                    // false here lets parseEffect add the inputImageTexture slot per entry, only
                    // when that entry's nit is absent or 0.
                    filter = CustomFilterParser.parseEffectArray(context, effectArray,
                            false, duration, localPath,
                            null);
                } else {
                    filter = new VisualCustomFilter();

                    if (customFilterVer >= CustomFilterParser.SUPPORT_AE_EFFECT) {
                        String filterName = config.optString("name", "");
                        filter.setName(filterName);
                    }
                    CustomFilterParser.parseEffect(context,
                            filter, false, config,
                            localPath, null);
                }
                if (null == filter) {
                    return null;
                }
                // has() is checked rather than the -1 value, so an explicit duration of -1 is
                // still applied to the filter.
                if (config.has("duration")) {
                    filter.setDuration(duration);
                }
                filterId = registerFilter(context, filter);
                filterEffect.setFilterId(filterId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filterEffect;
    }

    /**
     * Builds a transition from either a package folder with config.json or a single shader file. A
     * builtIn config returns a TransitionEffect by type without registering anything. Folder
     * packages get from and to as their first two textures unless a type-1 texture was parsed.
     */
    public static ITransition registerTransition(String localPath) {
        final Context context = EnhanceVideoEditor.getAppContext();
        if (null == context || TextUtils.isEmpty(localPath)
                || !FileUtils.isExist(localPath)) {
            new StringBuilder().append("registerTransition: ").append(localPath)
                    .append(" context:").append(context);
            return null;
        }

        VisualCustomFilter customFilter;
        final File roof = new File(localPath);
        // A folder is read as a config package; any other existing path is taken as a lone
        // fragment shader file.
        if (roof.isDirectory()) {
            String info = FileUtils.readTxtFile(new File(roof,
                    "config.json"));
            try {
                SafeJson config = new JSONObjectEx(info);
                int minCoreVer = config.optInt("minCoreVer", 0);
                if (minCoreVer > AlvaZa.getVersionCode()) {
                    new StringBuilder()
                            .append("registerTransition transition: Current version not supported ! localPath:")
                            .append(localPath);
                    return null;
                }

                String builtIn = config.optString("builtIn", "");
                // A non-empty builtIn value selects a ready-made transition type, so the shader
                // and texture fields below are not read.
                if (!TextUtils.isEmpty(builtIn)) {
                    customFilter = new VisualCustomFilter(true, builtIn);

                    return new TransitionEffect(customFilter.getTransition()
                            .getType());
                }

                customFilter = new VisualCustomFilter(true);
                int customFilterVer = config.optInt("ver", 0);
                if (customFilterVer >= CustomFilterParser.SUPPORT_AE_EFFECT) {
                    String filterName = config.optString("name", "");
                    customFilter.setName(filterName);
                }
                String fragmentShaderName = config.optString("fragShader");
                String vertexShaderName = config.optString("vertShader");

                String fragmentShaderPath = new File(roof,
                        fragmentShaderName).getAbsolutePath();
                if (FileUtils.isExist(fragmentShaderPath)) {
                    customFilter.setFragmentShader(fragmentShaderPath);
                }
                if (!TextUtils.isEmpty(vertexShaderName)) {
                    String vertexShaderPath = new File(roof,
                            vertexShaderName).getAbsolutePath();
                    if (FileUtils.isExist(vertexShaderPath)) {
                        customFilter.setVertexShader(vertexShaderPath);
                    }
                }
                // Duration defaults to 0 here, unlike the -1 value registerEffect uses for an
                // absent key.
                customFilter.setDuration((float) config.optDouble(
                        "duration", 0));
                String filterPath = roof.getAbsolutePath();
                // false keeps parseTextures from inserting inputImageTexture; the two transition
                // inputs are added below instead.
                CustomFilterParser.parseParams(config, customFilter,
                        filterPath, false, null);
                TextureResource[] resources = customFilter.getTextureResources();
                boolean isSpecial = false;
                if (resources != null) {
                    for (TextureResource texture : resources) {
                        // Type 1 is also the type parseTextures looks for before adding its input
                        // slot; when present, from and to are not added.
                        if (texture.getResourceType() == 1) {
                            isSpecial = true;
                            break;
                        }
                    }
                }

                if (!isSpecial) {
                    List<TextureResource> list = new ArrayList<>();

                    // Add other input textures
                    list.add(new TextureResource("from"));
                    // Order matters: from stays at index 0 and to at index 1, ahead of every
                    // texture parsed from the config.
                    list.add(new TextureResource("to"));
                    if (resources != null) {
                        Collections.addAll(list, resources);
                    }
                    resources = new TextureResource[list.size()];
                    list.toArray(resources);
                    customFilter.setTextureResources(resources);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed config returns null here, so nothing is registered for it.
                return null;
            }
        } else {
            customFilter = new VisualCustomFilter(true);
            // The file's text is read and that text, not a path, goes to setFragmentShader,
            // whereas the folder branch passes a file path.
            String fragmentShaderFile = FileUtils.readTxtFile(
                    context, roof.getAbsolutePath());
            customFilter.setFragmentShader(fragmentShaderFile);
            // A lone shader file gets exactly the two inputs from and to, with no parsed textures
            // or uniforms.
            customFilter.setTextureResources(new TextureResource[]{new TextureResource("from"), new TextureResource("to")});
        }

        // Both non-builtIn branches reach this registration, and the returned id becomes the
        // transition.
        int tt = registerFilter(context, customFilter);
        return new TransitionEffect(tt);
    }

    /**
     * Register animation according to resource
     */
    public static IAnimation registerAnim(String localPath) {
        final Context context = EnhanceVideoEditor.getAppContext();
        if (null == context || TextUtils.isEmpty(localPath)
                || !FileUtils.isExist(localPath)) {
            new StringBuilder().append("registerAnim: ").append(localPath)
                    .append(" context:").append(context);
            return null;
        }

        // Stays true unless the config sets a non-zero nit; it is passed to parseParams as the
        // add-input-texture flag.
        boolean isPolarPattern = true;
        final File roof = new File(localPath);
        String info = FileUtils.readTxtFile(new File(roof,
                "config.json"));
        // Unlike registerEffect and registerTransition, an empty config.json returns null before
        // parsing.
        if (TextUtils.isEmpty(info)) {
            return null;
        }

        try {
            SafeJson config = new JSONObjectEx(info);
            int minCoreVer = config.optInt("minCoreVer", 0);
            if (minCoreVer > AlvaZa.getVersionCode()) {
                return null;
            }
            VisualCustomFilter customFilter = new VisualCustomFilter();
            if (config.optInt("ver", 0) >= CustomFilterParser.SUPPORT_AE_EFFECT) {
                String filterName = config.optString("name", "");
                customFilter.setName(filterName);
            }

            // Duration is set only when the key exists; a present value that is not a number
            // becomes 0.
            if (config.has("duration")) {
                customFilter.setDuration((float) config.optDouble(
                        "duration", 0));
            }

            /**
             * 是否应用到全屏效果。
             */
            boolean isApply2FullScreen = config.optInt("applyScreen", 0) == 1;

            String fragmentShaderName = config.optString("fragShader");
            String vertexShaderName = config.optString("vertShader");

            String fragmentShaderPath = new File(roof,
                    fragmentShaderName).getAbsolutePath();
            if (FileUtils.isExist(fragmentShaderPath)) {
                customFilter.setFragmentShader(fragmentShaderPath);
            }
            if (!TextUtils.isEmpty(vertexShaderName)) {
                String vertexShaderPath = new File(roof,
                        vertexShaderName).getAbsolutePath();
                if (FileUtils.isExist(vertexShaderPath)) {
                    customFilter.setVertexShader(vertexShaderPath);
                }
            }

            // The script path is kept only when the file exists, checked through the
            // context-taking isExist overload that CustomFilterParser also uses.
            if (config.has("script")) {
                String scriptName = config.optString("script");
                String scriptPath = new File(roof, scriptName)
                        .getAbsolutePath();
                if (FileUtils.isExist(context, scriptPath)) {
                    customFilter.setScript(scriptPath);
                }
            }

            // optInt gives 0 for a missing nit, so by default the input texture is added; e.g. nit
            // 1 yields textures without inputImageTexture.
            if (config.optInt("nit") != 0) {
                isPolarPattern = false;
            }
            CustomFilterParser.parseParams(config, customFilter,
                    roof.getAbsolutePath(), isPolarPattern, null);

            TextureResource[] resources = customFilter.getTextureResources();
            boolean isSpecial = false;
            if (resources != null) {
                for (TextureResource texture : resources) {
                    // As in registerMask, type 2 marks an image-backed texture; without one the
                    // array is only copied into a fresh array.
                    if (texture.getResourceType() == 2) {
                        isSpecial = true;
                        break;
                    }
                }
            }

            if (!isSpecial) {
                List<TextureResource> list = new ArrayList<>();
                // Add other input textures
                if (resources != null) {
                    Collections.addAll(list, resources);
                }
                resources = new TextureResource[list.size()];
                list.toArray(resources);
                customFilter.setTextureResources(resources);
            }

            int fid = registerFilter(context, customFilter);
            // applyScreen equal to 1 marks the animation as full-screen; any other value or a
            // missing key gives false.
            AnimationEffect animationEffect = new AnimationEffect(fid,
                    isApply2FullScreen);
            return animationEffect;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers the filter with AlvaZa first and only then broadcasts it under
     * action_register_custom_filter with the filter as the _custom_filter extra, so receivers see
     * a filter that has already been registered. The id from registerCustomFilter is returned
     * unchanged.
     */
    private static int registerFilter(Context context, VisualCustomFilter filter) {
        int id = AlvaZa.registerCustomFilter(context, filter);
        Intent intent = new Intent("action_register_custom_filter");
        intent.putExtra("_custom_filter", filter);
        LocalBroadcaster.getInstance()
                .sendBroadcast(intent);
        return id;
    }

    /**
     * Converts a JSON color to an int: entries 0 to 2 are channel values cast to whole numbers,
     * and entry 3 is alpha as a fraction scaled by 255, e.g. [255, 128, 0, 0.5] gives argb(127,
     * 255, 128, 0). Three entries give an opaque rgb color; null, any other length or a
     * non-numeric entry gives Color.GREEN.
     */
    private static int parseColor(SafeJsonArray color) {
        try {
            if (null != color) {
                if (color.length() == 4) {
                    return Color.argb((int) (color.getDouble(3) * 255),
                            (int) color.getDouble(0), (int) color.getDouble(1),
                            (int) color.getDouble(2));
                }
                if (color.length() == 3) {
                    return Color.rgb((int) color.getDouble(0),
                            (int) color.getDouble(1), (int) color.getDouble(2));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Color.GREEN;
    }
}
