/*
 * Generic holder: T is the payload type, e.g. RecommendData in the home feed answers.
 */
package com.elnoren.mobile.study.model;

/**
 * A server answer {"result":1,"data":…}; result 1 is success.
 */
public class Data<T> {
    private int result;
    private T data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
