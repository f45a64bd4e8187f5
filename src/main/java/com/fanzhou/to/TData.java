/*
 * Gson maps server answers onto this type. DepDataLoader builds it for a concrete T and returns an
 * empty one, with result 0 and null data, when nothing could be read.
 */
package com.fanzhou.to;

/**
 * A server answer {"result":1,"data":…,"errorMsg":…}; result 1 is success.
 */
public class TData<T> {
    private int result;
    private T data;
    private String errorMsg;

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

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
