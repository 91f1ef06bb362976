package com.dalrivio.publik.model;

/** An item placed on the edit's timeline: its id and its range in milliseconds. */
public interface ICommon {
    int getId();

    int getStart();

    int getEnd();
}
