package com.alvaza.models.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * The titles of a template's head (type 0) or end (type 2) section: how long they show (ms) and
 * each title, rendered to a picture, with its animations.
 */
public class TitleTrack {
    private int duration;
    private int type;
    private final List<TitleItem> items = new ArrayList<>();

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addItem(TitleItem item) {
        items.add(item);
    }

    /** A title: its text and font, when it shows (ms), its rect and its rendered picture. */
    public static class TitleItem {
        private String text;
        private String fontName;
        private int textSize;
        private int beginTime;
        private int duration;
        private int x;
        private int y;
        private int width;
        private int height;
        private String imagePath;
        private List<TitleAnimation> animations;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setFont(String fontName, int textSize) {
            this.fontName = fontName;
            this.textSize = textSize;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        /** The rect, with its centre at (x, y) when centred is true. */
        public void setRect(int x, int y, int width, int height, boolean centred) {
            this.x = centred ? x - width / 2 : x;
            this.y = centred ? y - height / 2 : y;
            this.width = width;
            this.height = height;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public List<TitleAnimation> getAnimations() {
            return animations;
        }

        public void setAnimations(List<TitleAnimation> animations) {
            this.animations = animations;
        }
    }

    /** A move of a title from one key frame to another: when it starts and how long it takes (ms). */
    public static class TitleAnimation {
        private int beginTime;
        private int time;
        private TitleKeyframe start;
        private TitleKeyframe end;
        private int renderWidth;
        private int renderHeight;

        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setStart(TitleKeyframe start) {
            this.start = start;
        }

        public void setEnd(TitleKeyframe end) {
            this.end = end;
        }

        /** The size the title was rendered at. */
        public void setRenderSize(int width, int height) {
            renderWidth = width;
            renderHeight = height;
        }
    }

    /** Where a title is at a key frame: scale, alpha, rect and the largest size it takes. */
    public static class TitleKeyframe {
        public int scale;
        public int alpha;
        public int x;
        public int y;
        public int w;
        public int h;
        public int maxWidth;
        public int maxHeight;
    }
}
