package unnamed;

import com.dalrivio.publik.model.CollageInfo;

import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.caption.CaptionObject;
import com.dalrivio.publik.model.MOInfo;
import com.dalrivio.publik.fragment.AudioInfo;
import com.dalrivio.publik.model.SoundInfo;
import com.dalrivio.publik.model.StickerInfo;
import com.dalrivio.publik.model.WordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the open edit holds beside its scenes, as its panels last saved it (subtitles, stickers,
 * sounds, watermark boxes, captions), with the edit's length and the lengths of its opening and
 * trailer (ms), which the timelines keep free. Lists are stored and handed out as copies, so a
 * panel's working list can be compared with the saved one.
 */
public class EditorSession {
    private static final EditorSession instance = new EditorSession();

    private int duration;
    private int headDuration;
    private int tailDuration;
    private ArrayList<WordInfo> wordInfos = new ArrayList<>();
    private ArrayList<StickerInfo> stickers = new ArrayList<>();
    private ArrayList<SoundInfo> sounds = new ArrayList<>();
    private ArrayList<MOInfo> mosaics = new ArrayList<>();
    private ArrayList<AudioInfo> audioInfos = new ArrayList<>();
    private final List<CaptionObject> captions = new ArrayList<>();
    private final List<CollageInfo> collages = new ArrayList<>();

    public static EditorSession getInstance() {
        return instance;
    }

    /** A new edit of a length (ms): nothing saved yet. */
    public void init(int duration) {
        release();
        this.duration = duration;
    }

    public void release() {
        duration = 0;
        headDuration = 0;
        tailDuration = 0;
        wordInfos = new ArrayList<>();
        stickers = new ArrayList<>();
        sounds = new ArrayList<>();
        mosaics = new ArrayList<>();
        audioInfos = new ArrayList<>();
        captions.clear();
        collages.clear();
    }

    /** Takes a kept edit's lists (a draft opened again). */
    public void restore(EditorSession kept) {
        wordInfos = kept.wordInfos;
        stickers = kept.stickers;
        sounds = kept.sounds;
        mosaics = kept.mosaics;
        audioInfos = kept.audioInfos;
        collages.addAll(kept.collages);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTotalDuration(int duration) {
        setDuration(duration);
    }

    public int getHeadDuration() {
        return headDuration;
    }

    public int getHeadTime() {
        return getHeadDuration();
    }

    public int getStartOffset() {
        return getHeadDuration();
    }

    public int getStartPadding() {
        return getHeadDuration();
    }

    public int getTailDuration() {
        return tailDuration;
    }

    public int getTailTime() {
        return getTailDuration();
    }

    public int getTrailerTime() {
        return getTailDuration();
    }

    public int getEndOffset() {
        return getTailDuration();
    }

    public int getEndPadding() {
        return getTailDuration();
    }

    /** The edit's pictures in picture; the collage panel edits this list. */
    public List<CollageInfo> getCollageList() {
        return collages;
    }

    /** Drops the collage panel's changes: the collages are again the copies taken when it opened. */
    public void removeCollageCopies(List<CollageInfo> copies) {
        collages.clear();
        collages.addAll(copies);
    }

    public ArrayList<WordInfo> getWordInfos() {
        return new ArrayList<>(wordInfos);
    }

    public void setWordInfos(List<WordInfo> list) {
        wordInfos = new ArrayList<>(list);
    }

    public ArrayList<StickerInfo> getStickers() {
        return new ArrayList<>(stickers);
    }

    public ArrayList<StickerInfo> getSavedStickers() {
        return getStickers();
    }

    public void saveStickers(List<StickerInfo> list) {
        stickers = new ArrayList<>(list);
    }

    public ArrayList<SoundInfo> getSounds() {
        return new ArrayList<>(sounds);
    }

    public void saveSounds(List<SoundInfo> list) {
        sounds = new ArrayList<>(list);
    }

    /** The edit's mosaic and watermark-removal boxes. */
    public ArrayList<MOInfo> getMosaics() {
        return new ArrayList<>(mosaics);
    }

    public void setMosaics(List<MOInfo> list) {
        mosaics = new ArrayList<>(list);
    }

    public ArrayList<AudioInfo> getAudioInfos() {
        return new ArrayList<>(audioInfos);
    }

    public void setAudioInfos(List<AudioInfo> list) {
        audioInfos = new ArrayList<>(list);
    }

    /** The drawing objects of the edit's boxes. */
    public List<DewatermarkObject> getDewatermarks() {
        List<DewatermarkObject> list = new ArrayList<>();
        for (MOInfo info : mosaics) {
            list.add(info.getObject());
        }
        return list;
    }

    public List<CaptionObject> getCaptions() {
        return captions;
    }
}
