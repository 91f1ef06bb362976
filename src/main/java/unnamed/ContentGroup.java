/*
 * Builds one Content per item of a ShapeGroup for the given layer, asking each item's factory in
 * turn when the group is constructed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The content a ShapeGroup makes for one layer: the contents of its items.
 */
public class ContentGroup implements Content {
    public final AnimationHost animationHost;
    public final BaseContentLayer layer;
    public final ShapeGroup group;
    public final List<Content> contents = new ArrayList<>();

    public ContentGroup(AnimationHost animationHost, BaseContentLayer layer, ShapeGroup group) {
        this.animationHost = animationHost;
        this.layer = layer;
        this.group = group;
        // Contents follow the group's item order; an empty group gives an empty list.
        for (ContentFactory item : group.getItems()) {
            contents.add(item.createContent(animationHost, layer));
        }
    }
}
