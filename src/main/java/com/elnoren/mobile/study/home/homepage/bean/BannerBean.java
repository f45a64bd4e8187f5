/*
 * Bean read from the ads answer; the title is its only field.
 */
package com.elnoren.mobile.study.home.homepage.bean;

/**
 * One banner of the home page.
 */
public class BannerBean {
    private String title;

    public String getTitle() {
        return title;
    }
}
