// Stand-in for GSYVideoPlayer's GSYVideoType (io.github.carguo:gsyvideoplayer is not served):
// the render type; this stand-in always renders on a TextureView.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int TEXTURE = 0;
    public static final int SUFRACE = 1;
    public static final int GLSURFACE = 2;

    public static int getRenderType() {
        return TEXTURE;
    }
}
