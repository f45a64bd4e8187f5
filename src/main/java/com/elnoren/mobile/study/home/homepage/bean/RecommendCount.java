/*
 * Bean with public fields; id matches the resource it counts.
 */
package com.elnoren.mobile.study.home.homepage.bean;

/**
 * How many users subscribed to the resource with this id.
 */
public class RecommendCount {
    public String id;
    public int count;
}
