package com.alvaza.models;

/**
 * Voice effects of a clip's sound (the engine's filters by ordinal); CUSTOM takes its own pitch.
 */
public enum MusicFilterType {
    MUSIC_FILTER_NORMAL,
    MUSIC_FILTER_BOY,
    MUSIC_FILTER_GIRL,
    MUSIC_FILTER_MONSTER,
    MUSIC_FILTER_CARTOON,
    MUSIC_FILTER_REVERB,
    MUSIC_FILTER_ECHO,
    MUSIC_FILTER_ROOM,
    MUSIC_FILTER_DANCE,
    MUSIC_FILTER_KTV,
    MUSIC_FILTER_FACTORY,
    MUSIC_FILTER_ARENA,
    MUSIC_FILTER_CUSTOM;

    /** The effect of an ordinal. */
    public static MusicFilterType valueOf(int ordinal) {
        return values()[ordinal];
    }
}
