/*
 * Holds one string, cacheContent, through a plain getter and setter; nothing here parses or checks
 * it.
 */
package com.elnoren.mobile.group.bean;

/**
 * A topic's detail kept for reading offline: the JSON of its TopicBody.
 */
public class GroupInTopicCache {
    private String cacheContent;

    public String getCacheContent() {
        return cacheContent;
    }

    public void setCacheContent(String cacheContent) {
        this.cacheContent = cacheContent;
    }
}
