package com.dalrivio.publik.model;

/**
 * What a transition was made from (its tag): the category it was picked in, its file or title
 * (path), its engine filter id, its built-in type's name, and whether it was drawn at random.
 */
public class TransitionTagInfo {
    private int sortId = 1;
    private String path;
    private int coreFilterId = -1;
    private String builtin;
    private boolean random;

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCoreFilterId() {
        return coreFilterId;
    }

    public void setCoreFilterId(int coreFilterId) {
        this.coreFilterId = coreFilterId;
    }

    public String getBuiltin() {
        return builtin;
    }

    public void setBuiltin(String builtin) {
        this.builtin = builtin;
    }

    public boolean isRandom() {
        return random;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }
}
