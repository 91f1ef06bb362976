package unnamed;

/**
 * A sound of the resource server's online list: its name, the URL of its file and its length (ms).
 */
public class SoundInfo {
    public String id;
    public String name;
    public String url;
    public int duration;

    public SoundInfo(String id, String name, String url, int duration) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.duration = duration;
    }
}
