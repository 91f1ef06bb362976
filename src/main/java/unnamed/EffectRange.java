package unnamed;

import com.alvaza.models.EffectType;

/**
 * A special effect's span being edited on the timeline: its engine filter, resource URL, start and
 * end (s), colour and timeline item id, with its name, effect type (sort) and time effect.
 */
public class EffectRange {
    private final int filterId;
    private final String url;
    private float start;
    private float end;
    private final int color;
    private final int id;
    private String name;
    private String effectType;
    private EffectType type = EffectType.NONE;

    public EffectRange(int filterId, String url, float start, float end, int color, int id) {
        this.filterId = filterId;
        this.url = url;
        this.start = start;
        this.end = end;
        this.color = color;
        this.id = id;
    }

    public int getFilterId() {
        return filterId;
    }

    public String getUrl() {
        return url;
    }

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public float getEnd() {
        return end;
    }

    public void setEnd(float end) {
        this.end = end;
    }

    public int getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    /** The same span under the names the effects panel reads it by: its item id, start and end (s). */
    public int getNId() {
        return id;
    }

    public float getStartTime() {
        return start;
    }

    public void setStartTime(float start) {
        this.start = start;
    }

    public float getEndTime() {
        return end;
    }

    public void setEndTime(float end) {
        this.end = end;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEffectType() {
        return effectType;
    }

    public void setEffectType(String effectType) {
        this.effectType = effectType;
    }

    public EffectType getType() {
        return type;
    }

    public void setType(EffectType type) {
        this.type = type;
    }
}
