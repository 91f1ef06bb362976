/*
 * Immutable description of an animated rectangle: a name, an animatable position, size and
 * direction, and a hidden flag. createContent passes this whole shape to a new RectangleContent
 * for the given animation host and layer. The getters return the same objects that were passed to
 * the constructor.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;

/**
 * rectangle shape.
 */
public class RectangleShape implements ContentFactory {
	public final String name;
	public final AnimatableValue<PointF, PointF> position;
	public final AnimatablePointValue size;
	public final AnimatableFloatValue direction;
	public final boolean hidden;

	public RectangleShape(String name, AnimatableValue<PointF, PointF> position, AnimatablePointValue size,
						  AnimatableFloatValue direction, boolean hidden) {
		this.name = name;
		this.position = position;
		this.size = size;
		this.direction = direction;
		this.hidden = hidden;
	}

	/**
	 * A new RectangleContent is built on each call.
	 */
	@Override
	public Content createContent(AnimationHost animationHost, BaseContentLayer layer) {
		return new RectangleContent(animationHost, layer, this);
	}

	public boolean isHidden() {
		return hidden;
	}

	public String getName() {
		return name;
	}

	public AnimatableValue<PointF, PointF> getPosition() {
		return position;
	}

	public AnimatablePointValue getSize() {
		return size;
	}

	public AnimatableFloatValue getDirection() {
		return direction;
	}

	@Override
	public String toString() {
		// Only position and size appear; name, direction and hidden are left out.
		return "RectangleShape{" +
				"position=" + position +
				", size=" + size +
				'}';
	}
}
