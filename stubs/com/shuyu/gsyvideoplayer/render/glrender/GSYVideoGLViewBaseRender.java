// Stand-in for GSYVideoPlayer's GSYVideoGLViewBaseRender (io.github.carguo:gsyvideoplayer is not served).
package com.shuyu.gsyvideoplayer.render.glrender;

public abstract class GSYVideoGLViewBaseRender {
}
