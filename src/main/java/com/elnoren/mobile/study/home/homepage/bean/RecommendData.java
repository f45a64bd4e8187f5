/*
 * Bean with public fields; the view model passes page and pageCount to the item list and caches
 * recommendList from the first page.
 */
package com.elnoren.mobile.study.home.homepage.bean;

import java.util.List;

/**
 * One page of the recommend feed, or the subjects or groups to recommend.
 */
public class RecommendData {
    public int pageCount;
    public int allCount;
    public int page;
    public List<HomeRecommend> recommendList;
    public List<RecommendGroup> recommendGroupList;
    public List<RecommendSubject> recommendSubjectList;
}
