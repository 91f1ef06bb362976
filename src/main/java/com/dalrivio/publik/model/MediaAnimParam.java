package com.dalrivio.publik.model;

import com.alvaza.models.AnimationObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A media's key frames: each frame's place (its AnimationObject, corners as fractions of the
 * preview), the angle it was given and the angle it is shown at after the last drag.
 */
public class MediaAnimParam {
    private final List<IFrame> list = new ArrayList<>();

    public List<IFrame> getList() {
        return list;
    }

    public static class IFrame {
        private final AnimationObject animationObject;
        private final float angle;
        private float dstAngle;

        public IFrame(AnimationObject animationObject, float angle) {
            this.animationObject = animationObject;
            this.angle = angle;
            this.dstAngle = angle;
        }

        public AnimationObject getAnimationObject() {
            return animationObject;
        }

        public float getAngle() {
            return angle;
        }

        public float getDstAngle() {
            return dstAngle;
        }

        public void setDstAngle(float dstAngle) {
            this.dstAngle = dstAngle;
        }
    }
}
