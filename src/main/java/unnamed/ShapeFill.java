/*
 * Describes one filled shape as a named bundle of paint, path fill rule, path shape, stroke style,
 * start and end points, start and end markers and a hidden flag, all held in final fields set by
 * the constructor. createContent turns this description into a ShapeFillContent bound to the given
 * animation host and layer, passing itself as the source of these values. The start and end
 * markers are stored but have no getters here.
 */
package unnamed;

import com.alvaza.graphics.Path;

public class ShapeFill implements ContentFactory {
    public final FillPaint paint;
    public final Path.FillType fillType;
    public final PathShape pathShape;
    public final StrokeStyle strokeStyle;
    public final PointValue startPoint;
    public final PointValue endPoint;
    public final String name;
    public final MarkerValue startMarker;
    public final MarkerValue endMarker;
    public final boolean hidden;

    /**
     * The name comes first in the argument list, ahead of the field order used elsewhere.
     */
    public ShapeFill(String name,
              FillPaint paint,
              Path.FillType fillType,
              PathShape pathShape,
              StrokeStyle strokeStyle,
              PointValue startPoint,
              PointValue endPoint,
              MarkerValue startMarker,
              MarkerValue endMarker,
              boolean hidden) {
        this.paint = paint;
        this.fillType = fillType;
        this.pathShape = pathShape;
        this.strokeStyle = strokeStyle;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.name = name;
        this.startMarker = startMarker;
        this.endMarker = endMarker;
        this.hidden = hidden;
    }

    @Override
    public Content createContent(AnimationHost animationHost, BaseContentLayer layer) {
        return new ShapeFillContent(animationHost, layer, this);
    }

    public boolean isHidden() {
        return hidden;
    }

    public StrokeStyle getStrokeStyle() {
        return strokeStyle;
    }

    public String getName() {
        return name;
    }

    public PointValue getStartPoint() {
        return startPoint;
    }

    public PathShape getPathShape() {
        return pathShape;
    }

    public PointValue getEndPoint() {
        return endPoint;
    }

    public Path.FillType getFillType() {
        return fillType;
    }

    public FillPaint getPaint() {
        return paint;
    }
}
