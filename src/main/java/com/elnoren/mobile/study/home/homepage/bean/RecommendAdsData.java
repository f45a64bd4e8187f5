/*
 * Bean with public fields read from JSON; isSearch is an int flag, not a boolean.
 */
package com.elnoren.mobile.study.home.homepage.bean;

import java.util.List;

/**
 * The home page's banners and search entry.
 */
public class RecommendAdsData {
    public int isSearch;
    public List<BannerBean> bannerListV2;
    public String searchUrl;
}
