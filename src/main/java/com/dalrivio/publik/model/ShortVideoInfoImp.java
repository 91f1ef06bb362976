package com.dalrivio.publik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionLiteObject;
import com.dalrivio.api.IShortVideoInfo;
import com.dalrivio.publik.fragment.AudioInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollageUtils;
import unnamed.DefaultVolumeController;
import unnamed.EditConfig;
import unnamed.EditorSession;

/**
 * The editor's draft: the media it edits, the edit's scenes, its cover and when it was made, and
 * what the editor held beside the scenes, as its own objects: the panels' lists (session), the
 * volume, watermark and graffiti (volume), the proportion (config), the picked cover and the
 * effects. Its parcel carries the draft's id, cover and scenes; the rest is read from the drafts file.
 */
public class ShortVideoInfoImp implements IShortVideoInfo, Parcelable {
    private int id;
    private long createTime;
    private String cover;
    private String extData;
    private ArrayList<String> mediaPaths = new ArrayList<>();
    private ArrayList<Scene> scenes = new ArrayList<>();
    private EditorSession session;
    private DefaultVolumeController volume;
    private EditConfig config;
    private MediaCoverInfo coverInfo;
    private ArrayList<EffectInfo> effects = new ArrayList<>();
    /** The effects' and the scenes' tags as their own types: the drafts file reads an Object tag back as a map. */
    private ArrayList<EffectsTag> effectTags = new ArrayList<>();
    private ArrayList<ExtSceneParam> sceneParams = new ArrayList<>();

    public ShortVideoInfoImp(int id, long createTime) {
        this.id = id;
        this.createTime = createTime;
    }

    protected ShortVideoInfoImp(Parcel in) {
        id = in.readInt();
        createTime = in.readLong();
        cover = in.readString();
        extData = in.readString();
        in.readStringList(mediaPaths);
        in.readTypedList(scenes, Scene.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(createTime);
        dest.writeString(cover);
        dest.writeString(extData);
        dest.writeStringList(mediaPaths);
        dest.writeTypedList(scenes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShortVideoInfoImp> CREATOR = new Creator<ShortVideoInfoImp>() {
        @Override
        public ShortVideoInfoImp createFromParcel(Parcel in) {
            return new ShortVideoInfoImp(in);
        }

        @Override
        public ShortVideoInfoImp[] newArray(int size) {
            return new ShortVideoInfoImp[size];
        }
    };

    @Override
    public int getId() {
        return id;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public ArrayList<String> getMediaPaths() {
        return mediaPaths;
    }

    public ArrayList<Scene> getScenes() {
        return scenes;
    }

    /** Keeps what the editor holds; a picked cover becomes the draft's cover. */
    public void keep(EditorSession session, DefaultVolumeController volume, EditConfig config, MediaCoverInfo coverInfo,
                     List<EffectInfo> effects) {
        this.session = session;
        this.volume = volume;
        this.config = config;
        this.coverInfo = coverInfo;
        for (EffectInfo effect : effects) {
            this.effects.add(effect);
            effectTags.add((EffectsTag) effect.getTag());
        }
        for (Scene scene : scenes) {
            sceneParams.add((ExtSceneParam) scene.getTag());
        }
        if (coverInfo.getCoverPath() != null) {
            cover = coverInfo.getCoverPath();
        }
    }

    public EditorSession getSession() {
        return session;
    }

    public DefaultVolumeController getVolume() {
        return volume;
    }

    public EditConfig getConfig() {
        return config;
    }

    public MediaCoverInfo getCoverInfo() {
        return coverInfo;
    }

    /** The edit's effects with their tags as kept. */
    public ArrayList<EffectInfo> getEffects() {
        for (int i = 0; i < effects.size(); i++) {
            effects.get(i).setTag(effectTags.get(i));
        }
        return effects;
    }

    /**
     * Lays the edit on a video as the editor holds it: its scenes and their effects, music and
     * sounds, stickers, graffiti, subtitles, mosaic boxes, pictures in picture and watermark, and
     * the scenes' volume.
     */
    public void layOn(VirtualVideo video) {
        for (int i = 0; i < scenes.size(); i++) {
            if (i < sceneParams.size()) {
                scenes.get(i).setTag(sceneParams.get(i));
            }
            video.addScene(scenes.get(i));
        }
        if (session == null) {
            return;
        }
        layEffects(video, getEffects());
        ArrayList<Music> musics = new ArrayList<>();
        for (AudioInfo info : session.getAudioInfos()) {
            musics.add(info.getAudio());
        }
        for (SoundInfo sound : session.getSounds()) {
            musics.add(sound.getmMusic());
        }
        for (Music music : musics) {
            try {
                video.addMusic(music);
            } catch (InvalidArgumentException e) {
                // a sound whose file is gone is left out
            }
        }
        for (MOInfo info : session.getMosaics()) {
            try {
                info.getObject().setVirtualVideo(video, null);
            } catch (InvalidArgumentException e) {
                // only a missing video is refused
            }
        }
        for (StickerInfo sticker : session.getStickers()) {
            for (CaptionLiteObject object : sticker.getLiteObjects()) {
                video.updateSubtitleObject(object);
            }
        }
        for (GraffitiInfo graffiti : volume.getGraffitiList()) {
            if (graffiti.getLiteObject() != null) {
                video.updateSubtitleObject(graffiti.getLiteObject());
            }
        }
        for (WordInfo word : session.getWordInfos()) {
            word.getCaptionObject().updateCaption(video);
        }
        CollageUtils.addCollages(video, session.getCollageList());
        if (volume.getWatermark() != null) {
            video.addPIPMediaObject(volume.getWatermark().getMediaObject());
        }
        video.setOriginalMixFactor(volume.getFactor());
    }

    /**
     * Hands the edit's effects to each of the video's media, each its own list: the engine drops
     * from a media's list those outside the media.
     */
    public static void layEffects(VirtualVideo video, List<EffectInfo> effects) {
        for (Scene scene : video.getScenes()) {
            for (MediaObject media : scene.getAllMedia()) {
                try {
                    media.setEffectInfos(new ArrayList<>(effects));
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
