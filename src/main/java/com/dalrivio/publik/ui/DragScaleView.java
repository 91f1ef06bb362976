/*
 * Lets an image view be moved, rotated and resized by touch on itself. On the first finger,
 * onTouch stores the view's bounds and raw touch point, and detectTouchZone picks a mode: any of
 * the four 80 px corner squares rotates the view, anywhere else moves it; a second finger switches
 * to pinch resizing. handleTouchAction applies each move as a delta in raw screen coordinates from
 * the previous event, so the result does not depend on the view moving under the finger. Moves and
 * resizes are kept within the screen size plus margin, and resizing keeps a minimum size. Lifting
 * any finger clears the mode until the next first touch.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class DragScaleView extends AppCompatImageView implements View.OnTouchListener {

    /**
     * Serves both as the default overflow margin and as the smallest size allowed beyond twice
     * margin in the resize methods.
     */
    private static final int MARGIN = 200;

    public DragScaleView(Context con, AttributeSet arr) {
        super(con, arr);
        // The view handles its own touches, so the v passed to onTouch is this view.
        setOnTouchListener(this);
        updateScreenSize();
    }

    public DragScaleView(Context con, AttributeSet arr, int de) {
        super(con, arr, de);
        setOnTouchListener(this);
        updateScreenSize();
    }

    public DragScaleView(Context con) {
        super(con);
        setOnTouchListener(this);
        updateScreenSize();
    }

    /**
     * Mode codes stored in mode; 0 means no gesture, and the switch in handleTouchAction then does
     * nothing.
     */
    private static final int DRAG_TOP_LEFT = 17;
    private static final int DRAG_TOP_RIGHT = 18;
    private static final int DRAG_BOTTOM_LEFT = 19;
    private static final int DRAG_BOTTOM_RIGHT = 20;
    private static final int DRAG_TOP = 21;
    private static final int DRAG_LEFT = 22;
    private static final int DRAG_BOTTOM = 23;
    private static final int DRAG_RIGHT = 24;
    private static final int DRAG_ALL = 25;
    private static final int DRAG_SCALE = 33;

    /**
     * How far in pixels the view may extend past each screen edge; the resize methods also
     * subtract it twice when checking size.
     */
    public int margin = MARGIN;
    public int mode;
    public int mScreenHeight, mScreenWidth;
    /**
     * Raw screen position of the previous event.
     */
    public int lastRawY, lastRawX;
    /**
     * While pinching, holds the finger distance at the second pointer's down event rather than a
     * ratio.
     */
    public float scale = 1f;
    public float rotation = 0;

    /**
     * Working bounds relative to the parent, taken at each down event, changed by the resize
     * methods and applied with layout.
     */
    public int left, right, top, bottom;

    public void updateScreenSize() {
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        // Usable height is 40 px less than the display height.
        mScreenHeight = mScreenHeight - 40;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * x and y are in the view's own coordinates, and the local margin of 80 px hides the field.
     * Corners are tried in order, so in a 300 x 200 view (290, 10) is top-right, (10, 190) is
     * bottom-left and (150, 100) moves the whole view.
     */
    public int detectTouchZone(View v, int x, int y) {

        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();
        int margin = 80;
        if (x < margin && y < margin) {
            return DRAG_TOP_LEFT;
        } else if (y < margin && (right - left - x < margin)) {
            return DRAG_TOP_RIGHT;
        } else if (x < margin && (bottom - top - y < margin)) {
            return DRAG_BOTTOM_LEFT;
        } else if ((right - left - x < margin) && (bottom - top - y < margin)) {
            return DRAG_BOTTOM_RIGHT;
        }
        return DRAG_ALL;
    }

    /**
     * Needs two pointers in the event.
     */
    private float distanceBetweenPointers(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Signed angle in degrees for turning from around center to to, using the law of cosines cos C
     * = (a² + b² - c²) / 2ab and the sign of the cross product. With center (0, 0), from (10, 0)
     * and to (0, 10), A2 = B2 = 100 and c² = 200, so C2 = 0 and the result is +90; with y pointing
     * down this is a clockwise turn, the same direction as a positive View rotation.
     */
    public float angleBetween(Point center, Point from, Point to) {
        Point p1 = new Point(from.x - center.x, from.y - center.y);
        Point p2 = new Point(to.x - center.x, to.y - center.y);
        float A2 = p1.x * p1.x + p1.y * p1.y;
        float B2 = p2.x * p2.x + p2.y * p2.y;
        boolean ccw = (from.x - center.x) * (to.y - center.y) - (to.x - center.x) * (from.y - center.y) > 0;
        double C2 = (A2 + B2 - ((to.x - from.x) * (to.x - from.x) + (to.y - from.y) * (to.y - from.y))) / (Math.sqrt(A2) * 2 * Math.sqrt(B2));
        // Rounding can push the cosine just outside [-1, 1], where acos would return NaN.
        if (C2 > 1) {
            C2 = 1;
        } else if (C2 < -1) {
            C2 = -1;
        }
        double angle = Math.acos(C2);
        return (float) (ccw ? Math.toDegrees(angle) : -Math.toDegrees(angle));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int maction = event.getAction();
        int actionMasked = maction & MotionEvent.ACTION_MASK;

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.left = v.getLeft();
            this.right = v.getRight();
            this.top = v.getTop();
            this.bottom = v.getBottom();
            lastRawY = (int) event.getRawY();
            lastRawX = (int) event.getRawX();
            rotation = v.getRotation();
            // The zone comes from the local touch point; rotation starts from the view's current
            // angle.
            mode = detectTouchZone(v, (int) event.getX(), (int) event.getY());
        }
        if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
            this.left = v.getLeft();
            this.right = v.getRight();
            this.top = v.getTop();
            this.bottom = v.getBottom();
            lastRawY = (int) event.getRawY();
            lastRawX = (int) event.getRawX();
            mode = DRAG_SCALE;
            // Starts a pinch; later moves compare the finger distance with this one.
            scale = distanceBetweenPointers(event);
        }

        handleTouchAction(v, event, actionMasked);
        invalidate();
        return true;
    }


    public void handleTouchAction(View v, MotionEvent event, int actionMasked) {
        // Clearing the mode on any lift means the finger left after a pinch does nothing until a
        // new first touch.
        if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_POINTER_UP) {
            mode = 0;
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            // Deltas since the previous event, because lastRawX and lastRawY are updated after
            // every move.
            int dx = (int) event.getRawX() - lastRawX;
            int dy = (int) event.getRawY() - lastRawY;

            switch (mode) {
                case DRAG_LEFT:
                    resizeLeft(v, dx);
                    v.layout(left, top, right, bottom);
                    break;
                case DRAG_TOP_RIGHT:
                    // Adds the angle swept around the view centre between the previous and current
                    // touch points.
                    rotation += computeRotation(event);
                    v.setRotation(rotation);
                    break;
                case DRAG_TOP_LEFT:
                    rotation += computeRotation(event);
                    v.setRotation(rotation);
                    break;
                case DRAG_BOTTOM_LEFT:
                    rotation += computeRotation(event);
                    v.setRotation(rotation);
                    break;
                case DRAG_BOTTOM_RIGHT:
                    rotation += computeRotation(event);
                    v.setRotation(rotation);
                    break;
                case DRAG_SCALE:
                    float currentScale = distanceBetweenPointers(event);
                    // Ratio of the current finger distance to the starting one. A fiftieth of the
                    // matching size change is applied on each move, split across both sides, so
                    // the view keeps growing or shrinking while the fingers stay apart or
                    // together. Width 300 with distance 100 grown to 150 gives ratio 1.5, dwh 150
                    // and dw 3, so each side moves out 3 px per event.
                    float percentScale = currentScale / scale;
                    int dwh = (int) (percentScale * (right - left) - (right - left));
                    int dw = dwh / 50;
                    int dhh = (int) (percentScale * (bottom - top) - (bottom - top));
                    int dh = dhh / 50;
                    // Skips resizing when the two pointers are within 10 px of each other.
                    if (currentScale > 10f) {
                        resizeLeft(v, -dw);
                        resizeTop(v, -dh);
                        resizeRight(v, dw);
                        resizeBottom(v, dh);
                    }
                    v.layout(left, top, right, bottom);
                    break;
                case DRAG_TOP:
                    resizeTop(v, dy);
                    v.layout(left, top, right, bottom);
                    break;
                case DRAG_BOTTOM:
                    resizeBottom(v, dy);
                    v.layout(left, top, right, bottom);
                    break;
                case DRAG_RIGHT:
                    resizeRight(v, dx);
                    v.layout(left, top, right, bottom);
                    break;
                case DRAG_ALL:
                    // Moves from the view's current bounds, not the stored working bounds.
                    moveView(v, dx, dy);
                    break;
            }

            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();
        }
    }

    public final float computeRotation(MotionEvent event) {
        int aPx = (int) event.getRawX();
        int aPy = (int) event.getRawY();
        int[] parentLoc = new int[2];
        ((View) getParent()).getLocationOnScreen(parentLoc);
        // left to bottom are relative to the parent, so the parent's screen position is added to
        // get the view centre in raw screen coordinates, the same space as the touch points.
        // Rotation does not change layout bounds, so the pivot stays put while rotating.
        int pivotX = parentLoc[0] + left + (right - left) / 2;
        int pivotY = parentLoc[1] + top + (bottom - top) / 2;
        Point aCenterP = new Point(pivotX, pivotY);
        Point aP = new Point(lastRawX, lastRawY);
        Point bP = new Point(aPx, aPy);
        return angleBetween(aCenterP, aP, bP);
    }

    /**
     * Shifts the view while keeping its size, clamping each edge to margin outside the screen:
     * with margin 200, a left edge moved to -250 on a 300 px wide view is set to -200 and its
     * right edge to 100.
     */
    public final void moveView(View v, int dx, int dy) {
        int newLeft = v.getLeft() + dx;
        int newTop = v.getTop() + dy;
        int newRight = v.getRight() + dx;
        int newBottom = v.getBottom() + dy;
        if (newLeft < -margin) {
            newLeft = -margin;
            newRight = newLeft + v.getWidth();
        }
        if (newRight > mScreenWidth + margin) {
            newRight = mScreenWidth + margin;
            newLeft = newRight - v.getWidth();
        }
        if (newTop < -margin) {
            newTop = -margin;
            newBottom = newTop + v.getHeight();
        }
        if (newBottom > mScreenHeight + margin) {
            newBottom = mScreenHeight + margin;
            newTop = newBottom - v.getHeight();
        }
        v.layout(newLeft, newTop, newRight, newBottom);
    }

    /**
     * The screen clamp is applied first and the minimum size second, so the minimum size wins.
     * With margin 200 the height cannot drop below 600: top 100 and bottom 500 give 0 < 200, so
     * bottom becomes 700.
     */
    public final void resizeBottom(View v, int dy) {
        bottom += dy;
        if (bottom > mScreenHeight + margin) {
            bottom = mScreenHeight + margin;
        }
        if (bottom - top - margin * 2 < MARGIN) {
            bottom = top + MARGIN + margin * 2;
        }
    }

    /**
     * Same rules as resizeBottom, moving the top edge instead.
     */
    public final void resizeTop(View v, int dy) {
        top += dy;
        if (top < -margin) {
            top = -margin;
        }
        if (bottom - top - margin * 2 < MARGIN) {
            top = bottom - margin * 2 - MARGIN;
        }
    }

    /**
     * The 200 here equals MARGIN, giving the same minimum width as resizeLeft.
     */
    public final void resizeRight(View v, int dx) {
        right += dx;
        if (right > mScreenWidth + margin) {
            right = mScreenWidth + margin;
        }
        if (right - left - margin * 2 < MARGIN) {
            right = left + margin * 2 + 200;
        }
    }

    /**
     * Same rules as resizeRight, moving the left edge instead.
     */
    public final void resizeLeft(View v, int dx) {
        left += dx;
        if (left < -margin) {
            left = -margin;
        }
        if (right - left - margin * 2 < MARGIN) {
            left = right - margin * 2 - MARGIN;
        }
    }
}
