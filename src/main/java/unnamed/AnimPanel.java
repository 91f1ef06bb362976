package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.RadioGroup;

import com.alvaza.models.caption.CaptionAnimation;
import com.alvaza.models.caption.CaptionAnimation.CaptionAnimationType;
import com.dalrivio.publik.R;

/**
 * The subtitle's way in and way out: two rows of choices (none, zoom, move, expand, fade), the
 * choice's index being its id. A move comes in from the left edge and goes out to the right one.
 */
public class AnimPanel {
    /** Each side lasts this long (seconds). */
    public static final float DURATION = 0.5F;
    private static final CaptionAnimationType[] TYPES = {null, CaptionAnimationType.MO_ANIMATION_TYPE_ZOOM,
            CaptionAnimationType.MO_ANIMATION_TYPE_MOVE, CaptionAnimationType.MO_ANIMATION_TYPE_EXPAND,
            CaptionAnimationType.MO_ANIMATION_TYPE_FADE};

    /** A choice changed, on the way in or out. */
    public interface Listener {
        void onAnimChanged(boolean isIn);
    }

    private final RadioGroup inGroup;
    private final RadioGroup outGroup;
    private int inId;
    private int outId;
    private boolean silent;

    public AnimPanel(Context context, View layout, Listener listener) {
        inGroup = layout.findViewById(R.id.anim_in_group);
        outGroup = layout.findViewById(R.id.anim_out_group);
        inGroup.setOnCheckedChangeListener((group, checkedId) -> {
            inId = indexOf(group, checkedId);
            if (!silent) {
                listener.onAnimChanged(true);
            }
        });
        outGroup.setOnCheckedChangeListener((group, checkedId) -> {
            outId = indexOf(group, checkedId);
            if (!silent) {
                listener.onAnimChanged(false);
            }
        });
    }

    private static int indexOf(RadioGroup group, int checkedId) {
        View view = group.findViewById(checkedId);
        return view == null ? 0 : Math.max(0, group.indexOfChild(view));
    }

    public int getInId() {
        return inId;
    }

    public int getOutId() {
        return outId;
    }

    /** Shows a subtitle's choices without telling the listener. */
    public void setChecked(int inId, int outId) {
        silent = true;
        inGroup.check(inGroup.getChildAt(validId(inId)).getId());
        outGroup.check(outGroup.getChildAt(validId(outId)).getId());
        silent = false;
    }

    private static int validId(int id) {
        return id >= 0 && id < TYPES.length ? id : 0;
    }

    /** The chosen animation for a subtitle at rect (fractions of the frame). */
    public CaptionAnimation createAnimation(RectF rect) {
        return getAnimation(rect, inId, outId);
    }

    /** The animation of those ids for a subtitle at rect; null when it has neither. */
    public CaptionAnimation getAnimation(RectF rect, int inId, int outId) {
        CaptionAnimationType in = TYPES[validId(inId)];
        CaptionAnimationType out = TYPES[validId(outId)];
        if (in == null && out == null) {
            return null;
        }
        return new CaptionAnimation(in, in == null ? 0 : DURATION, out, out == null ? 0 : DURATION, 0.5F,
                new PointF(-rect.width() / 2, rect.centerY()), new PointF(1 + rect.width() / 2, rect.centerY()));
    }

    public void setEnabled(boolean enabled) {
        for (RadioGroup group : new RadioGroup[]{inGroup, outGroup}) {
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(enabled);
            }
        }
    }
}
