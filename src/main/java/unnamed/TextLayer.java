/*
 * Renders a Lottie text layer. The constructor builds the animated text document plus any fill
 * color, stroke color, stroke width and tracking animations that the layer's text properties
 * define. drawLayer reads the current document and its font, sets the colors, opacity and stroke
 * width of the two paints, then branches on drawingContext.useGlyphPaths(). In glyph mode,
 * drawTextLines draws each character from the font's vector shapes, which are cached per
 * character. Otherwise drawTextGlyphs walks each line in groups of combining code points. Both
 * modes split the text into lines, justify each line and center the block vertically on the
 * origin.
 */
package unnamed;

import android.graphics.RectF;
import android.util.LongSparseArray;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.TextKeyframeAnimation;
import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.FontCharacter;
import com.airbnb.lottie.model.animatable.AnimatableTextProperties;
import com.airbnb.lottie.model.content.ShapeGroup;
import com.airbnb.lottie.utils.Utils;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Matrix;
import com.alvaza.graphics.Paint;
import com.alvaza.graphics.Path;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextLayer extends BaseContentLayer {
   /**
    * The host decides between glyph-path and typeface drawing and supplies typefaces by family and
    * style.
    */
   public final AnimationHost drawingContext;
   /**
    * The composition supplies the font table, the glyph characters and the bounds that
    * computeBounds reports.
    */
   public final LottieComposition fontProvider;

   /**
    * The value of this animation is the DocumentData for the current frame: text, size, colors,
    * line height, justification and tracking.
    */
   public final TextKeyframeAnimation textProperties;
   /**
    * Scratch builder shared by readTextGroup, which clears it on every call.
    */
   public final StringBuilder textBuilder = new StringBuilder(2);
   public final RectF textBounds = new RectF();
   /**
    * Scratch matrix that drawGlyph reloads from parentMatrix for every glyph path.
    */
   public final Matrix textMatrix = new Matrix();
   public final Paint fillPaint = new Paint(1) {
      {
         this.setStyle(Paint.Style.FILL);
      }
   };
   public final Paint strokePaint = new Paint(1) {
      {
         this.setStyle(Style.STROKE);
      }
   };
   /**
    * Maps each FontCharacter to GlyphContent wrappers of its shape groups, built on first use by
    * getGlyphPaths.
    */
   public final Map<FontCharacter, List<GlyphContent>> glyphPathCache = new HashMap<>();
   /**
    * Holds each character group under the combined code point key computed by readTextGroup.
    */
   public final LongSparseArray<String> textCache = new LongSparseArray<>();
   /**
    * Each of these four animations stays null when the text properties lack that track, and
    * drawing then uses the document's own value.
    */
   public BaseKeyframeAnimation<Integer, Integer> fillColorAnimation;
   public BaseKeyframeAnimation<Integer, Integer> strokeColorAnimation;
   public BaseKeyframeAnimation<Float, Float> strokeWidthAnimation;
   public BaseKeyframeAnimation<Float, Float> trackingAnimation;

   public TextLayer(AnimationHost drawingContext, LayerModel layerModel) {
      super(drawingContext, layerModel);
      this.drawingContext = drawingContext;
      this.fontProvider = layerModel.getComposition();
      this.textProperties = layerModel.getTextValue().createAnimation();
      // Registers this layer for update callbacks and adds the animation to the layer, so the
      // layer's progress drives it.
      this.textProperties.addUpdateListener(this);
      this.addAnimation(this.textProperties);
      AnimatableTextProperties textTrack = layerModel.getTextProperties();
      // textTrack may be null, so each optional track is checked on its own.
      if (textTrack != null && textTrack.color != null) {
         this.fillColorAnimation = textTrack.color.createAnimation();
         this.fillColorAnimation.addUpdateListener(this);
         this.addAnimation(this.fillColorAnimation);
      }

      if (textTrack != null && textTrack.stroke != null) {
         this.strokeColorAnimation = textTrack.stroke.createAnimation();
         this.strokeColorAnimation.addUpdateListener(this);
         this.addAnimation(this.strokeColorAnimation);
      }

      if (textTrack != null && textTrack.strokeWidth != null) {
         this.strokeWidthAnimation = textTrack.strokeWidth.createAnimation();
         this.strokeWidthAnimation.addUpdateListener(this);
         this.addAnimation(this.strokeWidthAnimation);
      }

      if (textTrack != null && textTrack.tracking != null) {
         this.trackingAnimation = textTrack.tracking.createAnimation();
         this.trackingAnimation.addUpdateListener(this);
         this.addAnimation(this.trackingAnimation);
      }

   }

   @Override
   public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
      canvas.save();
      // In glyph mode drawGlyph folds parentMatrix into every path, so the canvas matrix is set
      // only in typeface mode.
      if (!this.drawingContext.useGlyphPaths()) {
         canvas.setMatrix(parentMatrix);
      }

      DocumentData textInfo = this.textProperties.getValue();
      // Looks up the font by the document's font name. If the composition lacks that font, nothing
      // is drawn, and restore balances the save above.
      Font fontInfo = this.fontProvider.getFonts().get(textInfo.fontName);
      if (fontInfo == null) {
         canvas.restore();
      } else {
         if (this.fillColorAnimation != null) {
            this.fillPaint.setColor(this.fillColorAnimation.getValue());
         } else {
            this.fillPaint.setColor(textInfo.color);
         }

         if (this.strokeColorAnimation != null) {
            this.strokePaint.setColor(this.strokeColorAnimation.getValue());
         } else {
            this.strokePaint.setColor(textInfo.strokeColor);
         }

         // Opacity is a percentage scaled to 0 to 255 with integer math. For example, 50 gives
         // 50*255/100 = 127, and a missing opacity counts as 100, which gives 255.
         int animationAlpha = transform.getOpacity() == null ? 100 : transform.getOpacity().getValue();
         int finalAlpha = animationAlpha * 255 / 100;
         this.fillPaint.setAlpha(finalAlpha);
         this.strokePaint.setAlpha(finalAlpha);
         // An animated width is used as is. Otherwise the document width is scaled by dpScale and
         // the matrix scale, so width 2 at dpScale 3 and scale 0.5 gives 3.
         if (this.strokeWidthAnimation != null) {
            this.strokePaint.setStrokeWidth(this.strokeWidthAnimation.getValue());
         } else {
            float scaleFactor = Utils.getScale(parentMatrix);
            this.strokePaint.setStrokeWidth((float)((double)textInfo.strokeWidth * Utils.dpScale() * (double)scaleFactor));
         }

         if (this.drawingContext.useGlyphPaths()) {
            this.drawTextLines(textInfo, parentMatrix, fontInfo, canvas);
         } else {
            this.drawTextGlyphs(textInfo, fontInfo, parentMatrix, canvas);
         }

         canvas.restore();
      }
   }

   @Override
   public void computeBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
      // The bounds from super are overwritten with the composition's full width and height at the
      // origin.
      super.computeBounds(outBounds, parentMatrix, applyParents);
      outBounds.set(0.0F, 0.0F, this.fontProvider.getBounds().width(), this.fontProvider.getBounds().height());
   }

   /**
    * Sums glyph widths times fontScale, dpScale and scale. Characters with no glyph in this font
    * add nothing, tracking is not counted, and an empty string gives 0.
    */
   public final float measureTextWidth(String text, Font font, float fontScale, float scale) {
      float textWidth = 0.0F;

      for(int i = 0; i < text.length(); ++i) {
         char character = text.charAt(i);
         int glyphKey = FontCharacter.hashFor(character, font.getFamily(), font.getStyle());
         FontCharacter glyph = this.fontProvider.getCharacters().get(glyphKey);
         if (glyph != null) {
            double characterWidth = glyph.getWidth() * fontScale * Utils.dpScale() * scale;
            textWidth = (float)(textWidth + characterWidth);
         }
      }

      return textWidth;
   }

   /**
    * Right alignment shifts left by the whole width so the line ends at the origin, and center
    * alignment shifts by half. Any other justification leaves the canvas as it is.
    */
   public final void applyJustify(DocumentData.Justification justification, Canvas canvas, float textLineWidth) {
      switch(justification) {
      case RIGHT_ALIGN:
         canvas.translate(-textLineWidth, 0.0F);
         break;
      case CENTER:
         canvas.translate(-textLineWidth / 2.0F, 0.0F);
      }

   }

   public final void drawTextLines(DocumentData textInfo, Matrix parentMatrix, Font fontInfo, Canvas canvas) {
      // Glyph shapes are scaled by size divided by 100, so a size of 24 scales them by 0.24.
      float fontScale = textInfo.size / 100.0F;
      float matrixScale = Utils.getScale(parentMatrix);
      String text = textInfo.text;
      float lineHeight = textInfo.lineHeight * Utils.dpScale();
      List<String> textLines = this.splitLines(text);
      int lineCount = textLines.size();

      for(int lineIndex = 0; lineIndex < lineCount; ++lineIndex) {
         String textLine = textLines.get(lineIndex);
         float textWidth = this.measureTextWidth(textLine, fontInfo, fontScale, matrixScale);
         // The save and restore around each line discard its justification, line offset and
         // per-glyph advances before the next line.
         canvas.save();
         this.applyJustify(textInfo.justification, canvas, textWidth);
         // Centers the block on y = 0. For example, 3 lines with a lineHeight of 10 are offset by
         // -10, 0 and 10.
         canvas.translate(0.0F, lineIndex * lineHeight - (lineCount - 1) * lineHeight / 2.0F);
         this.drawGlyphs(textLine, textInfo, parentMatrix, fontInfo, canvas, matrixScale, fontScale);
         canvas.restore();
      }

   }

   public final void drawTextGlyphs(DocumentData textInfo, Font fontInfo, Matrix parentMatrix, Canvas canvas) {
      float matrixScale = Utils.getScale(parentMatrix);
      // With no typeface for this font, nothing is drawn. drawLayer still restores the canvas.
      if (this.drawingContext.getTypeface(fontInfo.getFamily(), fontInfo.getStyle()) == null) {
         return;
      }
      String text = textInfo.text;
      this.drawingContext.getTextOptions();
      float lineHeight = textInfo.lineHeight * Utils.dpScale();
      List<String> textLines = this.splitLines(text);
      int lineCount = textLines.size();

      for(int lineIndex = 0; lineIndex < lineCount; ++lineIndex) {
         String textLine = textLines.get(lineIndex);
         // Lines are measured with fillPaint, unlike glyph mode, which sums glyph widths.
         this.applyJustify(textInfo.justification, canvas, this.fillPaint.measureText(textLine));
         canvas.translate(0.0F, lineIndex * lineHeight - (lineCount - 1) * lineHeight / 2.0F);
         this.drawCharacters(textLine, textInfo, canvas, matrixScale);
         // Resetting to parentMatrix stands in for save and restore, clearing this line's
         // justification, offset and character advances.
         canvas.setMatrix(parentMatrix);
      }

   }

   /**
    * Draws each character that has a glyph, then moves right by its scaled width plus tracking. A
    * character without a glyph is skipped with no advance.
    */
   public final void drawGlyphs(String text, DocumentData textInfo, Matrix parentMatrix, Font fontInfo, Canvas canvas, float matrixScale, float fontScale) {
      for(int i = 0; i < text.length(); ++i) {
         char character = text.charAt(i);
         int glyphKey = FontCharacter.hashFor(character, fontInfo.getFamily(), fontInfo.getStyle());
         FontCharacter glyph = this.fontProvider.getCharacters().get(glyphKey);
         if (glyph != null) {
            this.drawGlyph(glyph, parentMatrix, fontScale, textInfo, canvas);
            float translateX = (float)glyph.getWidth() * fontScale * Utils.dpScale() * matrixScale;
            // Document tracking is divided by 10 and any animated tracking is added. For example,
            // tracking 50 plus an animated 2 gives 7, which is then scaled by matrixScale.
            float letterSpace = textInfo.tracking / 10.0F;
            if (this.trackingAnimation != null) {
               letterSpace += this.trackingAnimation.getValue();
            }
            translateX += letterSpace * matrixScale;
            canvas.translate(translateX, 0.0F);
         }
      }

   }

   /**
    * fontSize receives the size/100 scale from drawGlyphs, not a point size.
    */
   public final void drawGlyph(FontCharacter glyph, Matrix parentMatrix, float fontSize, DocumentData textInfo, Canvas canvas) {
      List<GlyphContent> contents = this.getGlyphPaths(glyph);

      for(int i = 0; i < contents.size(); ++i) {
         Path path = contents.get(i).getPath();
         path.computeBounds(this.textBounds, false);
         this.textMatrix.set(parentMatrix);
         // Because of the pre operations, each path point is scaled first, then shifted by the
         // baseline, then mapped by parentMatrix.
         this.textMatrix.preTranslate(0.0F, -textInfo.baselineShift * Utils.dpScale());
         this.textMatrix.preScale(fontSize, fontSize);
         path.transform(this.textMatrix);
         // With strokeOverFill the fill is drawn first and the stroke on top. Otherwise the stroke
         // goes underneath.
         if (textInfo.strokeOverFill) {
            this.drawPathIfVisible(path, this.fillPaint, canvas);
            this.drawPathIfVisible(path, this.strokePaint, canvas);
         } else {
            this.drawPathIfVisible(path, this.strokePaint, canvas);
            this.drawPathIfVisible(path, this.fillPaint, canvas);
         }
      }

   }

   /**
    * Steps through the line one character group at a time, so a base character and the combining
    * marks after it share a single advance.
    */
   public final void drawCharacters(String line, DocumentData textInfo, Canvas canvas, float matrixScale) {
      int i = 0;
      while (i < line.length()) {
         String textGroup = this.readTextGroup(line, i);
         i += textGroup.length();
         this.drawTextStrokeAndFill(textGroup, textInfo, canvas);
         float textSpace = textInfo.tracking / 10.0F;
         if (this.trackingAnimation != null) {
            textSpace += this.trackingAnimation.getValue();
         }
         // Advances by the group's width plus tracking, where the document value is divided by 10
         // and any animated tracking is added.
         canvas.translate(this.fillPaint.measureText(textGroup) + textSpace * matrixScale, 0.0F);
      }

   }

   public final void drawTextPaint(String text, Paint paint, Canvas canvas) {
      if (paint.getColor() != 0) {
         if (paint.getStyle() == Paint.Style.STROKE) {
            paint.getStrokeWidth();
         }

      }
   }

   /**
    * Picks the paint order the same way drawGlyph does: fill then stroke when strokeOverFill is
    * set, else stroke then fill.
    */
   public final void drawTextStrokeAndFill(String text, DocumentData textInfo, Canvas canvas) {
      if (textInfo.strokeOverFill) {
         this.drawTextPaint(text, this.fillPaint, canvas);
         this.drawTextPaint(text, this.strokePaint, canvas);
      } else {
         this.drawTextPaint(text, this.strokePaint, canvas);
         this.drawTextPaint(text, this.fillPaint, canvas);
      }

   }

   /**
    * CRLF and LF both become CR before splitting. String.split drops trailing empty pieces, so
    * "a\n" gives ["a"], "a\n\nb" gives ["a", "", "b"], and "" gives a single empty line.
    */
   public final List<String> splitLines(String string) {
      return Arrays.asList(string.replaceAll("\r\n", "\r").replaceAll("\n", "\r").split("\r"));
   }

   /**
    * Takes the code point at index plus every following code point that isCombiningChar accepts.
    * For example, a letter followed by a non-spacing mark yields one two-char group.
    */
   public final String readTextGroup(String line, int index) {
      int codePoint = line.codePointAt(index);
      int charCount = Character.charCount(codePoint);
      int endIndex = index + charCount;

      while(endIndex < line.length()) {
         int nextCodePoint = line.codePointAt(endIndex);
         if (!this.isCombiningChar(nextCodePoint)) {
            break;
         }

         charCount = Character.charCount(nextCodePoint);
         endIndex += charCount;
         // Folds each added code point into the key as 31 * key + next, letting int overflow wrap.
         codePoint = 31 * codePoint + nextCodePoint;
      }

      this.textBuilder.setLength(0);

      // codePoint holds the combined key of the group and is used for the cache below
      int currentCodePoint;
      // Copies the group code point by code point so surrogate pairs stay whole.
      for(int currentIndex = index; currentIndex < endIndex; currentIndex += Character.charCount(currentCodePoint)) {
         currentCodePoint = line.codePointAt(currentIndex);
         this.textBuilder.appendCodePoint(currentCodePoint);
      }

      String textGroup = this.textBuilder.toString();
      this.textCache.put(codePoint, textGroup);
      return textGroup;
   }

   /**
    * Format characters, modifier symbols, non-spacing marks, other symbols and lone surrogates all
    * count as joining the preceding character.
    */
   public final boolean isCombiningChar(int codePoint) {
      return Character.getType(codePoint) == Character.FORMAT || Character.getType(codePoint) == Character.MODIFIER_SYMBOL || Character.getType(codePoint) == Character.NON_SPACING_MARK || Character.getType(codePoint) == Character.OTHER_SYMBOL || Character.getType(codePoint) == Character.SURROGATE;
   }

   /**
    * Skips a paint whose color is 0 and a stroke paint with zero width. A fill paint is drawn
    * whatever its stroke width.
    */
   public final void drawPathIfVisible(Path pathData, Paint paint, Canvas canvas) {
      if (paint.getColor() != 0) {
         if (paint.getStyle() != Paint.Style.STROKE || paint.getStrokeWidth() != 0.0F) {
            canvas.drawPath(pathData, paint);
         }

      }
   }

   /**
    * On the first request for a glyph, one GlyphContent is built per shape group and cached. Later
    * requests return that same list.
    */
   public final List<GlyphContent> getGlyphPaths(FontCharacter glyph) {
      if (this.glyphPathCache.containsKey(glyph)) {
         return this.glyphPathCache.get(glyph);
      } else {
         List<ShapeGroup> shapes = glyph.getShapes();
         int shapeCount = shapes.size();
         List<GlyphContent> glyphPaths = new ArrayList<>(shapeCount);

         for(int i = 0; i < shapeCount; ++i) {
            ShapeGroup shape = shapes.get(i);
            GlyphContent contentGroup = new GlyphContent(this.drawingContext, this, shape);
            glyphPaths.add(contentGroup);
         }

         this.glyphPathCache.put(glyph, glyphPaths);
         return glyphPaths;
      }
   }
}
