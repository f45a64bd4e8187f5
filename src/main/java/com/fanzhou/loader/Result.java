/*
 * Mutable outcome of a load. The data loaders create it empty and set its raw data, DataParser
 * fills in the rest, and the status stays 0 until it is parsed.
 */
package com.fanzhou.loader;

/**
 * The outcome of a load: a status (1 is success), a message, the parsed data and the raw answer.
 */
public class Result<T> {
    private int status;
    private String message;
    private T data;
    private String rawData;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
