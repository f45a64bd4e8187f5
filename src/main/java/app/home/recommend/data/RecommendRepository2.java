/*
 * Reads and writes the cached home-page recommendation rows of the current account through
 * ResourceLogManager, always with LOG_TYPE. loadRecommends queries rows by cataid, splits them
 * into subject, group and other rows, and turns each group into beans parsed from the stored JSON
 * with Gson. The save methods delete the old rows for their cataids and insert rows rebuilt from
 * the beans. The cataid chosen when saving is the one read back when loading. Each database step
 * runs as a Task handed to RxRecommendSource. Only loadRecommends and deleteRecommend hand their
 * result back, as LiveData.
 */
package app.home.recommend.data;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.homepage.bean.HomeRecommend;
import com.elnoren.mobile.study.home.homepage.bean.RecommendCount;
import com.elnoren.mobile.study.home.homepage.bean.RecommendData;
import com.elnoren.mobile.study.home.homepage.bean.RecommendGroup;
import com.elnoren.mobile.study.home.homepage.bean.RecommendSubject;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.Account;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.common.util.StringUtil;
import app.home.recommend.LoadResult;
import app.home.recommend.RxRecommendSource;
import app.home.recommend.RecommendSource.Task;
import app.json.GsonProvider;
import app.resource.db.ResourceLogManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class RecommendRepository2 {
    /**
     * Cataid for recommends of type 3. parseRecommends maps this cataid to type 3 and
     * saveRecommends maps type 3 back to it, so the two directions stay in step.
     */
    public static final String CATAID_SUBJECT_CHAPTER = "subject_chapter";
    /**
     * Log type passed to every query, insert, delete and update in this class, so it only ever
     * reads or replaces rows of this type.
     */
    public static final int LOG_TYPE = 2;

    /**
     * Parses each row's JSON as a RecommendGroup and also parses its attachment as a Group when
     * one is present. If any row throws, parsing stops there and the groups parsed so far are
     * kept. Null or empty input returns an empty list without calling markJoinedGroups.
     */
    private List<RecommendGroup> parseGroups(List<ResourceLog> groupLogs) {
        List<RecommendGroup> groups = new ArrayList<>();

        if (groupLogs != null && !groupLogs.isEmpty()) {
            try {
                for (ResourceLog rl : groupLogs) {
                    Type type = new TypeToken<RecommendGroup>() {
                    }.getType();
                    RecommendGroup group = NBSGsonInstrumentation.fromJson(GsonProvider.get(), rl.getResourceJson(), type);
                    // The attachment carries a nested Group as a JSON string. A group with an
                    // empty attachment is still added, with no group data set.
                    if (!StringUtil.isEmpty(group.getAttachment())) {
                        Type type2 = new TypeToken<Group>() {
                        }.getType();
                        group.setGroupData(NBSGsonInstrumentation.fromJson(GsonProvider.get(), group.getAttachment(), type2));
                    }
                    groups.add(group);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the loop even if parsing failed part way, so the groups parsed before the
            // failure still get their joined state marked.
            RecommendRepository.getInstance().markJoinedGroups(groups);
        }
        return groups;
    }

    /**
     * Turns rows into HomeRecommend beans and sets each bean's type from the row's cataid. A row
     * with an unknown cataid, or whose JSON parses to null, is dropped.
     */
    private List<HomeRecommend> parseRecommends(List<ResourceLog> recommendLogs) {
        List<HomeRecommend> recommends = new ArrayList<>();

        if (recommendLogs != null && !recommendLogs.isEmpty()) {
            for (ResourceLog rl : recommendLogs) {
                Type type = new TypeToken<HomeRecommend>() {
                }.getType();
                HomeRecommend hr = NBSGsonInstrumentation.fromJson(GsonProvider.get(), rl.getResourceJson(), type);
                if (hr != null) {
                    // For example, a row with cataid "100000020" becomes type 1, and
                    // saveRecommends writes type 1 back under the same cataid, keyed by the topic
                    // id.
                    if ("100000020".equals(rl.getCataid())) {
                        hr.setType(1);
                    } else if ("100000021".equals(rl.getCataid())) {
                        hr.setType(2);     // 一条笔记
                    } else if (CATAID_SUBJECT_CHAPTER.equals(rl.getCataid())) {
                        hr.setType(3);
                    } else {
                        continue;
                    }
                    recommends.add(hr);
                }
            }
        }
        return recommends;
    }

    /**
     * Parses each row as a RecommendSubject and its attachment as a Resource. The resource is
     * wrapped in a fresh ResourceLog that saveSubjects later reads the cataid and key from. An
     * exception stops the loop and keeps the subjects built so far.
     */
    private List<RecommendSubject> parseSubjects(List<ResourceLog> subjectLogs) {
        List<RecommendSubject> subjects = new ArrayList<>();

        if (subjectLogs != null && !subjectLogs.isEmpty()) {
            List<Resource> resources = new ArrayList<>();
            try {
                for (ResourceLog resourceLog : subjectLogs) {
                    Type type = new TypeToken<RecommendSubject>() {
                    }.getType();
                    RecommendSubject subject = NBSGsonInstrumentation.fromJson(GsonProvider.get(), resourceLog.getResourceJson(), type);
                    if (subject != null) {
                        Type type2 = new TypeToken<Resource>() {
                        }.getType();
                        Resource resource = NBSGsonInstrumentation.fromJson(GsonProvider.get(), subject.getAttachment(), type2);
                        // A subject whose attachment is missing or has empty content is left out
                        // entirely.
                        if (resource == null || StringUtil.isEmpty(resource.getContent())) continue;
                        // The new ResourceLog copies the resource's cataid and key and holds both
                        // the object and its re-serialised JSON. saveSubjects depends on this log
                        // being set.
                        ResourceLog rl = new ResourceLog();
                        rl.setCataid(resource.getCataid());
                        rl.setKey(resource.getKey());
                        rl.setResource(resource);
                        rl.setResourceJson(NBSGsonInstrumentation.toJson(GsonProvider.get(), resource));
                        subject.setResourceLog(rl);
                        // resources and subjects grow together, so index i of each refers to the
                        // same subject when both are passed to markSubscribed.
                        resources.add(resource);
                        subjects.add(subject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            RecommendRepository.getInstance().markSubscribed(subjects, resources);
        }
        return subjects;
    }

    /**
     * 加载ResourceLog, 转为 List<HomeRecommend/RecommendSubject/RecommendGroup>
     *
     * @return LiveData
     */
    public LiveData<LoadResult<RecommendData>> loadRecommends(List<String> cataIds) {
        // The account is read once, on the calling thread, when this method is called. The task
        // then uses that captured uid even if the account changes before it runs.
        Account account = AccountManager.getInstance().getAccount();

        // The task always returns a RecommendData. If the query or a parse throws, the fields not
        // yet assigned keep whatever RecommendData starts with.
        return new RxRecommendSource<RecommendData>().loadAsLiveData(new Task<RecommendData>() {
            @Override
            public RecommendData run() {
                RecommendData recommendData = new RecommendData();
                try {
                    List<ResourceLog> allLogs = ResourceLogManager.getInstance().queryByCataIds(account.getUid(), cataIds, LOG_TYPE);
                    List<ResourceLog> otherLogs = new ArrayList<>();
                    List<ResourceLog> subjectLogs = new ArrayList<>();
                    List<ResourceLog> groupLogs = new ArrayList<>();
                    // 分离后, 转换成对应的Java Bean
                    for (ResourceLog rl : allLogs) {
                        // Rows with cataid "100000001" go to the subject parser and rows with
                        // "100000013" to the group parser. Every other cataid goes to
                        // parseRecommends, which keeps only the three cataids it knows.
                        if ("100000001".equals(rl.getCataid())) {
                            subjectLogs.add(rl);
                        } else if ("100000013".equals(rl.getCataid())) {
                            groupLogs.add(rl);
                        } else {
                            otherLogs.add(rl);
                        }
                    }
                    // The three lists are filled in this order. An exception escaping one parser
                    // leaves the later fields unassigned.
                    recommendData.recommendList = RecommendRepository2.this.parseRecommends(otherLogs);
                    recommendData.recommendSubjectList = RecommendRepository2.this.parseSubjects(subjectLogs);
                    recommendData.recommendGroupList = RecommendRepository2.this.parseGroups(groupLogs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return recommendData;
            }
        });
    }

    /**
     * =============================   save   logs   =================================*/

    public void saveGroups(List<RecommendGroup> groups) {
        // Does nothing for null or empty input. Otherwise, in the background, it replaces every
        // stored group row with one row per group, and the caller is not told the result.
        if (groups != null && !groups.isEmpty()) {
            final Account account = AccountManager.getInstance().getAccount();

            new RxRecommendSource<Boolean>().load(new Task<Boolean>() {
                @Override
                public Boolean run() {
                    // Deleting by cataid before inserting means the stored set becomes exactly the
                    // given groups, with no rows left over from the previous list.
                    try {
                        // 先删除旧的，再重新插入
                        ResourceLogManager.getInstance().deleteByCataId(account.getUid(), "100000013", LOG_TYPE);
                        List<ResourceLog> resourceLogs = new ArrayList<>();
                        for (RecommendGroup g : groups) {
                            ResourceLog rl = new ResourceLog();
                            rl.setCataid("100000013");
                            // The key is the id of the parsed group data, so every group saved
                            // here needs getGroupData() to be set.
                            rl.setKey(g.getGroupData().getId());
                            // The whole RecommendGroup, attachment included, is stored as JSON, so
                            // parseGroups can rebuild both the group and its Group data.
                            rl.setResourceJson(NBSGsonInstrumentation.toJson(GsonProvider.get(), g));
                            rl.setUpdateTime(System.currentTimeMillis());
                            resourceLogs.add(rl);
                        }
                        ResourceLogManager.getInstance().insertLogs(account.getUid(), resourceLogs, LOG_TYPE);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Replaces the stored subject rows with the given subjects, in the background, and skips null
     * or empty input.
     */
    public void saveSubjects(List<RecommendSubject> subjects) {
        if (subjects != null && !subjects.isEmpty()) {
            final Account account = AccountManager.getInstance().getAccount();

            new RxRecommendSource<Boolean>().load(new Task<Boolean>() {
                @Override
                public Boolean run() {
                    try {
                        // 先删除旧的，再重新插入
                        ResourceLogManager.getInstance().deleteByCataId(account.getUid(), "100000001", LOG_TYPE);
                        List<ResourceLog> resourceLogs = new ArrayList<>();
                        for (RecommendSubject s : subjects) {
                            ResourceLog rl = new ResourceLog();
                            // The cataid and key come from the ResourceLog that parseSubjects
                            // attached, so subjects saved here must have gone through that step.
                            rl.setCataid(s.getResourceLog().getCataid());
                            rl.setKey(s.getResourceLog().getKey());
                            rl.setResourceJson(NBSGsonInstrumentation.toJson(GsonProvider.get(), s));
                            rl.setUpdateTime(System.currentTimeMillis());
                            resourceLogs.add(rl);
                        }
                        ResourceLogManager.getInstance().insertLogs(account.getUid(), resourceLogs, LOG_TYPE);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Replaces the stored rows for all three recommend cataids with the given recommends, in the
     * background. Null or empty input writes nothing.
     */
    public void saveRecommends(List<HomeRecommend> recommends) {
        if (recommends != null && !recommends.isEmpty()) {
            final Account account = AccountManager.getInstance().getAccount();

            new RxRecommendSource<Boolean>().load(new Task<Boolean>() {
                @Override
                public Boolean run() {
                    try {
                        // These are the same three cataids that parseRecommends maps to types 1, 2
                        // and 3. All three are cleared even if the new list holds only one type.
                        List<String> cataIds = new ArrayList<>();
                        cataIds.add("100000020");
                        cataIds.add("100000021");
                        cataIds.add(CATAID_SUBJECT_CHAPTER);
                        // 先删除旧的，再重新插入
                        ResourceLogManager.getInstance().deleteByCataIds(account.getUid(), cataIds, LOG_TYPE);
                        List<ResourceLog> resourceLogs = new ArrayList<>();
                        for (HomeRecommend r : recommends) {
                            ResourceLog rl = new ResourceLog();
                            // Each type picks its cataid and the field used as the row key: type 1
                            // the topic id, type 2 the note cid, type 3 the sticky subject's
                            // resUrl.
                            if (r.getType() == 1) {
                                rl.setCataid("100000020");
                                // The "" + concatenation turns the key into a String, so a number
                                // becomes its decimal text.
                                rl.setKey("" + r.getTopic().getId());
                            } else if (r.getType() == 2) {
                                rl.setCataid("100000021");
                                rl.setKey("" + r.getNote().getCid());
                            } else if (r.getType() == 3) {
                                rl.setCataid(CATAID_SUBJECT_CHAPTER);
                                rl.setKey("" + r.getStickySubject().getResUrl());
                            } else {
                                // Any other type is neither stored nor counted, matching
                                // parseRecommends, which drops unknown cataids.
                                continue;
                            }
                            rl.setResourceJson(NBSGsonInstrumentation.toJson(GsonProvider.get(), r));
                            rl.setUpdateTime(System.currentTimeMillis());
                            resourceLogs.add(rl);
                        }
                        // Only one insertLogs call is made, after all rows are built. If building
                        // any row throws, the old rows are already deleted and nothing new is
                        // written.
                        ResourceLogManager.getInstance().insertLogs(account.getUid(), resourceLogs, LOG_TYPE);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * ============================   delete logs   ==========================*/

    public LiveData<LoadResult<Boolean>> deleteRecommend(final String pathId) {
        // Deletes every row of this type whose cataid equals pathId. The LiveData carries true
        // only when at least one row was removed, and false on no match or on an exception.
        final Account account = AccountManager.getInstance().getAccount();
        return new RxRecommendSource<Boolean>().loadAsLiveData(new Task<Boolean>() {
            @Override
            public Boolean run() {
                try {
                    return ResourceLogManager.getInstance().deleteByCataId(account.getUid(), pathId, LOG_TYPE) > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * Hands the counts to ResourceLogManager in the background, without checking them first. No
     * result reaches the caller.
     */
    public void updateRecommendCounts(List<RecommendCount> recommendCounts) {
        final Account account = AccountManager.getInstance().getAccount();
        new RxRecommendSource<Boolean>().load(new Task<Boolean>() {
            @Override
            public Boolean run() {
                try {
                    ResourceLogManager.getInstance().updateRecommendCounts(account.getUid(), recommendCounts, LOG_TYPE);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }
}
