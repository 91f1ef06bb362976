package unnamed;

import android.content.res.Resources;

import com.alvaza.models.EffectInfo;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.EffectsTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the edit's special effects from the panel's spans: one effect per span, in their order,
 * then the time effect when there is one (it has no filter, -1, and the time effects' group as its
 * type).
 */
public class EffectMerger {
    private String groupKey;

    /** The built-in time effects' group (the effects panel's last sort). */
    public void init(Resources resources) {
        groupKey = resources.getString(R.string.effcet_time);
    }

    public String getGroupKey() {
        return groupKey;
    }

    /** The place of the span of a timeline item id, -1 when none has it. */
    public int indexOf(List<EffectRange> ranges, int nId) {
        for (int i = 0; i < ranges.size(); i++) {
            if (ranges.get(i).getNId() == nId) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<EffectInfo> merge(List<EffectRange> ranges, EffectTimeState timeState) {
        ArrayList<EffectInfo> effects = new ArrayList<>();
        for (EffectRange range : ranges) {
            EffectInfo effect = new EffectInfo(range.getFilterId());
            effect.setEffectType(range.getType());
            effect.setTimelineRange(range.getStartTime(), range.getEndTime());
            effect.setTag(new EffectsTag(range.getUrl(), range.getName(), range.getEffectType(), range.getNId()));
            effects.add(effect);
        }
        if (timeState != null && timeState.getType() != com.alvaza.models.EffectType.NONE) {
            EffectInfo effect = new EffectInfo(-1);
            effect.setEffectType(timeState.getType());
            effect.setTimelineRange(timeState.getStartTime(), timeState.getEndTime());
            effect.setTag(new EffectsTag(null, timeState.getType().name(), groupKey, TimeUtils.nextId()));
            effects.add(effect);
        }
        return effects;
    }
}
