/*
 * Layer that draws nothing and always reports empty bounds: computeBounds lets the base class run,
 * then overwrites its result with a zero rect.
 */
package unnamed;

import android.graphics.RectF;

import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Matrix;

public class ZeroBoundsLayer extends BaseContentLayer {

  public ZeroBoundsLayer(AnimationHost animationHost, LayerModel layerModel) {
    super(animationHost, layerModel);
  }

  @Override public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
  }

  @Override public void computeBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    super.computeBounds(outBounds, parentMatrix, applyParents);
    outBounds.set(0, 0, 0, 0);
  }
}
