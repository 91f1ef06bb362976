package com.dalrivio.publik.model;

import java.io.Serializable;
import java.util.List;

/**
 * One category of an online resource list (stickers, music, ...): its id and name. The sort
 * lists' "none" entry has id "0" and its two image strings hold drawable ids; a sort's value is
 * its id.
 */
public class ISortApi implements Serializable {
    private String id;
    private String name;
    private String type;
    private String selectedImage;
    private String normalImage;
    private List transitions;

    public ISortApi() {
    }

    public ISortApi(String id, String selectedImage, String normalImage) {
        this.id = id;
        this.selectedImage = selectedImage;
        this.normalImage = normalImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return id;
    }

    public String getSortId() {
        return id;
    }

    public String getSortName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSelectedImage() {
        return selectedImage;
    }

    public String getNormalImage() {
        return normalImage;
    }

    /** The transitions of a transition category. */
    public List getTransitions() {
        return transitions;
    }

    public void setTransitions(List transitions) {
        this.transitions = transitions;
    }
}
