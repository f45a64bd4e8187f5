/*
 * Holds the rows of the home list and decides where each kind of row goes. Positions run through
 * commonUseItems first and then recommendItems, which is how getItem and getItemCount see them.
 * recommendItems starts with a divider, takes the banner row at index 1, up to five subjects at
 * index 11 and one group row at index 21 plus the subject count. Subjects, groups and banners wait
 * until recommendItems is long enough, and each flag lets them in only once until setRecommends
 * resets it. It also keeps the paging and retry counters.
 */
package app.home.recommend.ui;

import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.homepage.bean.BannerBean;
import com.elnoren.mobile.study.home.homepage.bean.HomeRecommend;
import com.elnoren.mobile.study.home.homepage.bean.RecommendGroup;
import com.elnoren.mobile.study.home.homepage.bean.RecommendSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表数据：
 * <p>
 * 常用 + 最近 + 页签内容（Banner + Subject (最多5个) + Group + 推荐项），各部分以分隔行开始
 */
public class RecommendItemList {
    // 常用使用 + 最近使用
    public List<Object> commonUseItems = new ArrayList<>();
    // 页签相关内容
    public List<Object> recommendItems = new ArrayList<>();

    /**
     * Subjects and groups waiting until recommendItems has enough rows to take them.
     */
    public List<RecommendSubject> pendingSubjects = new ArrayList<>();
    public List<RecommendGroup> pendingGroups = new ArrayList<>();
    public List<BannerBean> banners = new ArrayList<>();

    /**
     * When true, setRecommends appends to the current rows instead of replacing them, and does not
     * reset the inserted flags.
     */
    public boolean preserveRecent;
    /**
     * Each flag stops a second insertion of the same block until setRecommends clears them or
     * clear() runs.
     */
    public boolean subjectsAdded;
    public boolean groupsAdded;
    public boolean bannerAdded;

    /**
     * Count of loads that failed in a row. updateRetryCount resets it on success, and canRetry
     * allows a further try only below 5.
     */
    public int retryCount;
    /**
     * Subject rows counted for the offset of the group row: the pending size capped at 5, set even
     * before the subjects are actually inserted.
     */
    public int subjectCount;
    // The last page of the recommend feed that was loaded, of pageCount pages
    public int page;
    public int pageCount;

    public static final String DIVIDER_COMMON_USE_ID = "id_divider_common_use";
    public static final String DIVIDER_RECENT_USE_ID = "id_divider_recent_use";
    public static final String DIVIDER_RECOMMEND_ID = "id_divider_recommend";
    public static final int VIEW_TYPE_SUBJECT = 0;
    public static final int VIEW_TYPE_DIVIDER = 1;
    public static final int VIEW_TYPE_RECOMMEND = 2;
    public static final int VIEW_TYPE_GROUP = 3;
    public static final int VIEW_TYPE_EXPAND = 4;
    public static final int VIEW_TYPE_FOOTER = 5;

    /**
     * Indexes in recommendItems where the subjects and the group row go. The group index also adds
     * subjectCount, because the subjects inserted before it push it down.
     */
    public static final int MIN_ITEMS_BEFORE_SUBJECTS = 11;
    public static final int MIN_ITEMS_BEFORE_GROUPS = 21;

    /**
     * Adds the banner row once, right after the leading divider, adding the divider first if the
     * list is empty. The size check after that always passes, since the list holds at least the
     * divider.
     */
    private void insertBanner() {
        if (recommendItems.isEmpty()) {
            // 添加页签开始位置为一个分隔栏分隔符
            ResourceLog divider = new ResourceLog();
            divider.setCataid(DIVIDER_RECOMMEND_ID);
            recommendItems.add(divider);
        }
        if (recommendItems.size() > 0 && !bannerAdded) {
            HomeRecommend r = new HomeRecommend();
            r.setType(1002);
            r.setExpandData(banners);
            // Index 1 puts the banner after the divider at index 0 and before the first recommend,
            // shifting every later row down by one.
            recommendItems.add(1, r);
            bannerAdded = true;
        }
    }

    /**
     * Adds one group row holding all pending groups, once there are enough rows. For example, with
     * 5 subjects, subjectCount is 5, so it waits for 26 rows and goes in at index 26.
     */
    private void insertGroups() {
        if (recommendItems.size() >= subjectCount + MIN_ITEMS_BEFORE_GROUPS
                && !pendingGroups.isEmpty() && !groupsAdded) {
            HomeRecommend r = new HomeRecommend();
            r.setType(1001);
            r.setExpandData(pendingGroups);

            recommendItems.add(MIN_ITEMS_BEFORE_GROUPS + subjectCount, r);
            groupsAdded = true;
        }
    }

