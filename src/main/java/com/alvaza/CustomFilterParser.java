package com.alvaza;

import android.content.Context;
import android.renderscript.Matrix4f;
import android.text.TextUtils;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.customFilter.TextureResource;
import com.alvaza.customFilter.TextureResource.TextureFilterMode;
import com.alvaza.customFilter.TextureResource.TextureWarpMode;
import com.alvaza.customFilter.UniformValue;
import com.alvaza.models.VisualCustomFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;

import unnamed.SafeJsonArray;
import unnamed.SafeJson;

/**
 * @Description 解析json
 * <br> Package：com.alvaza
 */
class CustomFilterParser {

    /**
     * 配置中 name 与 effect 数组生效的最低版本
     */
    protected final static int SUPPORT_AE_EFFECT = 2;

    /**
     * Two passes over the array: the first builds and parses a filter for each entry, keyed by its
     * required name; the second looks up each inputEffect name among those filters, skipping names
     * that match no entry. When exactly one filter results, it is returned.
     */
    public static VisualCustomFilter parseEffectArray(Context context,
                                                      SafeJsonArray effectArray,
                                                      boolean isAddInputTexture, float effectDuring,
                                                      String parentPath, String maskImage)
            throws JSONException {
        // LinkedHashMap keeps config order; a later entry with the same name replaces the earlier
        // one in the map.
        LinkedHashMap<String, VisualCustomFilter> filters = new LinkedHashMap<String, VisualCustomFilter>();
        List<VisualCustomFilter> inputs;
        VisualCustomFilter root = null;
        String effectPath = parentPath;
        for (int i = 0; i < effectArray.length(); i++) {
            SafeJson jsonObject = effectArray.getJSONObject(i);
            VisualCustomFilter filter;
            String builtIn = jsonObject.optString("builtIn", "");
            if (!TextUtils.isEmpty(builtIn)) {
                filter = new VisualCustomFilter(false, builtIn);
            } else {
                filter = new VisualCustomFilter();
            }
            // Duration is set before parseEffect because parseTextures reads getDuration to time
            // image sequences; values of 0 or below, such as registerEffect's -1, are ignored.
            if (effectDuring > 0) {
                filter.setDuration(effectDuring);
            }
            // getString throws JSONException when name is missing, which ends the whole parse.
            filter.setName(jsonObject.getString("name"));
            filters.put(filter.getName(), filter);
            parseEffect(context, filter, isAddInputTexture, jsonObject, effectPath, maskImage);
        }

        inputs = new ArrayList<>();
        for (int i = 0; i < effectArray.length(); i++) {
            SafeJson jsonObject = effectArray.getJSONObject(i);
            SafeJsonArray inputFilter = jsonObject.optJSONArray("inputEffect");
            // Entries without an inputEffect array, or with an empty one, take no part in the
            // second pass.
            if (inputFilter == null || inputFilter.length() <= 0) {
                continue;
            }
            VisualCustomFilter fc = filters.get(jsonObject.getString("name"));
            if (fc == null) {
                continue;
            }
            List<VisualCustomFilter> ps = new ArrayList<>();
            for (int j = 0; j < inputFilter.length(); j++) {
                VisualCustomFilter f = filters.get(inputFilter.getString(j));
                if (f == null) {
                    continue;
                }
                ps.add(f);
                inputs.add(f);
            }
        }

        // A single entry becomes the returned filter whatever its inputEffect list says.
        if (filters.size() == 1) {
            root = filters.entrySet().iterator().next().getValue();
        } else {
            for (VisualCustomFilter cf : inputs) {
                filters.remove(cf.getName());
            }
            for (VisualCustomFilter cf : filters.values()) {
            }
        }

        return root;
    }

    /**
     * Returns null for a null array, otherwise one float per element; a non-numeric element throws
     * JSONException.
     */
    private static float[] parseFloatArray(SafeJsonArray floatArray)
            throws JSONException {
        float[] f = null;
        if (floatArray != null) {
            int size = floatArray.length();
            f = new float[size];
            for (int i = 0; i < size; i++) {
                f[i] = (float) floatArray.getDouble(i);
            }
        }
        return f;
    }

