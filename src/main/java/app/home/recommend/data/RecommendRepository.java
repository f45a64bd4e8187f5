/*
 * Builds requests to several remote services through ApiRequest and RecommendApi, returning
 * LiveData of ApiResponse and handing each body to the matching RecommendParser method. The group,
 * subject and main-feed loads share requestRecommend and differ only in type string, item count
 * and whether tags are requested; the type also picks the branch in parseRecommendPage. The parser
 * calls back into this singleton to mark joined groups, mark subscribed resources and fetch
 * subscription counts, the last with a blocking call. Account ids come from AccountManager on each
 * request.
 */
package app.home.recommend.data;

import android.arch.lifecycle.LiveData;
import android.net.Uri;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.study.home.homepage.bean.RecommendAdsData;
import com.elnoren.mobile.study.home.homepage.bean.RecommendCount;
import com.elnoren.mobile.study.home.homepage.bean.RecommendData;
import com.elnoren.mobile.study.home.homepage.bean.RecommendGroup;
import com.elnoren.mobile.study.home.homepage.bean.RecommendSubject;
import com.elnoren.mobile.study.model.Data;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.Result;

import app.base.util.StringUtils;
import d.g.q.c.AppContext;
import app.core.lib.network.ApiResponse;
import app.core.lib.network.ServiceFactory;
import app.main.common.network.request.ApiRequest;
import app.main.common.network.request.ResponseParser;
import app.client.common.util.NetworkUtils2;
import app.main.mobile.resource.local.ResourceManager;
import app.main.mobile.study.home.RecommendApi;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public class RecommendRepository {
    /**
     * getInstance creates this lazily with double-checked locking; volatile makes the fully built
     * instance visible to other threads.
     */
    public static volatile RecommendRepository instance;

    public static RecommendRepository getInstance() {
        if (instance == null) {
            synchronized (RecommendRepository.class) {
                if (instance == null) {
                    instance = new RecommendRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Groups page: type "5" is handled by fillGroupList, with 20 items and no tags.
     */
    public LiveData<ApiResponse<Data<RecommendData>>> loadGroups() {
        final String type = "5";
        final int number = 20;
        return requestRecommend(type, number, false);
    }

    /**
     * Subjects page: type "6" is handled by fillSubjectList, with 5 items.
     */
    public LiveData<ApiResponse<Data<RecommendData>>> loadSubjects() {
        final String type = "6";
        final int number = 5;
        return requestRecommend(type, number, false);
    }

    /**
     * Main feed: the combined type string selects fillRecommendList. needTags adds tag items,
     * which the parser prepends to the list.
     */
    public LiveData<ApiResponse<Data<RecommendData>>> loadRecommend(boolean needTags) {
        final String type = "1,4,100000001";
        final int number = 20;
        return requestRecommend(type, number, needTags);
    }

    @SuppressWarnings("all")
    private LiveData<ApiResponse<Data<RecommendData>>> requestRecommend(final String type, final int number, final boolean needTags) {
        String puid = AccountManager.getInstance().getAccount().getPuid();
        // An empty puid is normalized to "", so the map never holds null for it.
        puid = NetworkUtils2.isEmpty(puid) ? "" : puid;

        Map<String, String> params = new HashMap<>();
        params.put("puid", puid);
        params.put("type", type);
        params.put("duration", "0");
        // number is sent as a string, so 20 becomes "20"; duration and client are fixed values.
        params.put("number", number + "");
        if (needTags) {
            params.put("tags", "2");
        }
        params.put("client", "1");

        return new ApiRequest<Data<RecommendData>>()
                .setParser(new ResponseParser<Data<RecommendData>>() {
                    @Override
                    public Data<RecommendData> parse(ResponseBody body) throws IOException {
                        // The captured type is passed through so that parseRecommendPage fills the
                        // list that matches this request.
                        return RecommendParser.parseRecommendPage(body.string(), type);
                    }
                })
                .setBaseUrl(ServiceFactory.Mode.STANDARD, "https://feed.service.example/")
                .create(RecommendApi.class)
                .getRecommendList(params);
    }

    public LiveData<ApiResponse<RecommendAdsData>> loadAds() {
        return new ApiRequest<RecommendAdsData>()
                .setParser(new ResponseParser<RecommendAdsData>() {
                    @Override
                    public RecommendAdsData parse(ResponseBody body) throws IOException {
                        return RecommendParser.parseAds(body.string());
                    }
                })
                .setBaseUrl(ServiceFactory.Mode.STANDARD, "https://portal.service.example/")
                .create(RecommendApi.class)
                .getAds();
    }

    /**
     * Collects the keys of subjects whose ResourceLog cataid is "100000001" into a comma list, so
     * keys k1 and k2 give "k1,k2", and skips the request when none match. The request runs with
     * execute(), which blocks the current thread. Each subject takes the count of the first
     * returned entry with its key; unmatched subjects keep their count. Every subject needs a
     * ResourceLog, which fillSubjectList sets on each subject it passes.
     */
    public void fetchSubscribeCounts(List<RecommendSubject> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }

        StringBuilder ids = new StringBuilder();
        for (RecommendSubject recommendSubscribe : datas) {
            if (!NetworkUtils2.isEmpty(recommendSubscribe.getResourceLog().getKey())
                    && "100000001".equals(recommendSubscribe.getResourceLog().getCataid())) {
                ids.append(recommendSubscribe.getResourceLog().getKey()).append(",");
            }
        }
        String idsStr = ids.toString();
        if (idsStr.length() == 0) {
            return;
        }

        // Removes the trailing comma the loop leaves after the last key.
        if (idsStr.endsWith(",")) {
            idsStr = idsStr.substring(0, idsStr.length() - 1);
        }

        try {
            Response<List<RecommendCount>> jsonResponse = getInstance().requestSubscribeCounts(idsStr).execute();
            if (jsonResponse.isSuccessful() && jsonResponse.body() != null) {
                List<RecommendCount> counts = jsonResponse.body();
                for (RecommendSubject recommendSubscribe : datas) {
                    for (RecommendCount recommendCount : counts) {
                        if (StringUtils.isEqual(recommendCount.id, recommendSubscribe.getResourceLog().getKey())) {
                            recommendSubscribe.setSubscribeCount(recommendCount.count);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a full URL with the ids and the fixed cataid, so the base URL only configures the
     * client.
     */
    public Call<List<RecommendCount>> requestSubscribeCounts(String ids) {
        String cataid = "100000001";
        String url = String.format("https://portal.service.example/apis/data/getSubscribeCntsByIds?ids=%s&cataid=%s", ids, cataid);
        return new ApiRequest<List<RecommendCount>>()
                .setParser(new ResponseParser<List<RecommendCount>>() {
                    @Override
                    public List<RecommendCount> parse(ResponseBody body) throws IOException {
                        return RecommendParser.parseRecommendCounts(body.string());
                    }
                })
                .setBaseUrl(ServiceFactory.Mode.STANDARD, "https://portal.service.example/")
                .create(RecommendApi.class)
                .getSubscribeCounts(url);
    }

    public LiveData<ApiResponse<List<String>>> loadSearchWords(String word) {
        // The timestamp parameter t makes each query URL distinct, and the word is URL-encoded
        // with Uri.encode. parseValues returns a non-null list for any body.
        long t = System.currentTimeMillis();
        StringBuffer url = new StringBuffer("http://suggest.service.example/swjson.jsp?");
        url.append("sw=").append(Uri.encode(word)).append("&t=").append(t).append("&type=1");
        return new ApiRequest<List<String>>()
                .setParser(new ResponseParser<List<String>>() {
                    @Override
                    public List<String> parse(ResponseBody body) throws IOException {
                        return RecommendParser.parseValues(body.string());
                    }
                })
                .setBaseUrl(ServiceFactory.Mode.STANDARD, "https://suggest.service.example/")
                .create(RecommendApi.class)
                .getSearchWords(url.toString());
    }

    public LiveData<ApiResponse<Result>> loadRecommendResults(String path, String title) {
        String puid = AccountManager.getInstance().getAccount().getPuid();
        // Strips a leading "mooc_" prefix before submitting, so "mooc_123" becomes "123". A blank
        // or unprefixed path is sent as is.
        if (!StringUtils.isBlank(path) && path.startsWith("mooc_")) {
            path = path.substring(5);
        }
        return new ApiRequest<Result>()
                .setParser(new ResponseParser<Result>() {
                    @Override
                    public Result parse(ResponseBody body) throws IOException {
                        return RecommendParser.parseResult(body.string());
                    }
                })
                .setBaseUrl(ServiceFactory.Mode.STANDARD, "http://stats.service.example/")
                .create(RecommendApi.class)
                .submitRecommend(path, puid, title);
    }

    /**
     * Asks ResourceManager which of the given resources this uid has subscribed to. It then flags
     * each subject whose ResourceLog has the same cataid and key. Flags are only ever set to true,
     * never cleared, and nothing happens when resources is empty.
     */
    public void markSubscribed(List<RecommendSubject> datas, List<Resource> resources) {
        if (resources == null || resources.isEmpty()) {
            return;
        }

        String uid = AccountManager.getInstance().getAccount().getUid();
        List<Resource> subscribed = ResourceManager.getInstance(AppContext.getInstance().getContext()).querySubscribed(uid, resources);
        for (RecommendSubject recommendSubscribe : datas) {
            for (Resource resource : subscribed) {
                if (StringUtils.isEqual(resource.getCataid(), recommendSubscribe.getResourceLog().getCataid())
                        && StringUtils.isEqual(resource.getKey(), recommendSubscribe.getResourceLog().getKey())) {
                    recommendSubscribe.setSubscribe(true);
                    break;
                }
            }
        }
    }


    /**
     * Each group's flag is reset to false first, then set to true if its parsed groupData id
     * equals the id of any joined group. Groups without groupData stay false.
     */
    public void markJoinedGroups(List<RecommendGroup> recommendGroups) {
        if (recommendGroups == null || recommendGroups.isEmpty()) {
            return;
        }

        List<Group> joinedGroups = GroupManager.getInstance(AppContext.getInstance().getContext()).getJoinedGroups();
        for (RecommendGroup recommendGroup : recommendGroups) {
            recommendGroup.setJoinGroup(false);
            for (Group group : joinedGroups) {
                if (recommendGroup.getGroupData() != null
                        && group.getId().equals(recommendGroup.getGroupData().getId())) {
                    recommendGroup.setJoinGroup(true);
                    break;
                }
            }
        }
    }
}
