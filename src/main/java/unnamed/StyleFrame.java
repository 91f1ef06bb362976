package unnamed;

import java.io.Serializable;

/**
 * One picture of a caption style's frame animation: the time (ms) it shows from and its file.
 */
public class StyleFrame implements Serializable {
    public int time;
    public String pic;

    public StyleFrame(int time, String pic) {
        this.time = time;
        this.pic = pic;
    }
}
