package com.altavan.sportdv.player;

import cn.jzvd.Jzvd;

/**
 * The low-latency ijkplayer live backend of JZMediaHisiIjkLive, under the name the preview screen
 * picks for its camera family.
 */
public class JZMediaV77IjkLive extends JZMediaHisiIjkLive {

    public JZMediaV77IjkLive(Jzvd jzvd) {
        super(jzvd);
    }
}
