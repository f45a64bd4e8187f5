/*
 * Read-only bean with no setters, so its fields are filled by Gson from JSON, as the record code
 * does with a log's resourceJson.
 */
package com.elnoren.mobile.resource;

/**
 * A resource of the user's library (a subject, a course, a web page …): its kind (cataid), its key
 * within that kind, its title (content) and the page that opens it.
 */
public class Resource {
    private String cataid;
    private String key;
    private String content;
    private String url;

    public String getCataid() {
        return cataid;
    }

    public String getKey() {
        return key;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
