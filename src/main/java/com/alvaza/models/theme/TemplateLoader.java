/*
 * Reads a theme template's config.json from a directory and fills an AudioParams with the
 * template's name, frame rate, music, clips, filters, titles, backgrounds and durations. load
 * picks one of three schema branches by the "ver" field: 2 and above, 1, or 0 when the field is
 * missing. Each branch calls helpers that turn relative file names into absolute paths under
 * params.getBaseDir() and append entries to the lists params returns. For ver 2 and above, layers
 * are loaded from the same config file and their paths are replaced by matching "assets" entries.
 * Title text is drawn to PNG files in the base directory while it is parsed.
 */
package com.alvaza.models.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.internal.AEDefaultMedia;
import com.alvaza.models.internal.AEFragmentInfoImpl;
import com.alvaza.models.internal.LayerInfoImpl;
import com.alvaza.utils.AEFragmentUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.SafeJsonArray;
import unnamed.SafeJson;

public class TemplateLoader {
    private static String TAG = "alvaza.MVUtil";

    private TemplateLoader() {
    }

    private static TemplateLoader instance;

    /**
     * Creates the shared loader on the first call and returns that same instance on every later
     * call.
     */
    public static TemplateLoader getInstance() {
        if (instance == null) {
            instance = new TemplateLoader();
        }
        return instance;
    }

    public static int width = 480;
    public static int height = 480;
    public final Matrix matrix = new Matrix();
    /**
     * Thresholds for the "ver" field read in load; a config without "ver" counts as 0 and takes
     * the oldest branch.
     */
    private final int VERSION_1 = 1;
    private final int VERSION_2 = 2;

    @Deprecated
    private void applyLegacyBackground(AudioParams params, SafeJson jObj) {
        if (jObj == null) {
            return;
        }
        String s = jObj.optString("data");
        if (!TextUtils.isEmpty(s)) {
            params.setDataPath(new File(params.getBaseDir(), s).getAbsolutePath());
        }
        SafeJsonArray bgArry = jObj
                .optJSONArray("bgArry");
        if (bgArry != null) {
            ArrayList<String> backgrounds = new ArrayList<>();
            for (int i = 0; i < bgArry.length(); i++) {
                backgrounds.add(new File(params.getBaseDir(), bgArry.optString(i))
                        .getAbsolutePath());
            }
            params.setBackgrounds(backgrounds);
        }
    }

    @Deprecated
    private void applyBackgroundArray(AudioParams params, SafeJson aeObj) {
        if (aeObj == null) {
            return;
        }
        String s = aeObj.optString("data");
        if (!TextUtils.isEmpty(s)) {
            params.setDataPath(new File(params.getBaseDir(), s).getAbsolutePath());
        }
        SafeJsonArray bgArray = aeObj.optJSONArray("bgArray");
        if (bgArray == null) {
            bgArray = aeObj.optJSONArray("aeNoneEdit");
        }
        if (bgArray != null) {
            ArrayList<String> backgrounds = new ArrayList<String>();
            for (int i = 0; i < bgArray.length(); i++) {
                backgrounds.add(new File(params.getBaseDir(), bgArray.optString(i))
                        .getAbsolutePath());
            }
            params.setBackgrounds(backgrounds);
        }
    }

    @Deprecated
    private void addSourceClip(AudioParams params, SafeJson mObj) throws JSONException {
        if (mObj == null) {
            return;
        }
        ThemeMusicInfo musicInfo = new ThemeMusicInfo();
        musicInfo.setBeginTime((int) (mObj.optDouble("begintime") * 1000));
        musicInfo.setDuration((int) (mObj.optDouble("duration") * 1000));
        musicInfo.setPath(new File(params.getBaseDir(), mObj.getString("src"))
                .getAbsolutePath());
        params.getMusicList().add(musicInfo);
    }

    @Deprecated
    private void addFileClip(AudioParams params, SafeJson first) throws JSONException {
        if (first == null) {
            return;
        }
        ThemeMusicInfo musicInfo = new ThemeMusicInfo();
        musicInfo.setBeginTime((int) (first.optDouble("begintime") * 1000));
        musicInfo.setDuration((int) (first.optDouble("duration") * 1000));
        musicInfo.setPath(new File(params.getBaseDir(), first.getString("fileName"))
                .getAbsolutePath());
        params.getMusicList().add(musicInfo);
    }

