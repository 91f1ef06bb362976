/*
 * Lottie path animator that turns shape keyframes into a Path for a given progress between start
 * and end shapes. One ShapeData and one Path are reused on every call.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class PathKeyframeAnimator extends BaseKeyframeAnimator<ShapeData, Path> {

    public final ShapeData pointF = new ShapeData();
    public final Path path = new Path();

    public PathKeyframeAnimator(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public Path getValue(Keyframe<ShapeData> keyframe, float keyframeProgress) {
        ShapeData startValue = keyframe.startValue;
        ShapeData endValue = keyframe.endValue;

        // The result goes into the shared pointF object, and no new ShapeData is allocated per
        // frame.
        pointF.interpolateBetween(startValue, endValue, keyframeProgress);

        MiscUtils.getPathFromData(pointF, path);

        // The same Path instance is returned each time, so its contents change on the next call
        // and callers must not keep it across frames.
        return path;
    }
}
