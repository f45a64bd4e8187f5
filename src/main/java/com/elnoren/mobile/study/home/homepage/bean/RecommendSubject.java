/*
 * Bean for a recommended subject. attachment holds the resource as JSON text. resourceLog,
 * subscribeCount, subscribe and the first and last flags have setters, so they can be filled in
 * after the bean is read.
 */
package com.elnoren.mobile.study.home.homepage.bean;

import com.elnoren.mobile.resource.ui.ResourceLog;

/**
 * A subject to subscribe to: the server sends the resource as JSON text in its attachment.
 */
public class RecommendSubject {
    private String attachment;
    private ResourceLog resourceLog;
    /**
     * Number of subscribers, kept apart from the attachment so it can be set on its own.
     */
    private int subscribeCount;
    private boolean subscribe;
    private boolean firstSubject;
    private boolean lastSubject;

    public String getAttachment() {
        return attachment;
    }

    public ResourceLog getResourceLog() {
        return resourceLog;
    }

    public void setResourceLog(ResourceLog resourceLog) {
        this.resourceLog = resourceLog;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isFirstSubject() {
        return firstSubject;
    }

    public void setFirstSubject(boolean firstSubject) {
        this.firstSubject = firstSubject;
    }

    public boolean isLastSubject() {
        return lastSubject;
    }

    public void setLastSubject(boolean lastSubject) {
        this.lastSubject = lastSubject;
    }
}
