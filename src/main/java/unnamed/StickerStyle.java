package unnamed;

import android.graphics.RectF;
import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A sticker of the online list: its zip url, icon, and once downloaded the directory it was
 * unpacked to.
 */
public class StickerStyle implements Serializable {
    public String id;
    public String name;
    public String url;
    public String icon;
    /** The icon's file once downloaded. */
    public String iconPath;
    /** The id the style is registered and looked up under (StyleManager). */
    public int styleId;
    public String localPath;
    public boolean isDownloaded;
    /**
     * A caption style's config (config.json in its folder): its kind (0: the style carries text),
     * the font it asks for, the hint shown until text is typed, whether its text is vertical or
     * kept on one line, the text's colour, scale and the style's rotation, its rect and text rect
     * (fractions of the frame), and its picture frames by time (ms) with the spans they repeat
     * over and the length of one cycle (ms).
     */
    public int type;
    public String fontCode;
    private String hint;
    public boolean vertical;
    public boolean singleLine;
    private int textColor = -1;
    public float disf = 1F;
    public float rotateAngle;
    public transient RectF showRect = new RectF(0.25F, 0.45F, 0.75F, 0.55F);
    private transient RectF textRect = new RectF(0.25F, 0.45F, 0.75F, 0.55F);
    public transient SparseArray<StyleFrame> frames = new SparseArray<>();
    public ArrayList<TimeRange> timeArrays = new ArrayList<>();
    public int frameDuration;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public RectF getTextRect() {
        return textRect;
    }

    public void setTextRect(RectF textRect) {
        this.textRect = textRect;
    }

    /** The category of the online list it came from (its id). */
    public String category;
    public String categoryId;
    /** Its pictures (the files in its folder), by layer. */
    public transient SparseArray<Layer> layers = new SparseArray<>();
    /** Its default scale, as the sticker panel reads it: 0 or less means none given. */
    public float defaultDisf;
    public String defaultText;
    public int defaultColor = -1;

    public boolean hasDefaultDisf() {
        return defaultDisf > 0;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        writeRect(out, showRect);
        writeRect(out, textRect);
        writeArray(out, frames);
        writeArray(out, layers);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        showRect = readRect(in);
        textRect = readRect(in);
        frames = readArray(in);
        layers = readArray(in);
    }

    private static void writeRect(ObjectOutputStream out, RectF r) throws IOException {
        out.writeBoolean(r != null);
        if (r != null) {
            out.writeFloat(r.left);
            out.writeFloat(r.top);
            out.writeFloat(r.right);
            out.writeFloat(r.bottom);
        }
    }

    private static RectF readRect(ObjectInputStream in) throws IOException {
        return in.readBoolean()
                ? new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat()) : null;
    }

    private static void writeArray(ObjectOutputStream out, SparseArray<?> a) throws IOException {
        int n = a == null ? -1 : a.size();
        out.writeInt(n);
        for (int i = 0; i < n; i++) {
            out.writeInt(a.keyAt(i));
            out.writeObject(a.valueAt(i));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> SparseArray<T> readArray(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        SparseArray<T> a = new SparseArray<>(n);
        for (int i = 0; i < n; i++) {
            int key = in.readInt();
            a.put(key, (T) in.readObject());
        }
        return a;
    }

    /** One picture of the style. */
    public static class Layer implements Serializable {
        public String path;

        public Layer(String path) {
            this.path = path;
        }
    }
}
