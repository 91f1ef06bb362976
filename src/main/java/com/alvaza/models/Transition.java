package com.alvaza.models;

/**
 * A transition into the next scene: a built-in type, or a registered custom filter by its id; its
 * length in seconds, its title and the screens' tag (what it was made from).
 */
public class Transition {
    private final TransitionType type;
    private final int customId;
    private float duration = 1.0f;
    private String title;
    private Object tag;

    public Transition(TransitionType type) {
        this.type = type;
        this.customId = 0;
    }

    public Transition(int customId) {
        this.type = TransitionType.TRANSITION_CUSTOM;
        this.customId = customId;
    }

    public TransitionType getType() {
        return type;
    }

    public int getCustomId() {
        return customId;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
