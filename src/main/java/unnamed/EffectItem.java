package unnamed;

/**
 * A special effect of the resource server's list: its id, name, file URL, cover, effect type (its
 * sort's), length (s), version; once downloaded its local folder, and once registered with the
 * engine its filter id and colour.
 */
public class EffectItem extends EffectSpan {
    private String id;
    private String name;
    private String url;
    private String cover;
    private String effectType;
    private float duration;
    private int version;
    private int filterId;
    private int color;

    public EffectItem(String id, String name, String url, String cover, String effectType, float duration, int version) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.cover = cover;
        this.effectType = effectType;
        this.duration = duration;
        this.version = version;
    }

    /** A built-in one (a time effect): its name is its id; nothing to download. */
    public EffectItem(String name, String url, String cover, int filterId, String effectType) {
        this(name, name, url, cover, effectType, 0, 0);
        this.filterId = filterId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public String getEffectType() {
        return effectType;
    }

    /** Its effect type, as the effects panel names it. */
    public String getType() {
        return effectType;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getVersion() {
        return version;
    }

    /** The downloaded folder, under the name the freeze panel reads it by. */
    public String getFilePath() {
        return getLocalPath();
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