    /**
     * Inserts at most five pending subjects at index 11 once recommendItems has at least 11 rows.
     * Until then they stay pending and later calls retry.
     */
    private void insertSubjects() {
        if (recommendItems.size() >= MIN_ITEMS_BEFORE_SUBJECTS
                && !pendingSubjects.isEmpty() && !subjectsAdded) {
            // At most 5 subjects are shown.
            if (pendingSubjects.size() > 5) {
                pendingSubjects = pendingSubjects.subList(0, 5);
            }

            // Marks the first and last subject so their rows can be drawn as the start and end of
            // one block. A single subject is both first and last.
            int size = pendingSubjects.size();
            for (int i = 0; i < size; i++) {
                pendingSubjects.get(i).setFirstSubject(i == 0);
                pendingSubjects.get(i).setLastSubject(i == size - 1);
            }

            // 合并
            recommendItems.addAll(MIN_ITEMS_BEFORE_SUBJECTS, pendingSubjects);
            // addAll has already copied the subjects into recommendItems, so emptying the pending
            // list here leaves the inserted rows in place.
            pendingSubjects.clear();
            subjectsAdded = true;
        }
    }

    /**
     * Replaces the kept banners. A null or empty list only clears them and adds no row. A
     * non-empty list inserts the banner row if it is not in yet.
     */
    public void setBanners(List<BannerBean> banners) {
        this.banners.clear();
        if (banners != null && !banners.isEmpty()) {
            this.banners.addAll(banners);
            insertBanner();
        }
    }

    public int getItemCount() {
        return commonUseItems.size() + recommendItems.size();
    }

    /**
     * Replaces the pending subjects and resets subjectCount. It tries to insert them at once, and
     * otherwise waits until setRecommends makes the list long enough.
     */
    public void setSubjects(List<RecommendSubject> recommendSubjects) {
        pendingSubjects.clear();
        subjectCount = 0;
        if (recommendSubjects != null && !recommendSubjects.isEmpty()) {
            pendingSubjects.addAll(recommendSubjects);
            // Counted as inserted (at most 5), so that the group row keeps its offset.
            subjectCount = Math.min(pendingSubjects.size(), 5);

            insertSubjects();
        }
    }

    /**
     * Without preserveRecent this replaces all recommend rows and clears the three inserted flags.
     * With it, the rows are appended, as when loading a further page. list must not be null.
     */
    public void setRecommends(List<HomeRecommend> list) {
        if (!preserveRecent) {
            recommendItems.clear();
            subjectsAdded = false;
            groupsAdded = false;
            bannerAdded = false;
        }
        // An empty page on an empty list adds no divider, so the list stays empty.
        if (recommendItems.isEmpty() && !list.isEmpty()) {
            // 添加页签开始位置为一个分隔栏分隔符
            ResourceLog divider = new ResourceLog();
            divider.setCataid(DIVIDER_RECOMMEND_ID);
            recommendItems.add(divider);
        }
        recommendItems.addAll(list);

        // Order matters here: the banner goes in first, then the subjects at 11, then the groups.
        // The group index relies on subjectCount to make room for the subjects.
        insertBanner();
        insertSubjects();
        insertGroups();
    }

    /**
     * Builds the common-use and recent rows from one list in which topSign 1 rows come before
     * topSign 0 rows. A divider is added before each section, and the dividers are inserted into
     * the caller's list itself before it is copied.
     */
    public void setCommonUseItems(List<ResourceLog> commonUseAndRecentItems) {
        commonUseItems.clear();

        if (commonUseAndRecentItems != null && !commonUseAndRecentItems.isEmpty()) {
            int recentInsertPos = -1;
            boolean hasCommonUse = false;

            // TopSign = 1的为常用使用, TopSign = 0的为最近使用
            for (int i = 0; i < commonUseAndRecentItems.size(); i++) {
                ResourceLog item = commonUseAndRecentItems.get(i);
                // Only the rows before the first recent one are checked, because the loop stops at
                // the first topSign 0.
                if (!hasCommonUse && item.getTopSign() == 1) {
                    hasCommonUse = true;
                }
                if (item.getTopSign() == 0) {
                    recentInsertPos = i;
                    break;
                }
            }
            if (hasCommonUse) {
                // 添加开始位置为一个分隔栏分隔符
                ResourceLog divider = new ResourceLog();
                divider.setCataid(DIVIDER_COMMON_USE_ID);
                commonUseAndRecentItems.add(0, divider);
            }
            if (recentInsertPos >= 0) {
                // 中间插入分隔
                ResourceLog divider = new ResourceLog();
                divider.setCataid(DIVIDER_RECENT_USE_ID);
                // Example: topSigns [1, 1, 0, 0] give recentInsertPos 2. The common divider at 0
                // shifts everything by one, so the recent divider goes in at 3, giving [D, C, C,
                // D, R, R].
                commonUseAndRecentItems.add(hasCommonUse ? recentInsertPos + 1 : recentInsertPos,
                        divider);
            }
            commonUseItems.addAll(commonUseAndRecentItems);
        }
    }

