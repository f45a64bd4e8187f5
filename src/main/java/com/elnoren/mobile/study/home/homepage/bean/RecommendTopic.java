/*
 * Read-only bean with no setters, filled from JSON; id and uuid identify the topic, and circleId
 * and circleName its group.
 */
package com.elnoren.mobile.study.home.homepage.bean;

/**
 * A group topic in the recommend feed.
 */
public class RecommendTopic {
    private long id;
    private String title;
    private long circleId;
    private String circleName;
    private String uuid;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getCircleId() {
        return circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getUuid() {
        return uuid;
    }
}
