/*
 * Bean for one stored record of a resource. resource and resourceJson hold the same resource in
 * two forms. The home view model parses resourceJson into resource when it reads records, and
 * writes resource back to JSON when resourceJson is missing before storing.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;

/**
 * A stored use of a resource: a pinned (topSign 1) or recent (topSign 0) record, or a cached row
 * whose resourceJson holds any bean.
 */
public class ResourceLog {
    private String cataid;
    private String key;
    private Resource resource;
    private String resourceJson;
    /**
     * Milliseconds since the epoch; openRecord sets it to the current time.
     */
    private long updateTime;
    private int recommendType;
    /**
     * 1 marks a pinned record and 0 a recent one, as RecentRecordActivity filters them.
     */
    private int topSign;

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public String getResourceJson() {
        return resourceJson;
    }

    public void setResourceJson(String resourceJson) {
        this.resourceJson = resourceJson;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public int getTopSign() {
        return topSign;
    }

    public void setTopSign(int topSign) {
        this.topSign = topSign;
    }
}
