/*
 * Holds a parsed list; DataParser.parseList wraps its items in one and stores it as a Result's
 * data.
 */
package com.fanzhou.loader;

import java.util.List;

/**
 * The list a load parsed.
 */
public class ListData<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
