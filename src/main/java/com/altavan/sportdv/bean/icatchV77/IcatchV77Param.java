/*
 * Holds one named setting as a mutable bean: an int current index, an int enable value and three
 * lists, with one getter and setter per field and no checks tying the fields together.
 */
package com.altavan.sportdv.bean.icatchV77;

import java.util.List;

public class IcatchV77Param {

    private String name;
    private int cur_index;
    private int enable;
    /**
     * The getters return these list references as stored, so a caller that changes a returned list
     * changes this bean's data; a list field never set stays null.
     */
    private List<Integer> index;
    private List<String> items;
    private List<Integer> items_disable;

    public int getCur_index() {
        return cur_index;
    }

    public int getEnable() {
        return enable;
    }

    public List<Integer> getIndex() {
        return index;
    }

    public List<String> getItems() {
        return items;
    }

    public List<Integer> getItems_disable() {
        return items_disable;
    }

    public String getName() {
        return name;
    }

    public void setCur_index(int cur_index) {
        this.cur_index = cur_index;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setIndex(List<Integer> index) {
        this.index = index;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setItems_disable(List<Integer> items_disable) {
        this.items_disable = items_disable;
    }

    public void setName(String name) {
        this.name = name;
    }
}
