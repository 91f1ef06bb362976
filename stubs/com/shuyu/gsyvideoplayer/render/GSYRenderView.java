// Stand-in for GSYVideoPlayer's GSYRenderView (io.github.carguo:gsyvideoplayer is not served):
// puts a TextureView into the player's container and reports its surface.
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

public class GSYRenderView {
    private TextureView mShowView;

    public void addView(Context context, ViewGroup textureViewContainer, int rotate,
                        IGSYSurfaceListener gsySurfaceListener,
                        MeasureHelper.MeasureFormVideoParamsListener videoParamsListener,
                        GSYVideoGLView.ShaderInterface effect, float[] transform,
                        GSYVideoGLViewBaseRender customRender, int renderMode) {
        // This stub always makes a plain TextureView that fills the container and ignores
        // videoParamsListener, effect, transform, customRender and renderMode; the library picks
        // the render view by render type and sizes it to the video's aspect ratio.
        mShowView = new TextureView(context);
        mShowView.setRotation(rotate);
        mShowView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                gsySurfaceListener.onSurfaceAvailable(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                gsySurfaceListener.onSurfaceSizeChanged(surface, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                return gsySurfaceListener.onSurfaceDestroyed(surface);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                gsySurfaceListener.onSurfaceUpdated(surface);
            }
        });
        textureViewContainer.removeAllViews();
        textureViewContainer.addView(mShowView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public TextureView getShowView() {
        return mShowView;
    }
}
