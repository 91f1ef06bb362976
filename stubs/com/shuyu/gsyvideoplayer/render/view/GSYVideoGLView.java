// Stand-in for GSYVideoPlayer's GSYVideoGLView (io.github.carguo:gsyvideoplayer is not served):
// only its effect-shader type, which the texture renderer carries along.
package com.shuyu.gsyvideoplayer.render.view;

public class GSYVideoGLView {
    public interface ShaderInterface {
        String getShader(android.opengl.GLSurfaceView glSurfaceView);
    }
}
