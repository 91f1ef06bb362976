package com.alvaza.models;

/**
 * A sound effect on a media's audio; the custom one shifts the pitch.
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

    /** The effect with an ordinal; the normal sound for any other number. */
    public static MusicFilterType valueOf(int ordinal) {
        MusicFilterType[] types = values();
        return ordinal >= 0 && ordinal < types.length ? types[ordinal] : MUSIC_FILTER_NORMAL;
    }
}
