package unnamed;

/**
 * The album grid's spacing and which of its edges (left, top, right, bottom) take it.
 */
public class LayoutConfigurator {
    public final int spacing;
    public boolean left;
    public boolean top;
    public boolean right;
    public boolean bottom;

    public LayoutConfigurator(int spacing) {
        this.spacing = spacing;
    }

    public void apply(boolean left, boolean top, boolean right, boolean bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
