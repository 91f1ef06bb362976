package com.altavan.sportdv.player;

import cn.jzvd.Jzvd;

/**
 * The low-latency ijkplayer live backend of JZMediaHisiIjkLive, under the name the preview screen
 * picks for its camera family.
 */
public class JZMediaIjkMstartLive2 extends JZMediaHisiIjkLive {

    public JZMediaIjkMstartLive2(Jzvd jzvd) {
        super(jzvd);
    }
}
