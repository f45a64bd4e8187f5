/*
 * Converts server JSON for the recommend feature into result objects, using Gson from JsonProvider
 * for typed lists and org.json for envelope fields. parseRecommendPage is the main path: it reads
 * the paging fields, picks a fill method by the request's type string, prepends tag items and then
 * filters the recommend list. The group and subject fill methods call back into
 * RecommendRepository to mark joined groups, fetch subscription counts and mark subscribed
 * resources, so parsing those pages does further lookups. Most methods catch exceptions, print
 * them and fall back to null, an empty value or partly filled data.
 */
package app.home.recommend.data;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.homepage.bean.HomeRecommend;
import com.elnoren.mobile.study.home.homepage.bean.RecommendAdsData;
import com.elnoren.mobile.study.home.homepage.bean.RecommendCount;
import com.elnoren.mobile.study.home.homepage.bean.RecommendData;
import com.elnoren.mobile.study.home.homepage.bean.RecommendGroup;
import com.elnoren.mobile.study.home.homepage.bean.RecommendSubject;
import com.elnoren.mobile.study.model.Data;
import com.fanzhou.loader.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.base.json.JsonProvider;
import app.base.util.StringUtils;
import app.client.common.util.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RecommendParser {
    /**
     * Status defaults to 0, so an empty body or one that fails to parse yields status 0 with no
     * message. The message is read from the "messages" key, and optInt and optString give 0 and an
     * empty string when keys are absent.
     */
    public static Result parseResult(String json) {
        Result result = new Result();
        result.setStatus(0);
        if (StringUtils.isEmpty(json)) {
            return result;
        }

        try {
            JSONObject data = NBSJSONObjectInstrumentation.init(json);
            int status = data.optInt("status");
            String message = data.optString("messages");
            result.setStatus(status);
            result.setMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null on empty input, on a missing or non-object "msg", or on any parse error.
     * Otherwise the "msg" object is re-serialized and mapped by Gson.
     */
    public static RecommendAdsData parseAds(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject data = NBSJSONObjectInstrumentation.init(json);
            JSONObject msg = data.optJSONObject("msg");
            if (msg != null) {
                Gson processor = JsonProvider.getGson();
                return NBSGsonInstrumentation.fromJson(processor,
                        NBSJSONObjectInstrumentation.toString(msg), new TypeToken<RecommendAdsData>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Follows the same pattern as parseAds, but "msg" must be an array, which is mapped to a list
     * of RecommendCount. Null means no counts were parsed.
     */
    public static List<RecommendCount> parseRecommendCounts(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject data = NBSJSONObjectInstrumentation.init(json);
            JSONArray msg = data.optJSONArray("msg");
            if (msg != null) {
                Gson processor = JsonProvider.getGson();
                return NBSGsonInstrumentation.fromJson(processor,
                        NBSJSONArrayInstrumentation.toString(msg), new TypeToken<List<RecommendCount>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the whole body with Gson and, unlike the other methods here, does not catch parse
     * exceptions, so malformed JSON reaches the caller.
     */
    public static Data<RecommendData> parseData(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        Gson processor = JsonProvider.getGson();
        return NBSGsonInstrumentation.fromJson(processor, json, new TypeToken<Data<RecommendData>>() {
        }.getType());
    }

    /**
     * Always returns a non-null list. It is empty on empty input, a missing "values" array or a
     * parse failure, or it holds the strings read before a failure.
     */
    public static List<String> parseValues(String json) {
        List<String> values = new ArrayList<>();
        try {
            if (!StringUtils.isEmpty(json)) {
                JSONObject data = NBSJSONObjectInstrumentation.init(json);
                JSONArray array = data.optJSONArray("values");
                for (int i = 0; i < array.length(); i++) {
                    values.add(array.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * type must exactly match one of the literals RecommendRepository sends; any other value
     * leaves the main list unfilled. result is copied into Data whenever the envelope parses, but
     * recommendData is attached only when result is 1. An empty body returns a fresh Data with
     * nothing set.
     */
    public static Data<RecommendData> parseRecommendPage(String json, String type) {
        Data<RecommendData> data = new Data<>();
        if (NetworkUtils2.isEmpty(json)) {
            return data;
        }

        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            int result = jsonObject.optInt("result");
            if (result == 1) {
                RecommendData recommendData = new RecommendData();
                JSONObject jsonObj = jsonObject.optJSONObject("data");
                int pageCount = jsonObj.optInt("pageCount");
                int allCount = jsonObj.optInt("allCount");
                int page = jsonObj.optInt("page");

                JSONArray list = jsonObj.optJSONArray("list");
                if (list != null) {
                    // Only one list is filled per page, chosen by the requested type: mixed feed
                    // items, groups or subjects.
                    if ("1,4,100000001".equals(type)) {
                        RecommendParser.fillRecommendList(recommendData, NBSJSONArrayInstrumentation.toString(list));
                    } else if ("5".equals(type)) {
                        RecommendParser.fillGroupList(recommendData, NBSJSONArrayInstrumentation.toString(list));
                    } else if ("6".equals(type)) {
                        RecommendParser.fillSubjectList(recommendData, NBSJSONArrayInstrumentation.toString(list));
                    }
                }

                // Tags are handled after the main list because fillTagList inserts them at the
                // front of recommendList, creating the list if needed.
                JSONArray listTag = jsonObj.optJSONArray("listTag");
                if (listTag != null) {
                    RecommendParser.fillTagList(recommendData, NBSJSONArrayInstrumentation.toString(listTag));
                }

                recommendData.pageCount = pageCount;
                recommendData.allCount = allCount;
                recommendData.page = page;

                // Filtering runs last, so tag items are filtered too. Only items of type 1, 2 or 3
                // with a non-empty title survive. For type 5 or 6 with no tags, recommendList is
                // null and becomes an empty list here.
                recommendData.recommendList = RecommendParser.filterRecommends(recommendData.recommendList);

                data.setData(recommendData);
            }
            data.setResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Builds a new list and leaves the input untouched; null or empty input gives an empty list.
     * Each type checks a different nested title: type 1 the topic, type 2 the note, type 3 the
     * sticky subject's resource title. Other types are dropped. For example, items of type 1 with
     * a title, type 4, and type 2 without a note give a one-item list.
     */
    public static List<HomeRecommend> filterRecommends(List<HomeRecommend> recommends) {
        List<HomeRecommend> datas = new ArrayList<>();
        if (recommends != null && !recommends.isEmpty()) {
            for (HomeRecommend recommend : recommends) {
                if (recommend.getType() == 1) {
                    // 去除不合法的数据
                    if ((recommend.getTopic() != null) && !NetworkUtils2.isEmpty(recommend.getTopic().getTitle())) {
                        datas.add(recommend);
                    }
                } else if (recommend.getType() == 2) {
                    if (recommend.getNote() != null && !NetworkUtils2.isEmpty(recommend.getNote().getTitle())) {
                        datas.add(recommend);
                    }
                } else if (recommend.getType() == 3) {
                    if (recommend.getStickySubject() != null && !NetworkUtils2.isEmpty(recommend.getStickySubject().getResTitle())) {
                        datas.add(recommend);
                    }
                }
            }
        }
        return datas;
    }

    /**
     * Each group's attachment string holds JSON for a Group, which is parsed into groupData; only
     * that groupData lets markJoinedGroups match the group. recommendGroupList is set to the Gson
     * result even when that result is null.
     */
    public static void fillGroupList(RecommendData recommendData, String json) {
        try {
            Gson processor = JsonProvider.getGson();
            List<RecommendGroup> groups = NBSGsonInstrumentation.fromJson(processor, json,
                    new TypeToken<List<RecommendGroup>>() {
                    }.getType());

            if (groups != null) {
                for (RecommendGroup group : groups) {
                    if (!NetworkUtils2.isEmpty(group.getAttachment())) {
                        processor = JsonProvider.getGson();
                        group.setGroupData(NBSGsonInstrumentation.fromJson(processor, group.getAttachment(),
                                new TypeToken<Group>() {
                                }.getType()));
                    }
                }
                // Runs only for a non-null list. It reads joined groups from GroupManager and sets
                // each group's join flag.
                RecommendRepository.getInstance().markJoinedGroups(groups);
            }

            recommendData.recommendGroupList = groups;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites any existing recommendList. On a Gson failure the list is left unchanged.
     */
    public static void fillRecommendList(RecommendData recommendData, String json) {
        try {
            Gson processor = JsonProvider.getGson();
            recommendData.recommendList = NBSGsonInstrumentation.fromJson(processor, json,
                    new TypeToken<List<HomeRecommend>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fillTagList(RecommendData recommendData, String json) {
        try {
            Gson processor = JsonProvider.getGson();
            List<HomeRecommend> tags = NBSGsonInstrumentation.fromJson(processor, json,
                    new TypeToken<List<HomeRecommend>>() {
                    }.getType());
            if (tags != null && !tags.isEmpty()) {
                if (recommendData.recommendList == null) {
                    recommendData.recommendList = new ArrayList<>();
                }
                // addAll at index 0 puts the tags before the feed items and keeps their own order;
                // for example, tags [t1,t2] and list [a] give [t1,t2,a].
                recommendData.recommendList.addAll(0, tags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only subjects whose attachment parses to a Resource with non-empty content are kept. Each
     * kept subject gets a ResourceLog built from the resource's cataid, key and JSON, and its
     * resource is collected for the subscription lookup. A failure on one subject is caught inside
     * the loop, so the remaining subjects are still processed.
     */
    public static void fillSubjectList(RecommendData recommendData, String subjects) {
        try {
            Gson processor = JsonProvider.getGson();
            List<RecommendSubject> recommendSubscribes = NBSGsonInstrumentation.fromJson(processor,
                    subjects, new TypeToken<List<RecommendSubject>>() {
                    }.getType());

            List<RecommendSubject> datas = new ArrayList<>();
            if (recommendSubscribes != null && !recommendSubscribes.isEmpty()) {
                List<Resource> resources = new ArrayList<>();
                for (RecommendSubject recommendSubscribe : recommendSubscribes) {
                    if (!NetworkUtils2.isEmpty(recommendSubscribe.getAttachment())) {
                        try {
                            processor = JsonProvider.getGson();
                            Resource resource = NBSGsonInstrumentation.fromJson(processor,
                                    recommendSubscribe.getAttachment(),
                                    new TypeToken<Resource>() {
                                    }.getType());
                            if (!NetworkUtils2.isEmpty(resource.getContent())) {
                                ResourceLog resourceLog = new ResourceLog();
                                resourceLog.setCataid(resource.getCataid());
                                resourceLog.setKey(resource.getKey());
                                resourceLog.setResource(resource);

                                processor = JsonProvider.getGson();
                                resourceLog.setResourceJson(NBSGsonInstrumentation.toJson(processor, resource));
                                recommendSubscribe.setResourceLog(resourceLog);
                                resources.add(resource);
                                datas.add(recommendSubscribe);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 获得订阅数量
                RecommendRepository.getInstance().fetchSubscribeCounts(datas);
                // 标记已订阅的资源
                RecommendRepository.getInstance().markSubscribed(datas, resources);
            }
            // Assigned after fetchSubscribeCounts and markSubscribed have run synchronously on the
            // kept subjects. It is an empty list when no subject qualifies.
            recommendData.recommendSubjectList = datas;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
