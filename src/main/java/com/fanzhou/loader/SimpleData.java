/*
 * Gson fills this in, so result stays 0 unless the JSON sets it.
 */
package com.fanzhou.loader;

/**
 * A plain server answer: its result (1 is success).
 */
public class SimpleData {
    private int result;

    public int getResult() {
        return result;
    }
}