    /**
     * Public entry outside load that turns BlendEffectObjects into FilterItems on params. It
     * returns false only for a null list; an empty list returns true and adds nothing. Timeline
     * bounds in seconds become a start and length in milliseconds: from 2.0 to 5.5 gives start
     * 2000 and duration 3500. Trim bounds are scaled the same way.
     */
    public boolean addBlendEffects(AudioParams params, List<BlendEffectObject> list) {
        if (null == list) {
            return false;
        }
        FilterItem filter = null;
        for (BlendEffectObject bean : list) {
            filter = new FilterItem();
            String type = bean.getEffectObjectType().name();
            filter.setEffectType(type);
            // The chroma color is copied only for CHROMA effects; other types leave the
            // FilterItem's color unset.
            if (TextUtils.equals(type, BlendEffectObject.EffectObjectType.CHROMA.name())) {
                filter.setChromaColor(bean.getChromaColor());
            }
            filter.setStartTime((int) (bean.getTimelineFrom() * 1000));
            filter.setDuration((int) ((bean.getTimelineTo() - bean.getTimelineFrom()) * 1000));
            filter.setTrimRange((int) (bean.getTrimStart() * 1000), (int) (bean.getTrimEnd() * 1000));
            filter.setForceSwDecoder(bean.isForceSWDecoder());
            filter.setRepeat(bean.isRepeat());
            filter.setFilterType(bean.getFilterType());
            filter.setPath(bean.getMediaPath());
            filter.setMaskPath(bean.getMaskMediaPath());
            params.getFilterItems().add(filter);
        }
        return true;
    }


    /**
     * Adds the template's "sound" file as a track starting at 0 with duration -1. A null path adds
     * nothing.
     */
    private void addSoundTrack(AudioParams params, String soundPath) throws JSONException {
        if (soundPath == null) {
            return;
        }
        ThemeMusicInfo musicInfo = new ThemeMusicInfo();
        musicInfo.setBeginTime(0);
        musicInfo.setDuration(-1);
        musicInfo.setPath(new File(params.getBaseDir(), soundPath).getAbsolutePath());
        params.getMusicList().add(musicInfo);
    }

