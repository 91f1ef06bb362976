package com.altavan.sportdv.player;

import cn.jzvd.Jzvd;

/**
 * The low-latency ijkplayer live backend of JZMediaHisiIjkLive, under the name the preview screen
 * picks for its camera family.
 */
public class JZMediaIjkMstart8816Live extends JZMediaHisiIjkLive {

    public JZMediaIjkMstart8816Live(Jzvd jzvd) {
        super(jzvd);
    }
}
