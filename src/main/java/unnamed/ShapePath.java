/*
 * Immutable shape model holding a name, an index, an animatable shape value and a hidden flag.
 * createContent hands this model to a new ShapeContent together with the drawable and layer. In
 * the shown code, the index is read only by toString.
 */
package unnamed;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;

public class ShapePath implements ShapeModel {
   public final String name;
   public final int index;
   public final AnimatableShapeValue modifier;
   public final boolean hidden;

   public ShapePath(String name, int index, AnimatableShapeValue modifier, boolean hidden) {
      this.name = name;
      this.index = index;
      this.modifier = modifier;
      this.hidden = hidden;
   }

   @Override
   public DrawableContent createContent(LottieDrawable target, BaseLayer layer) {
      // Each call builds a new ShapeContent around this same model instance.
      return new ShapeContent(target, layer, this);
   }

   public String getName() {
      return this.name;
   }

   public AnimatableShapeValue getModifier() {
      return this.modifier;
   }

   public boolean isHidden() {
      return this.hidden;
   }

   @Override
   public String toString() {
      // For example, name "a" and index 2 give "ShapePath{name=a, index=2}". The hidden flag and
      // the modifier are left out.
      StringBuilder builder = (new StringBuilder()).append("ShapePath{name=");
      String currentName = this.name;
      builder.append(currentName).append(", index=");
      int currentIndex = this.index;
      return builder.append(currentIndex).append('}').toString();
   }
}