    /**
     * Resolves fragShader, vertShader and script against parentPath and keeps each one only when
     * the context-based existence check finds the file. It then parses textures and uniforms into
     * the same filter.
     */
    public static void parseEffect(Context context, VisualCustomFilter customFilter, boolean isAddInputTexture,
                                   SafeJson jsonObject, String parentPath, String maskImage)
            throws JSONException {
        String fragmentShaderName = jsonObject.optString("fragShader");
        String fragmentShaderPath = resolvePath(parentPath,
                fragmentShaderName);
        if (FileUtils.isExist(context, fragmentShaderPath)) {
            customFilter.setFragmentShader(fragmentShaderPath);
        }
        String vertexShaderName = jsonObject.optString("vertShader");
        if (!TextUtils.isEmpty(vertexShaderName)) {
            String vertexShaderPath = resolvePath(parentPath,
                    vertexShaderName);
            if (FileUtils.isExist(context, vertexShaderPath)) {
                customFilter.setVertexShader(vertexShaderPath);
            }
        }

        if (jsonObject.has("script")) {
            String scriptName = jsonObject.optString("script");
            String scriptPath = resolvePath(parentPath, scriptName);
            if (FileUtils.isExist(context, scriptPath)) {
                customFilter.setScript(scriptPath);
            }
        }
        // With true, textures are parsed without the inputImageTexture slot; with false, the slot
        // is added only when nit is absent or 0.
        if (isAddInputTexture) {
            parseParams(jsonObject, customFilter, parentPath, false, maskImage);
        } else {
            parseParams(jsonObject, customFilter, parentPath,
                    jsonObject.optInt("nit") == 0, maskImage);
        }
    }

    /**
     * Passes a null context to parseAllParams, so the existence checks in parseTexture run with a
     * null context.
     */
    public static void parseParams(SafeJson jsonObject,
                                   VisualCustomFilter customFilter, String parentPath, boolean isAddInputTexture,
                                   String maskImage) throws JSONException {
        parseAllParams(null, jsonObject, customFilter, parentPath, isAddInputTexture,
                maskImage);
    }

    /**
     * Textures are read before uniforms; a missing textureParams or uniformParams array leaves
     * that part of the filter unchanged.
     */
    public static void parseAllParams(Context context, SafeJson jsonObject,
                                      VisualCustomFilter customFilter, String parentPath, boolean isAddInputTexture,
                                      String maskImage) throws JSONException {
        parseTextures(context, jsonObject.optJSONArray("textureParams"), customFilter,
                parentPath, isAddInputTexture, maskImage);
        parseUniforms(jsonObject.optJSONArray("uniformParams"),
                customFilter);
    }

    /**
     * Reads four rows into a row-major array at index row*4+col; a null array or one without
     * exactly four rows gives an all-zero matrix, and short rows leave their remaining cells at 0.
     */
    private static Matrix4f parseMatrix(SafeJsonArray matrixArray)
            throws JSONException {
        float[] mat = new float[16];
        if (matrixArray != null && matrixArray.length() == 4) {

            for (int row = 0; row < 4; row++) {
                SafeJsonArray array = matrixArray.getJSONArray(row);
                int size = array.length();
                for (int col = 0; col < size; col++) {
                    mat[row * 4 + col] = (float) array.getDouble(col);
                }
            }
        }
        return new Matrix4f(mat);
    }

