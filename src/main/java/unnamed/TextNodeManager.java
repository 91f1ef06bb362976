package unnamed;

import com.alvaza.models.caption.CaptionLiteObject;
import com.dalrivio.publik.model.bean.TextNode;

import java.util.ArrayList;
import java.util.List;

/** The text video's lines, shared by its screens once their style is applied. */
public class TextNodeManager {
    private static final TextNodeManager INSTANCE = new TextNodeManager();
    private List<TextNode> textNodes = new ArrayList<>();
    private final List<CaptionLiteObject> captions = new ArrayList<>();

    public static TextNodeManager getInstance() {
        return INSTANCE;
    }

    public void setTextNodes(List<TextNode> textNodes) {
        this.textNodes = textNodes;
    }

    /** The overlays the lines were last laid over the edit as. */
    public List<CaptionLiteObject> getCaptions() {
        return captions;
    }
}
