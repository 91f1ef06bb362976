package unnamed;

import android.content.Context;

import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.dalrivio.publik.model.TransitionTagInfo;

/**
 * Makes the engine's transition for a list item: a built-in type, or a custom one whose file the
 * engine reads (the tag's path). Its tag tells where it came from.
 */
public class TransitionFactory {
    private static final TransitionFactory INSTANCE = new TransitionFactory();

    public static TransitionFactory getInstance() {
        return INSTANCE;
    }

    public Transition create(Context context, TransitionResource bean, int sortPosition, int itemPosition, float ratio) {
        Transition transition = new Transition(bean.getBuiltinType() != null ? bean.getBuiltinType() : TransitionType.TRANSITION_CUSTOM);
        transition.setTitle(bean.getName());
        TransitionTagInfo tag = new TransitionTagInfo();
        tag.setSortId(Math.max(1, sortPosition));
        tag.setPath(bean.getFilePath());
        tag.setCoreFilterId(bean.getCoreFilterId());
        tag.setBuiltin(bean.getBuiltinType() == null ? null : bean.getBuiltinType().name());
        transition.setTag(tag);
        return transition;
    }

    public Transition createRandom(Context context, TransitionResource bean, float ratio) {
        return create(context, bean, -1, -1, ratio);
    }
}
