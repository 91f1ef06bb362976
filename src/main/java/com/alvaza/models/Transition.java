package com.alvaza.models;

/**
 * A transition into the next scene: a built-in type, or a registered custom filter by its id.
 */
public class Transition {
    private final TransitionType type;
    private final int customId;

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
}
