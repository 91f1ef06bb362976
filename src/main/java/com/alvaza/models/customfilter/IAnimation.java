package com.alvaza.models.customfilter;

/**
 * A registered media animation: its filter id and whether it covers the whole screen.
 */
public interface IAnimation {
    int getFilterId();

    boolean isApply2FullScreen();
}
