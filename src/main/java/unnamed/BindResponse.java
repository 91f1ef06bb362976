package unnamed;

/**
 * The YouTube liveBroadcasts.bind answer; only its arrival is used.
 */
public class BindResponse {
    public String id;
    public String kind;
}