    /**
     * Replaces the pending groups and tries to insert them. A null or empty list only clears the
     * pending list and leaves any group row already inserted.
     */
    public void setGroups(List<RecommendGroup> groups) {
        pendingGroups.clear();
        if (groups != null && !groups.isEmpty()) {
            pendingGroups.addAll(groups);
            insertGroups();
        }
    }

    /**
     * Maps an adapter position onto the two lists in turn and returns null past the end of both.
     */
    public Object getItem(int position) {
        if (position < commonUseItems.size()) {
            // 常用使用 + 最近使用
            return commonUseItems.get(position);
        } else {
            // 页签相关内容
            position -= commonUseItems.size();
            if (position < recommendItems.size()) {
                return recommendItems.get(position);
            }
            return null;
        }
    }

    /**
     * HomeRecommend rows of type 1001 are the group block and those of type 1002 the banner block.
     * A ResourceLog is a divider only when its cataid is one of the three divider ids. Anything
     * else, null included, falls back to VIEW_TYPE_SUBJECT.
     */
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof HomeRecommend) {
            if (((HomeRecommend) item).getType() == 1001) {
                return VIEW_TYPE_GROUP;
            }
            if (((HomeRecommend) item).getType() == 1002) {
                return VIEW_TYPE_EXPAND;
            }
            return VIEW_TYPE_RECOMMEND;
        } else if (item instanceof RecommendGroup) {
            return VIEW_TYPE_GROUP;
        } else if (item instanceof RecommendSubject) {
            return VIEW_TYPE_SUBJECT;
        } else if (item instanceof ResourceLog) {
            String cataId = ((ResourceLog) item).getCataid();
            if (isDividerId(cataId)) {
                return VIEW_TYPE_DIVIDER;
            }
            return VIEW_TYPE_SUBJECT;
        }
        return VIEW_TYPE_SUBJECT;
    }

    public boolean canRetry() {
        return retryCount < 5;
    }

    public boolean isDividerId(String cataId) {
        return DIVIDER_COMMON_USE_ID.equals(cataId)
                || DIVIDER_RECENT_USE_ID.equals(cataId)
                || DIVIDER_RECOMMEND_ID.equals(cataId);
    }

    public void updateRetryCount(boolean failed) {
        // 一旦拉取成功，就重置
        retryCount = failed ? retryCount + 1 : 0;
    }

    /**
     * Resets every list, flag and counter to the state of a new instance, so the next
     * setRecommends starts with a fresh divider.
     */
    public void clear() {
        if (commonUseItems != null) {
            commonUseItems.clear();
        }
        if (recommendItems != null) {
            recommendItems.clear();
        }
        if (banners != null) {
            banners.clear();
        }
        if (pendingSubjects != null) {
            pendingSubjects.clear();
        }
        if (pendingGroups != null) {
            pendingGroups.clear();
        }

        preserveRecent = false;
        subjectsAdded = false;
        groupsAdded = false;
        bannerAdded = false;
        retryCount = 0;
        subjectCount = 0;
        page = 0;
        pageCount = 0;
    }

    public void setPreserveRecent(boolean preserveRecent) {
        this.preserveRecent = preserveRecent;
    }

    public boolean isPreserveRecent() {
        return preserveRecent;
    }

    public boolean isRecommendEmpty() {
        return recommendItems == null || recommendItems.isEmpty();
    }

    public void setRecords(List<ResourceLog> records) {
        setCommonUseItems(records);
    }

    public boolean isDivider(String cataId) {
        return isDividerId(cataId);
    }

    /**
     * Goes through setRecommends, so it appends only when preserveRecent is set.
     */
    public void addRecommends(List<HomeRecommend> list) {
        setRecommends(list);
    }

    /**
     * Recommends are appended (a further page) rather than replacing the list.
     */
    public boolean isLoadingMore() {
        return isPreserveRecent();
    }

    public void setPage(int page, int pageCount) {
        this.page = page;
        this.pageCount = pageCount;
    }

    /**
     * True while the last loaded page is below pageCount. For example, page 2 of 3 gives true and
     * page 3 of 3 gives false. Before setPage both are 0, so it gives false.
     */
    public boolean hasMore() {
        return page < pageCount;
    }

    /**
     * A page was loaded and it was the last one.
     */
    public boolean isAllLoaded() {
        // The pageCount check keeps the starting state (0 of 0) from counting as fully loaded,
        // unlike hasMore, which also gives false there.
        return pageCount > 0 && page >= pageCount;
    }
}
