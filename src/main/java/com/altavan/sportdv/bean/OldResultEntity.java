package com.altavan.sportdv.bean;

/**
 * The older answer envelope, which carries only its data.
 */
public class OldResultEntity<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