    /**
     * Parses the "effects" array of a ver 0 or ver 1 "middle" object; the loop condition also lets
     * a null array add nothing.
     */
    private void addFilters(AudioParams params, SafeJsonArray effectsArray, int version) throws JSONException {
        for (int i = 0; effectsArray != null && i < effectsArray.length(); i++) {
            FilterItem filter = null;

            SafeJson s = effectsArray.getJSONObject(i);
            // "filter" is read outside the try, so a missing key ends the whole load with an
            // exception, while an empty value only skips this entry.
            String effectType = s.getString("filter");
            if (TextUtils.isEmpty(effectType)) {
                continue;
            }
            // A JSONException from any later read is printed and only this entry is dropped. The
            // add is the last step in the try, so a failed entry is never half-added.
            try {
                filter = new FilterItem();
                filter.setEffectType(effectType);
                filter.setStartTime((int) (s.getDouble("begintime") * 1000));
                filter.setDuration((int) (s.getDouble("duration") * 1000));
                filter.setRepeat(s.optInt("repeat") == 1);
                filter.setFilterType(s.optString("filterType"));
                // A version of 1 or more reads one "fileName". Version 0 reads "path" as the media
                // and "src" as the mask.
                if (version >= VERSION_1) {
                    String path = s.optString("fileName");
                    if (!TextUtils.isEmpty(path)) {
                        filter.setPath(new File(params.getBaseDir(), path).getAbsolutePath());
                    }
                } else {
                    String path = s.optString("path");
                    if (!TextUtils.isEmpty(path)) {
                        filter.setPath(new File(params.getBaseDir(), path).getAbsolutePath());
                    }
                    path = s.optString("src");
                    if (!TextUtils.isEmpty(path)) {
                        filter.setMaskPath(new File(params.getBaseDir(), path).getAbsolutePath());
                    }
                }
                // "png" sequences need "images" and "imageName"; "lastRepeat" and "repeattoimage"
                // default to -1 when absent. For "screen" all fields are optional.
                if ("png".equalsIgnoreCase(effectType)) {
                    filter.setImageCount(s.getInt("images"));
                    filter.setImageName(s.getString("imageName"));
                    filter.setLastRepeat(s.optInt("lastRepeat", -1));
                    filter.setRepeatToImage(s.optInt("repeattoimage", -1));
                } else if ("screen".equalsIgnoreCase(effectType)) {
                    filter.setImageCount(s.optInt("images"));
                    filter.setImageName(s.optString("imageName"));
                }
                params.getFilterItems().add(filter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same as the three-argument load, without a callback.
     */
    public boolean load(AudioParams params, String configPath) throws JSONException {
        return load(params, null, configPath);
    }

    /**
     * configPath is a directory that must contain config.json. An empty or unreadable file returns
     * false before params is touched. Otherwise it returns true, or it throws when a field that is
     * read with a required getter is missing.
     */
    public boolean load(AudioParams params, TemplateCallback templateCallback, String configPath) throws JSONException {
        File config = new File(configPath, "config.json");

        String jsonStr = FileUtils.readTxtFile(config.getAbsolutePath());
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }

        // The path is set before parsing. If a JSONException ends a branch part way, params keeps
        // this path and whatever the helpers have already appended.
        params.setPath(configPath);
        SafeJson first = new SafeJson(jsonStr);
        int ver = first.optInt("ver", 0);
        if (ver >= VERSION_2) {
            params.setName(first.optString("nm"));
            List<AEDefaultMedia> medias = parseDefaultMedia(params.getBaseDir(), first.optJSONArray("assets"));
            // The full path of config.json is passed in. loadAeLayers both sets it as the data
            // path and loads the layers from that same file.
            loadAeLayers(params, config.getAbsolutePath(), medias);
            SafeJson timelineObj = first.optJSONObject("rdsetting");
            if (timelineObj != null) {
                // The frame rate defaults to 30 and is rounded to an int: 29.97 gives 30 and
                // 23.976 gives 24.
                double fps = timelineObj.optDouble("fr", 30.0);
                params.setFrameRate((int) Math.round(fps));
                boolean isFiltersHW;
                // True when "swDecode" is 1. addFilterEffects passes this flag to
                // setForceSwDecoder on each filter.
                isFiltersHW = timelineObj.optInt("swDecode") == 1;
                addMusic(params, timelineObj.optJSONObject("music"));
                addEffects(params, timelineObj.optJSONObject("effects"), ver, isFiltersHW);
                addAudioClips(params, timelineObj.optJSONArray("background"), ver);
            }
        } else if (ver >= VERSION_1) {
            params.setName(first.getString("name"));
            applyBackgroundArray(params, first.optJSONObject("ae"));
            // The opening section is parsed as head and "end" as tail. Running piantou, then
            // middle, then end appends audio clips in that section order.
            addVideoAndTitles(params, first.optJSONObject("piantou"), true);
            addBackgrounds(params, first.optJSONObject("middle"), ver);
            addVideoAndTitles(params, first.optJSONObject("end"), false);
            addFileClip(params, first.optJSONObject("music"));
            addSoundTrack(params, first.optString("sound"));
        } else {
            params.setName(first.getString("theme"));
            applyLegacyBackground(params, first.optJSONObject("lt"));
            applyLegacyBackground(params, first.optJSONObject("aet"));
            addVideoAndTitles(params, first.optJSONObject("piantou"), true);
            addBackgrounds(params, first.optJSONObject("mid"), ver);
            addVideoAndTitles(params, first.optJSONObject("end"), false);
            addSourceClip(params, first.optJSONObject("music"));
            addSoundTrack(params, first.optString("sound"));
        }

        // The callback runs only after a branch finishes without throwing, and it receives the
        // directory path set above.
        if (templateCallback != null) {
            templateCallback.onLoaded(params.getPath());
        }

        return true;
    }

    /**
     * Adds ver 2 "background" entries as clips with video on and audio off. Each clip keeps its
     * "clip" index and has optional "music" and "src" paths, which are set only when non-empty.
     */
    private static void addAudioClips(AudioParams params, SafeJsonArray background, int version) throws JSONException {
        if (background == null) {
            return;
        }

        for (int i = 0; i < background.length(); i++) {
            SafeJson bJson = background.getJSONObject(i);
            AudioClip ac = new AudioClip();
            ac.setStartTime((int) (bJson.optDouble("begintime") * 1000));
            ac.setDuration((int) (bJson.optDouble("duration") * 1000));
            ac.setAudioEnabled(false);
            ac.setVideoEnabled(true);
            ac.setClipIndex(bJson.optInt("clip"));
            String path = bJson.optString("music");
            if (!TextUtils.isEmpty(path)) {
                ac.setMusicPath(new File(params.getBaseDir(), path).getAbsolutePath());
            }
            path = bJson.optString("src");
            if (!TextUtils.isEmpty(path)) {
                ac.setSourcePath(new File(params.getBaseDir(), path).getAbsolutePath());
            }
            params.getAudioClips().add(ac);
        }

    }

    /**
     * Adds the ver 2 music file with begin and duration both 0, unlike the sound track's -1.
     * "fileName" is required.
     */
    private void addMusic(AudioParams params, SafeJson musicJson) throws JSONException {
        if (musicJson == null) {
            return;
        }
        String path = new File(params.getBaseDir(), musicJson.getString("fileName")).getAbsolutePath();
        ThemeMusicInfo musicInfo = new ThemeMusicInfo();
        musicInfo.setBeginTime(0);
        musicInfo.setDuration(0);
        musicInfo.setPath(path);
        params.getMusicList().add(musicInfo);
    }

    private void loadAeLayers(AudioParams params, String configPath, List<AEDefaultMedia> aeDefaultMedias) {
        // The data path is set before the try, so it stays set even when loading the layers fails.
        params.setDataPath(configPath);
        AEFragmentInfo layers = null;
        try {
            layers = AEFragmentUtils.loadSync(configPath);
            ((AEFragmentInfoImpl) layers).prepare();
            List<LayerInfoImpl> layerList = ((AEFragmentInfoImpl) layers).getLayers();
            if (layerList == null || layerList.size() == 0) {
                return;
            }
            int size = layerList.size();
            ArrayList<String> backgrounds = new ArrayList<>();
            // Layers are walked in order, and each one's path becomes one background after a
            // possible asset override. Backgrounds therefore follow layer order.
            for (int i = 0; i < size; i++) {
                AEFragmentInfo.LayerInfo layerInfo = layerList.get(i);
                if (aeDefaultMedias != null) {
                    applyMedia(layerInfo, params.getBaseDir(), aeDefaultMedias);
                }
                backgrounds.add(layerInfo.getPath());
            }
            params.setBackgrounds(backgrounds);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses only the first asset whose id equals the layer's refId. If that asset's file is missing
     * and its path contains "images/", every occurrence is removed and the path is tried again:
     * base/images/img_0.png becomes base/img_0.png. If that also fails, the layer falls back to
     * baseDir joined with its own name. Layers with no matching asset keep their loaded path.
     */
    private void applyMedia(AEFragmentInfo.LayerInfo layerInfo, String baseDir, List<AEDefaultMedia> aeDefaultMedias) {
        for (AEDefaultMedia media : aeDefaultMedias) {
            if (layerInfo.getRefId().equals(media.getId())) {
                String mediaPath = media.getPath();
                if (!FileUtils.isExist(mediaPath)) {
                    if (mediaPath.contains("images/")) {
                        mediaPath = mediaPath.replace("images/", "");
                    }
                }
                if (FileUtils.isExist(mediaPath)) {
                    layerInfo.setPath(mediaPath);
                } else {
                    layerInfo.setPath(new File(baseDir, layerInfo.getName()).getAbsolutePath());
                }
                break;
            }
        }
    }

    /**
     * Builds one media entry per asset. Its path is baseDir joined with "u" and "p" concatenated:
     * "images/" plus "img_0.png" gives baseDir/images/img_0.png. A null array gives an empty list,
     * so applyMedia then matches nothing.
     */
    private List<AEDefaultMedia> parseDefaultMedia(String baseDir, SafeJsonArray assets) throws JSONException {
        List<AEDefaultMedia> medias = new ArrayList<>();
        AEDefaultMedia media;
        for (int i = 0; assets != null && i < assets.length(); i++) {
            SafeJson asset = assets.getJSONObject(i);
            media = new AEDefaultMedia(new File(baseDir, asset.optString("u") + asset.optString("p")).getAbsolutePath(), asset.optString("id"));
            media.setHeight(asset.optInt("h"));
            media.setWidth(asset.optInt("w"));
            medias.add(media);
        }
        return medias;
    }

    /**
     * Handles an opening (head) or "end" section. Every video item needs begintime, duration, src
     * and music, and audio is enabled only on head clips. The section duration is the sum of the
     * video durations plus the title track's duration: videos of 2.0 and 3.0 seconds and titles of
     * 1.5 seconds give 6500 ms. That total goes to the head duration or the main duration. A
     * missing object changes neither.
     */
    private void addVideoAndTitles(AudioParams params, SafeJson json, boolean head) throws JSONException {
        if (json == null) {
            return;
        }
        int duration = 0;
        SafeJsonArray videos = json.optJSONArray("video");
        if (videos != null) {
            int count = videos.length();
            for (int i = 0; i < count; i++) {
                SafeJson item = videos.getJSONObject(i);
                AudioClip vc = new AudioClip();
                vc.setStartTime((int) (item.getDouble("begintime") * 1000));
                vc.setDuration((int) (item.getDouble("duration") * 1000));
                duration += vc.getDuration();
                String src = new File(params.getBaseDir(), item.getString("src")).getAbsolutePath();
                String music = new File(params.getBaseDir(), item.getString("music")).getAbsolutePath();

                vc.setSourcePath(src);
                vc.setMusicPath(music);
                vc.setAudioEnabled(head);
                params.getAudioClips().add(vc);
            }
        }
        SafeJsonArray titles = json.optJSONArray("titles");
        if (titles != null && titles.length() > 0) {
            TitleTrack title = new TitleTrack();
            title.setDuration((int) (json.getDouble("duration") * 1000));
            // The title track type is 0 for the opening section and 2 for the end section.
            title.setType(head ? 0 : 2);
            addTitles(params, titles, title);
            // The track is added only after addTitles has filled its items. Its "duration" is read
            // from the section object, not from the items.
            params.getTitleTracks().add(title);
            duration += title.getDuration();
        }
        if (head) {
            params.setHeadDuration(duration);
        } else {
            params.setDuration(duration);
        }
    }

    private void addEffects(AudioParams params, SafeJson obj, int version, boolean isFiltersHW) throws JSONException {
        if (obj == null) {
            return;
        }
        // Effects sit in an "effects" array nested inside the "effects" object.
        SafeJsonArray effects = obj.optJSONArray("effects");
        addFilterEffects(params, effects, isFiltersHW);
    }

    @Deprecated
    private void addBackgrounds(AudioParams params, SafeJson middle, int version) throws JSONException {
        if (middle == null) {
            return;
        }
        SafeJsonArray backgrounds = middle.optJSONArray("backgrounds");
        for (int i = 0; backgrounds != null && i < backgrounds.length(); i++) {
            SafeJson bJson = backgrounds.getJSONObject(i);
            AudioClip ac = new AudioClip();
            ac.setStartTime((int) (bJson.optDouble("begintime") * 1000));
            ac.setDuration((int) (bJson.optDouble("duration") * 1000));
            ac.setAudioEnabled(false);
            ac.setVideoEnabled(true);
            ac.setClipIndex(bJson.optInt("clip"));
            String path = bJson.optString("music");
            if (!TextUtils.isEmpty(path)) {
                ac.setMusicPath(new File(params.getBaseDir(), path).getAbsolutePath());
            }
            path = bJson.optString("src");
            if (!TextUtils.isEmpty(path)) {
                ac.setSourcePath(new File(params.getBaseDir(), path).getAbsolutePath());
            }
            params.getAudioClips().add(ac);
        }
        SafeJsonArray animations = middle.optJSONArray("animations");
        for (int i = 0; animations != null && i < animations.length(); i++) {
            ImageAnimation animation = ImageAnimation.parse(animations.optJSONObject(i));
            if (animation != null) {
                params.getImageAnimations().add(animation);
            }
        }
        SafeJsonArray effects = middle.optJSONArray("effects");
        if (effects != null) {
            addFilters(params, effects, version);
        }
        SafeJson acvObj = middle.optJSONObject("acv");
        if (acvObj != null) {
            // "filter" is read outside the try, so when it is missing the exception leaves load.
            // An empty value returns early, which skips nothing because this is the last step.
            String effectType = acvObj.getString("filter");
            if (TextUtils.isEmpty(effectType)) {
                return;
            }
            try {
                // Only the "acv" type is added. Any exception inside the try is discarded, and no
                // filter is added for it.
                if ("acv".equalsIgnoreCase(effectType)
                ) {
                    FilterItem filter = new FilterItem();
                    filter.setEffectType(effectType);
                    filter.setStartTime((int) (acvObj.getDouble("begintime") * 1000));
                    filter.setDuration((int) (acvObj.getDouble("duration") * 1000));
                    filter.setPath(new File(params.getBaseDir(), acvObj.getString("src")).getAbsolutePath());
                    params.getFilterItems().add(filter);
                }
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Parses ver 2 effects. It works like addFilters but always reads "fileName", and it sets the
     * decoder flag passed in from load. The filter variable is replaced on every pass, so each
     * entry is a new FilterItem.
     */
    private void addFilterEffects(AudioParams params, SafeJsonArray effectsArray, boolean isFiltersHW) throws JSONException {
        if (effectsArray == null) {
            return;
        }
        FilterItem filter = null;
        for (int i = 0; i < effectsArray.length(); i++) {

            SafeJson s = effectsArray.getJSONObject(i);
            String effectType = s.getString("filter");
            if (TextUtils.isEmpty(effectType)) {
                continue;
            }
            try {
                filter = new FilterItem();
                filter.setEffectType(effectType);
                filter.setForceSwDecoder(isFiltersHW);
                filter.setStartTime((int) (s.getDouble("begintime") * 1000));
                double duration = s.getDouble("duration");
                filter.setDuration((int) (duration * 1000));
                filter.setRepeat(s.optInt("repeat") == 1);
                filter.setFilterType(s.optString("filterType"));
                String path = s.optString("fileName");
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(params.getBaseDir(), path);
                    // A duration of zero or less is replaced by the media file's length from
                    // VirtualVideo.getMediaInfo, scaled by 1000 like the JSON values: 4.2 gives
                    // 4200. A non-positive result keeps the original value.
                    if (duration <= 0) {
                        double videoDuration = VirtualVideo.getMediaInfo(file.getAbsolutePath(), null);
                        if (videoDuration > 0) {
                            filter.setDuration((int) (1000 * videoDuration));
                        }
                    }
                    filter.setPath(file.getAbsolutePath());
                }

                if ("png".equalsIgnoreCase(effectType)) {
                    filter.setImageCount(s.getInt("images"));
                    filter.setImageName(s.getString("imageName"));
                    filter.setLastRepeat(s.optInt("lastRepeat", -1));
                    filter.setRepeatToImage(s.optInt("repeattoimage", -1));
                } else if ("screen".equalsIgnoreCase(effectType)) {
                    filter.setImageCount(s.optInt("images"));
                    filter.setImageName(s.optString("imageName"));
                }
                params.getFilterItems().add(filter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Every title needs title, fontname, fontsize, begintime, duration, x, y, w and h, so a
     * missing key ends the load.
     */
    private void addTitles(AudioParams params, SafeJsonArray titles, TitleTrack titleTrack) throws JSONException {
        for (int i = 0; i < titles.length(); i++) {
            TitleTrack.TitleItem title = new TitleTrack.TitleItem();
            SafeJson titleJson = titles.getJSONObject(i);
            title.setText(titleJson.getString("title"));
            title.setFont(titleJson.getString("fontname"), titleJson.getInt("fontsize"));
            title.setBeginTime((int) (titleJson.getDouble("begintime") * 1000));
            title.setDuration((int) (titleJson.getDouble("duration") * 1000));
            title.setRect(
                    titleJson.getInt("x"),
                    titleJson.getInt("y"),
                    titleJson.getInt("w"),
                    titleJson.getInt("h"),
                    false
            );
            //渲染成图片
            renderTitle(new File(params.getBaseDir()), title);
            SafeJsonArray aniJsons = titleJson.optJSONArray("animations");
            if (aniJsons != null && aniJsons.length() > 0) {
                ArrayList<TitleTrack.TitleAnimation> anims = new ArrayList<TitleTrack.TitleAnimation>();
                for (int j = 0; j < aniJsons.length(); j++) {
                    SafeJson aniObj = aniJsons.getJSONObject(j);
                    TitleTrack.TitleAnimation acts = new TitleTrack.TitleAnimation();
                    acts.setBeginTime((int) (aniObj.optDouble("begintime") * 1000));
                    acts.setTime((int) (aniObj.getDouble("time") * 1000));
                    SafeJson startJson = aniObj.getJSONObject("start");
                    if (startJson != null) {
                        TitleTrack.TitleKeyframe startFrame = new TitleTrack.TitleKeyframe();
                        applyKeyframe(startFrame, startJson, title.getWidth(), title.getHeight());
                        acts.setStart(startFrame);
                    }
                    SafeJson endJson = aniObj.getJSONObject("end");
                    if (endJson != null) {
                        TitleTrack.TitleKeyframe endFrame = new TitleTrack.TitleKeyframe();
                        applyKeyframe(endFrame, endJson, title.getWidth(), title.getHeight());
                        acts.setEnd(endFrame);
                    }
                    anims.add(acts);
                }
                // The render size is set here from the rendered rect. When renderTitle ran, this
                // item had no animations of its own yet.
                title.setAnimations(anims);
                for (TitleTrack.TitleAnimation action : anims) {
                    action.setRenderSize(title.getWidth(), title.getHeight());
                }
            }
            titleTrack.addItem(title);
        }
    }

    /**
     * The file name is built from the text's hash and the x and y position, for example
     * title_<hash>_10_20.png. The same text at the same spot maps to the same file, which is
     * deleted and redrawn. The image path is set before drawing, so it stays set even if writing
     * fails.
     */
    private void renderTitle(File baseDir, TitleTrack.TitleItem title) {
        String fileName = String.format("title_%d_%d_%d.png", title.getText().hashCode(), title.getX(), title.getY());
        File f = new File(baseDir.toString(), fileName);
        title.setImagePath(f.getAbsolutePath());
        if (f.exists()) {
            f.delete();
        }
        final int maxWidth = title.getWidth();
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(title.getTextSize());
        // The width starts at the box width and grows to the widest line: a box of 200 with lines
        // measuring 150 and 260 gives 260. It never shrinks below the box width.
        int width = maxWidth;
        String[] lines = title.getText().split("\n");
        for (int i = 0; i < lines.length; i++) {
            width = Math.max(Math.round(textPaint.measureText(lines[i])), width);
        }
        // The text is laid out centered in white at the chosen width. Its height comes from the
        // layout, and the canvas is cleared to transparent before drawing.
        DynamicLayout layout = new DynamicLayout(title.getText(), textPaint, width,
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        Bitmap b = Bitmap.createBitmap(width, layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        layout.draw(c);
        // The rendered size replaces the box size. Any animations already on the item are given
        // that size too.
        title.setRect(title.getX(), title.getY(), width, layout.getHeight(), false);
        if (title.getAnimations() != null && title.getAnimations().size() > 0) {
            for (TitleTrack.TitleAnimation action : title.getAnimations()) {
                action.setRenderSize(width, layout.getHeight());
            }
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(f);
            // PNG is lossless, so the quality argument of 0 does not lower the output. The bitmap
            // is recycled in finally whether or not the write succeeds, and write errors are only
            // printed.
            b.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
            outputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            b.recycle();
        }

    }

    /**
     * Fills a keyframe from required scale, alpha, x, y, w and h values. The maximum size is at
     * least the rendered title size: a keyframe "w" of 100 with a rendered width of 260 gives a
     * maxWidth of 260.
     */
    private void applyKeyframe(TitleTrack.TitleKeyframe startFrame, SafeJson startJson, int width, int height) throws JSONException {
        startFrame.scale = startJson.getInt("scale");
        startFrame.alpha = startJson.getInt("alpha");
        startFrame.x = startJson.getInt("x");
        startFrame.y = startJson.getInt("y");
        startFrame.w = startJson.getInt("w");
        startFrame.h = startJson.getInt("h");
        startFrame.maxWidth = Math.max(startJson.getInt("w"), width);
        startFrame.maxHeight = Math.max(startJson.getInt("h"), height);
    }
}
