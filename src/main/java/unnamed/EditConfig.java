package unnamed;

/**
 * The output's settings chosen in the editor: its aspect ratio (width over height, 0 = the
 * media's own).
 */
public class EditConfig {
    private float proportionAsp;

    public float getProportionAsp() {
        return proportionAsp;
    }

    public void setProportionAsp(float proportionAsp) {
        this.proportionAsp = proportionAsp;
    }
}
