package com.alvaza.models.caption;

/**
 * A time span (ms) of a framed caption style, from begin to end.
 */
public class TimeArray {
    public final int begin;
    public final int end;

    public TimeArray(int begin, int end) {
        this.begin = begin;
        this.end = end;
    }
}
