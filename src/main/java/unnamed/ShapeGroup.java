/*
 * Immutable description of a named group of child content factories with a hidden flag; the items
 * list is stored as given, not copied. createContent turns it into a ContentGroup for the given
 * host and layer, passing this model along.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public class ShapeGroup implements ContentFactory {
    /**
     * 名称
     */
    public final String name;
    /**
     * 子数据内容
     */
    public final List<ContentFactory> items;
    /**
     * 是否隐藏
     */
    public final boolean hidden;

    public ShapeGroup(String name, List<ContentFactory> items, boolean hidden) {
        this.name = name;
        this.items = items;
        this.hidden = hidden;
    }
    /**
     * 创建当前内容数据的桥梁类
     */
    @Override
    public Content createContent(AnimationHost animationHost, BaseContentLayer layer) {
        return new ContentGroup(animationHost, layer, this);
    }

    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public List<ContentFactory> getItems() {
        return items;
    }

    @Override
    public String toString() {
        // Children print through Arrays.toString, so each child's own toString appears, and a null
        // items list would throw here.
        return "ShapeGroup{" + "name='" + name + "' Shapes: " + Arrays.toString(items.toArray()) + '}';
    }
}
