package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dalrivio.publik.model.bean.TextNode;

/**
 * A text video's caption style (rotating, horizontal or vertical lines), made for the screen it
 * shows on; the style panel hands the chosen one to its host.
 */
public abstract class TextStyle {
    public final Context context;

    protected TextStyle(Context context) {
        this.context = context;
    }

    /** The picture of a text video's index-th line in this style: its text in its colour, row under row. */
    public Bitmap draw(TextNode node, int index) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        paint.setColor(Color.parseColor(node.getColor()));
        String[] rows = rows(node.getText());
        int width = 1;
        for (String row : rows) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(row)));
        }
        int rowHeight = (int) Math.ceil(paint.getFontSpacing());
        Bitmap bitmap = Bitmap.createBitmap(width, rowHeight * rows.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < rows.length; i++) {
            canvas.drawText(rows[i], 0, rowHeight * i - paint.ascent(), paint);
        }
        Matrix turn = new Matrix();
        turn.setRotate(angle(index));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
    }

    /** The rows a line is drawn in: the line itself. */
    protected String[] rows(String text) {
        return new String[]{text};
    }

    /** How far (degrees) the index-th line is turned. */
    protected float angle(int index) {
        return 0;
    }
}
