/*
 * Wraps a reply as an int result, an int totalCount and an info payload whose type T the caller
 * chooses, so one class serves several payload shapes.
 */
package com.altavan.sportdv.bean.icatchV77;

public class IcatchV77ResultBean<T> {

    private T info;
    private int result;
    private int totalCount;

    public T getInfo() {
        return info;
    }

    public int getResult() {
        return result;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setInfo(T info) {
        this.info = info;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
