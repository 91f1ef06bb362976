package unnamed;

/**
 * The screen that plays a special effect panel's previews: an effect tried from a position (ms),
 * the try stopped there, and the panel left dropping or keeping its effects.
 */
public interface PreviewController {

    void startPreview(int position, EffectItem item);

    void stopPreview(int position);

    void onCancel();

    void onSure();
}
