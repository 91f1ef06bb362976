package unnamed;

/**
 * An item laid on the editor's timeline with a style (a sticker, an OSD/mosaic box): its id, its
 * style and where it starts and ends, in milliseconds.
 */
public class StickerItem {
    private int id;
    private int styleId;
    private int start;
    private int end;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
