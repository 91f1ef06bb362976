/*
 * Describes a scene's background, either a solid color or a MediaObject, and turns it into the
 * ImageObject placed behind the scene through createBGColorImageObject. nBgColor equal to
 * Integer.MIN_VALUE selects the media background, and any other value is the color itself. The
 * bound image, group and transition are transient links set by callers at runtime, while copy and
 * the Parcel methods carry only the background settings.
 */
package com.alvaza.models.internal;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.annotation.Keep;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.T;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.MediaObject;
import com.alvaza.models.PermutationMode;
import com.alvaza.utils.timeline.AudioMixer;
import com.alvaza.utils.timeline.ImageAttributes;
import com.alvaza.utils.timeline.ImageIdBuilder;
import com.alvaza.utils.timeline.MediaImageBuilder;

import java.util.List;

/**
 * 场景信息
 */
@Keep
public class ExtScene implements Parcelable {
    private static final String TAG =  ExtScene.class.getSimpleName();

    /**
     * 0x80000000 as an int equals Integer.MIN_VALUE, so a new scene is in media mode with no
     * media, and createBGColorImageObject returns null until a background is set.
     */
    private int nBgColor = 0x80000000;
    private MediaObject mBgMediaObject = null;
    private int mBgFilterId = 0;
    private float mBgFilterValue = 0f;

    //节点信息
    private transient ImageObject mBindImageObject = null;
    private transient MGroup mMGroup = null;
    private Rect mSceneRect;
    private transient T mTransition;

    private transient boolean isGroupByGroup = false;

    public ExtScene() {
    }

    /**
     * Copies only the color, the filter id and value and a copy of the media; the scene rect and
     * the node links start empty.
     */
    public ExtScene copy() {
        ExtScene extScene = new ExtScene();
        extScene.nBgColor = nBgColor;
        extScene.mBgFilterId = mBgFilterId;
        extScene.mBgFilterValue = mBgFilterValue;
        if (null != mBgMediaObject) {
            extScene.mBgMediaObject = mBgMediaObject.copy();
        }
        return extScene;
    }

    public ImageObject createBGColorImageObject(boolean isBuild, int fromTime, int duration, Rect sceneRect, PermutationMode permutationMode, List<VideoObject> list,
                                                MixCallback callback) {
        // Cleared first, so that when null is returned getBindImageObject also gives null.
        mBindImageObject = null;
        ImageObject result;
        if (Integer.MIN_VALUE == nBgColor) {
            if (null == mBgMediaObject) {
                return null;
            }
            Rect temp = new Rect(sceneRect);
            result = MediaImageBuilder.createImage(isBuild, mBgMediaObject, temp, sceneRect, 2, true);
            result.setColorId(ImageIdBuilder.build(isBuild, mBgMediaObject, result, permutationMode == PermutationMode.COMBINATION_MODE, temp, sceneRect));
            ImageAttributes.apply(result, mBgMediaObject);
            result.setMotionType(VisualM.MotionType.STATIC);
            result.setBackgroundVisible(mBgMediaObject.isBackgroundVisiable());
            result.setSpeed(mBgMediaObject.getSpeed());
            result.setShowAngle(mBgMediaObject.getShowAngle());
            // Only a video background with audio gets mix settings; an unmuted one also has its
            // mix applied through AudioMixer and is added to list, so the caller collects every
            // audible background video.
            if (result instanceof VideoObject && mBgMediaObject.isHasAudio()) {
                // 设置音量
                ((VideoObject) result).setMixFactor(mBgMediaObject.getMixFactor());
                ((VideoObject) result).setForceSwDecoder(mBgMediaObject.isForceSWDecoder());
			 	if(!mBgMediaObject.isAudioMute()) {
	                ((VideoObject) result).setAudioMute(mBgMediaObject.isAudioMute());
	                // This sets the flag on the background MediaObject itself, and the mix mode on
	                // the next line is read from that same flag.
	                mBgMediaObject.setIndependentMixFactor(true);
	                ((VideoObject) result).setMixMode(mBgMediaObject.isIndependentMixFactor() ? 2 : 0);
	                AudioMixer.apply(((VideoObject) result), mBgMediaObject, callback);
                	list.add((VideoObject) result);
			 	} else {
			 		((VideoObject) result).setAudioMute(true);
			 	}
            }
			// Binds the result back to the media with the scene's width-to-height ratio, for
			// example 1920 by 1080 gives about 1.78.
			mBgMediaObject.bindImageObjectInternal(result, (float) sceneRect.width() / sceneRect.height());
        } else {
            result = new ImageObject(duration).setColorId(nBgColor);
            result.setRects(sceneRect, sceneRect);
        }
        // Priority 0 and the range from fromTime to fromTime plus duration apply in both modes;
        // for 1000 and 3000 that is 1000 to 4000.
        result.setPriority(0);
        result.setTimelineRange(fromTime, fromTime + duration);
        mBindImageObject = result;
        return result;
    }

    public VisualM getVisualM() {
        // Needs a group set through setMGroup; when grouped by group, the scene's visual is the
        // first child rather than the group.
        return isGroupByGroup ? mMGroup.getChild(0) : mMGroup;
    }

    public void setBackground(int color) {
        nBgColor = color;
        mBgMediaObject = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the background is parceled, in the order the Parcel constructor reads it; the scene
        // rect and node links are null after unparceling.
        dest.writeInt(this.nBgColor);
        dest.writeParcelable(this.mBgMediaObject, flags);
        dest.writeInt(this.mBgFilterId);
        dest.writeFloat(this.mBgFilterValue);
    }

    public ExtScene(Parcel in) {
        this.nBgColor = in.readInt();
        this.mBgMediaObject = in.readParcelable(MediaObject.class.getClassLoader());
        this.mBgFilterId = in.readInt();
        this.mBgFilterValue = in.readFloat();
    }

    public static final Creator<ExtScene> CREATOR = new Creator<ExtScene>() {
        @Override
        public ExtScene createFromParcel(Parcel source) {
            return new ExtScene(source);
        }

        @Override
        public ExtScene[] newArray(int size) {
            return new ExtScene[size];
        }
    };

    public void setBackground(MediaObject srcMediaObject) {
        // Integer.MIN_VALUE is the marker createBGColorImageObject checks for media mode;
        // setBackground(int) replaces it with a color and drops the media.
        nBgColor = Integer.MIN_VALUE;
        mBgMediaObject = srcMediaObject;
    }

    public MediaObject getBackground() {
        return mBgMediaObject;
    }

    public int getBgColor() {
        return nBgColor;
    }

    public ImageObject getBindImageObject() {
        return mBindImageObject;
    }

    public MGroup getMGroup() {
        return mMGroup;
    }

    public Rect getSceneRect() {
        return mSceneRect;
    }

    public T getTransition() {
        return mTransition;
    }

    public boolean isGroupByGroup() {
        return isGroupByGroup;
    }

    public void setMGroup(boolean isGroup, MGroup mGroup) {
        isGroupByGroup = isGroup;
        mMGroup = mGroup;
    }

    public void setSceneRect(Rect sceneRect) {
        this.mSceneRect = sceneRect;
    }

    public void setTransition(T transition) {
        this.mTransition = transition;
    }

}
