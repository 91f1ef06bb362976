package com.alvaza.internal.editor.modal;

/**
 * The animation effects (key-framed moves and fades) the engine plays over the visuals of a
 * timeline, as one model of the editor.
 */
public class AnimationEffects extends M {
    public AnimationEffects() {
        super();
    }

    public AnimationEffects(AnimationEffects other) {
        super(other);
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public AnimationEffects copy() {
        return new AnimationEffects(this);
    }
}
