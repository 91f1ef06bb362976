package com.dalrivio.publik.model;

/**
 * One category of an online resource list (stickers, music, ...): its id and name.
 */
public class ISortApi {
    private String id;
    private String name;

    public ISortApi() {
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
}
