// Stand-in for GSYVideoPlayer's VideoOptionModel (io.github.carguo:gsyvideoplayer is not served).
package com.shuyu.gsyvideoplayer.model;

/**
 * Takes only int values; GSYVideoPlayer's class also takes strings.
 */
public class VideoOptionModel {
    private final int category;
    private final String name;
    private final int valueInt;

    public VideoOptionModel(int category, String name, int valueInt) {
        this.category = category;
        this.name = name;
        this.valueInt = valueInt;
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public int getValueInt() {
        return valueInt;
    }
}
