/*
 * Pairs an int result code with an untyped payload. Callers must cast data themselves, since
 * nothing here checks its type.
 */
package com.elnoren.mobile.main.branch.model;

/**
 * A result code with the data it came with.
 */
public class ResponseResult {
    private int result;
    private Object data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
