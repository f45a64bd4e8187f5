/*
 * data is typed by T, chosen where the answer is parsed; both fields are only read here.
 */
package com.elnoren.library.data;

/**
 * A server answer {"result":1,"data":…}: result 1 is success.
 */
public class DataModel<T> {
    private int result;
    private T data;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
