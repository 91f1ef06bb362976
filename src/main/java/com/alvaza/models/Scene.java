package com.alvaza.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.exception.InvalidArgumentException;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of the timeline: its media play side by side, the scene lasts as long as the longest.
 */
public class Scene implements Parcelable {
    private final List<MediaObject> mediaList = new ArrayList<>();
    private Object tag;
    private MediaObject background;
    /** Black until a colour is set, a colour the background panel's strip has. */
    private int backgroundColor = Color.BLACK;
    private Transition transition;

    public Scene() {
    }

    /** A scene handed to another screen: its media, background and colour (not its tag or transition). */
    protected Scene(Parcel in) {
        in.readTypedList(mediaList, MediaObject.CREATOR);
        background = in.readParcelable(MediaObject.class.getClassLoader());
        backgroundColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mediaList);
        dest.writeParcelable(background, flags);
        dest.writeInt(backgroundColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
        @Override
        public Scene createFromParcel(Parcel in) {
            return new Scene(in);
        }

        @Override
        public Scene[] newArray(int size) {
            return new Scene[size];
        }
    };

    public MediaObject addMedia(String mediaPath) throws InvalidArgumentException {
        MediaObject media = new MediaObject(mediaPath);
        mediaList.add(media);
        return media;
    }

    public Scene addMedia(MediaObject media) {
        if (media != null) {
            mediaList.add(media);
        }
        return this;
    }

    public List<MediaObject> getAllMedia() {
        return mediaList;
    }

    /** Seconds: the latest end among its media, each at its timeline start plus its length. */
    public float getDuration() {
        float duration = 0;
        for (MediaObject media : mediaList) {
            duration = Math.max(duration, media.getTimelineFrom() + media.getDuration());
        }
        return duration;
    }

    public Scene copy() {
        Scene scene = new Scene();
        for (MediaObject media : mediaList) {
            scene.mediaList.add(media.copy());
        }
        scene.tag = tag;
        scene.background = background == null ? null : background.copy();
        scene.backgroundColor = backgroundColor;
        scene.transition = transition;
        return scene;
    }

    /** A media shown behind the scene's media; null for none. */
    public MediaObject getBackground() {
        return background;
    }

    public Scene setBackground(MediaObject background) {
        this.background = background;
        return this;
    }

    /** A plain colour behind the scene's media (ARGB). */
    public Scene setBackground(int color) {
        background = null;
        backgroundColor = color;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** The transition into the next scene; null for a cut. */
    public Transition getTransition() {
        return transition;
    }

    public Scene setTransition(Transition transition) {
        this.transition = transition;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Gives every media of the scene the filters. */
    public void changeFilterList(List<VisualFilterConfig> filters) {
        for (MediaObject media : getAllMedia()) {
            media.changeFilterList(filters);
        }
    }
}
