// Stand-in for GSYVideoPlayer's MeasureHelper (io.github.carguo:gsyvideoplayer is not served).
package com.shuyu.gsyvideoplayer.utils;

public class MeasureHelper {
    public interface MeasureFormVideoParamsListener {
        int getCurrentVideoWidth();

        int getCurrentVideoHeight();
    }
}
