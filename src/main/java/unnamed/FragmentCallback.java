package unnamed;

import com.dalrivio.lite.ae.model.AETemplateInfo;

/**
 * The screen that shows the template list: it applies the template picked there (null: none).
 */
public interface FragmentCallback {
    void applyTemplate(AETemplateInfo templateInfo);
}