    private static void parseUniforms(SafeJsonArray uniformParams,
                                      VisualCustomFilter customFilter) throws JSONException {
        // Each object in uniformParams becomes one uniform, in array order; a null or empty array
        // sets nothing.
        if (uniformParams != null) {
            int size = uniformParams.length();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    SafeJson u = uniformParams.getJSONObject(i);
                    parseUniform(u, customFilter);
                }
            }
        }
    }

    /**
     * Turns a frameArray of keyframes into consecutive UniformValue spans: each frame runs from
     * the previous frame's time to its own, in milliseconds, and the first starts at 0, e.g. times
     * 0.5 and 1.2 give spans 0 to 500 and 500 to 1200. The type, matched case-insensitively, picks
     * the value form; a missing or empty frameArray sets no uniform.
     */
    private static void parseUniform(SafeJson jsonObject,
                                     VisualCustomFilter customFilter) throws JSONException {
        String type = jsonObject.optString("type", "");
        SafeJsonArray periods = jsonObject.optJSONArray("frameArray");

        if (periods != null) {
            int size = periods.length();
            if (size > 0) {
                UniformValue[] uniformValues = new UniformValue[size];
                int lastT = 0;
                for (int i = 0; i < size; i++) {
                    SafeJson frame = periods.getJSONObject(i);
                    // time is in seconds; a missing time reads as NaN, which the int cast turns
                    // into 0.
                    int t = (int) ((float) frame.optDouble("time") * 1000.0F);
                    if ("floatArray"
                            .equalsIgnoreCase(type)) {
                        float[] floats = parseFloatArray(frame
                                .getJSONArray("value"));
                        if (floats != null) {
                            uniformValues[i] = new UniformValue(lastT, t,
                                    floats);
                        }
                    } else if ("float"
                            .equalsIgnoreCase(type)) {
                        SafeJsonArray floatA = frame
                                .optJSONArray("value");
                        float[] floats;
                        if (floatA != null) {
                            // A float value may be given as an array or as a single number; a
                            // missing number defaults to 0.
                            floats = parseFloatArray(frame
                                    .optJSONArray("value"));
                        } else {
                            floats = new float[]{(float) frame
                                    .optDouble("value", 0)};
                        }
                        uniformValues[i] = new UniformValue(lastT, t, floats);
                    } else if ("matrix4x4"
                            .equalsIgnoreCase(type)) {
                        SafeJsonArray matrixArray = frame
                                .getJSONArray("value");
                        UniformValue u = new UniformValue(lastT, t);
                        u.setValue(parseMatrix(matrixArray));
                        uniformValues[i] = u;
                    } else if ("int".equalsIgnoreCase(type)) {
                        SafeJsonArray intA = frame.optJSONArray("value");
                        if (intA != null) {
                            // For int, an array supplies only its first element.
                            uniformValues[i] = new UniformValue(lastT, t,
                                    intA.getInt(0));
                        } else {
                            uniformValues[i] = new UniformValue(lastT, t,
                                    frame.optInt("value", 0));
                        }
                    }
                    // lastT advances even for an unknown type, whose slot in the array stays null.
                    lastT = t;
                }

                // repeat equal to 1 passes true as the last argument; a missing key or any other
                // value passes false.
                customFilter.setUniform(jsonObject.optString("paramName"),
                        uniformValues,
                        jsonObject.optInt("repeat", 0) == 1);
            }
        }
    }

    /**
     * Builds the texture list from textureParams using the filter's current duration; if the list
     * ends up empty, the filter's existing textures are left as they are.
     */
    private static void parseTextures(Context context, SafeJsonArray textures,
                                      VisualCustomFilter customFilter, String parentPath,
                                      boolean isAddInputTexture, String maskImage) throws JSONException {
        List<TextureResource> textureAdd = new ArrayList<>();

        for (int i = 0; null != textures && i < textures.length(); i++) {
            SafeJson so = textures.getJSONObject(i);

            parseTexture(context, so, customFilter.getDuration(), textureAdd, parentPath, maskImage);
        }

        if (textureAdd.size() > 0) {
            boolean isIlluFilter = false;
            for (TextureResource texture : textureAdd) {
                if (texture.getResourceType() == 1) {
                    isIlluFilter = true;
                    break;
                }
            }
            // inputImageTexture is inserted at index 0, before every parsed texture, only when the
            // flag is set and no parsed texture has resource type 1.
            if (!isIlluFilter && isAddInputTexture) {
                textureAdd.add(0, new TextureResource("inputImageTexture"));
            }
            TextureResource[] resources = new TextureResource[textureAdd
                    .size()];
            textureAdd.toArray(resources);
            customFilter.setTextureResources(resources);
        }
    }

    public static String resolvePath(String parentPath, String external) {
        String prefix = "asset://";
        boolean isAssets = parentPath.startsWith(prefix);
        // The prefix is removed so that File joins the bare path; the flag above puts it back
        // afterwards.
        parentPath = parentPath.replaceFirst(prefix, "");

        File file = new File(parentPath, external);
        String path = file.toString();

        if (isAssets) {
            path = prefix + path;
        }

        return path;
    }

    /**
     * Adds at most one TextureResource for a texture object. A string source is one image file of
     * resource type 2, an array source is a frame sequence, and without a source a texture is
     * added only for currentFrameTexture.
     */
    private static void parseTexture(Context context, SafeJson texObj,
                                     float effectDuring, List<TextureResource> texturesAdd,
                                     String parentPath, String maskImage) {
        String paramName = texObj.optString("paramName", "");
        if (texObj.has("source")) {
            Object source = texObj.opt("source");
            if (source instanceof String) {
                String imgPath = resolvePath(parentPath,
                        (String) source);
                // An image file that does not exist adds no texture at all.
                if (FileUtils.isExist(context, imgPath)) {
                    // wrapMode is read first, with warpMode as a fallback key; matching ignores
                    // case, and any other value gives ClampToEdge.
                    String tmpWarp = texObj.optString("wrapMode", "");
                    if (TextUtils.isEmpty(tmpWarp)) {
                        tmpWarp = texObj.optString("warpMode", "");
                    }
                    TextureWarpMode warp = TextureWarpMode.ClampToEdge;
                    if ("Repeat".toLowerCase().equals(
                            tmpWarp.toLowerCase())) {
                        warp = TextureWarpMode.Repeat;
                    } else if ("MirroredRepeat".toLowerCase()
                            .equals(tmpWarp.toLowerCase())) {
                        warp = TextureWarpMode.MirroredRepeat;
                    }

                    // Filtering is Linear unless filterMode is Nearest, in any case.
                    TextureFilterMode fil = TextureFilterMode.Linear;
                    String filterMode = texObj.optString("filterMode", "");
                    if ("Nearest".toLowerCase().equals(
                            filterMode.toLowerCase())) {
                        fil = TextureFilterMode.Nearest;
                    }
                    texturesAdd.add(new TextureResource(paramName,
                            2, imgPath, warp,
                            fil));
                }
            } else if (source instanceof SafeJsonArray) {
                SafeJsonArray ary = (SafeJsonArray) source;
                // Frames share the duration evenly, counted as at least one second, e.g. a
                // duration of 2 with four images gives frameDur 500 and start times 0, 500, 1000
                // and 1500; a duration of 0 counts as 1 second.
                float duration = Math.max(1.0F, effectDuring);
                TextureResource tex = new TextureResource(paramName, null);
                int frameDur = (int) (duration * 1000) / ary.length();
                for (int i = 0; i < ary.length(); i++) {
                    if (ary.opt(i) instanceof String) {
                        String imgPath = resolvePath(parentPath,
                                (String) ary.opt(i));
                        // A missing or non-string frame is skipped but keeps its time slot, and
                        // the texture is still added when no frame exists.
                        if (FileUtils.isExist(context, imgPath)) {
                            int ts = frameDur * (i);
                            tex.addResourcePathAtTime(imgPath, ts);
                        }
                    }
                }
                texturesAdd.add(tex);
            }
        } else if (texObj.has("paramName")) {
            if (paramName.equals("currentFrameTexture")) {
                TextureWarpMode warp = TextureWarpMode.Repeat;
                // The mask image, when it exists, backs currentFrameTexture as a repeating type-2
                // texture; otherwise only a plain named slot is added.
                if (FileUtils.isExist(context, maskImage)) {
                    texturesAdd.add(new TextureResource(paramName,
                            2, maskImage, warp));
                } else {
                    texturesAdd.add(new TextureResource(paramName));
                }
            } else {
                int index = texObj.optInt("inputEffectIndex", -1);
            }
        }
    }
}
