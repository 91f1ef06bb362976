package unnamed;

/**
 * A special effect of the resource server's list: its id, name, file URL, cover, effect type (its
 * sort's), length (s), version; once downloaded its local folder, and once registered with the
 * engine its filter id and colour.
 */
public class EffectItem {
    private String id;
    private String name;
    private String url;
    private String cover;
    private String effectType;
    private float duration;
    private int version;
    private String localPath;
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

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getVersion() {
        return version;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** The downloaded folder, under the name the freeze panel reads it by. */
    public String getFilePath() {
        return localPath;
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
