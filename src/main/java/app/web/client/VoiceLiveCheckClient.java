/*
 * Checks whether this device still has an unfinished voice live when the page reports one. With no
 * cached live id and a classroom id present, it asks the user whether to continue. Confirming
 * fetches the unfinished live's parameters and restarts the live with them. Declining closes the
 * classroom, clears the interaction user id and queries the classroom's live state. With a cached
 * id that differs from the page's liveId, it only shows a toast.
 */
package app.web.client;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elnoren.mobile.R;
import com.elnoren.mobile.live.voicelive.VoiceParams;
import com.fanzhou.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.base.json.JsonProvider;
import app.base.util.StringUtils;
import app.base.util.ToastUtils;
import app.core.lib.network.ApiResponse;
import app.core.lib.network.ServiceFactory;
import app.client.common.util.NetworkUtils2;
import app.core.mobile.course.api.CourseApiService;
import app.core.mobile.interaction.InteractionManager;
import app.core.mobile.live.voice.VoiceLiveManager;
import app.core.mobile.web.JsProtocol;
import app.client.widget.dialog.AlertDialogBuilder;

import org.json.JSONObject;

@NBSInstrumented
@JsProtocol(name = "CLIENT_VOICE_LIVE_CHECK")
public class VoiceLiveCheckClient extends JsProtocalExecutor {

    public VoiceLiveCheckClient(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String jsonData) {
        // The finishing check comes first, so no dialog or toast is attempted on an activity being
        // torn down.
        if (hostActivity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // optString returns an empty string for a missing key, so both values are non-null for
            // the comparisons below.
            String liveId = jsonObject.optString("liveId");
            String synClassroomId = jsonObject.optString("synClassroomId");
            // 本地未缓存liveId
            if (TextUtils.isEmpty(VoiceLiveManager.getInstance(hostActivity).getLiveId())) {
                // 没有合法的云课堂直播id，直接返回
                if (NetworkUtils2.isEmpty(synClassroomId)) {
                    return;
                }
                // 提示用户，是否继续之前的直播
                showUnfinishedLiveDialog(liveId, synClassroomId);
            } else if (!TextUtils.equals(liveId, VoiceLiveManager.getInstance(hostActivity).getLiveId())) {
                // 本地已缓存liveId，就提示用户有直播
                ToastUtils.show(hostActivity, R.string.live_other_living);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryLiveState(String classroomId) {
        // A blank id returns before any request is built.
        if (StringUtils.isBlank(classroomId)) return;
        try {
            String baseUrl = "https://course.example/";
            // The service is created on each call and observed on the fragment, so no callback
            // arrives after the fragment is destroyed.
            ServiceFactory.forBaseUrl(baseUrl).create(CourseApiService.class).getClassroomLive(classroomId).observe(getFragment(), new Observer<ApiResponse<String>>() {
                @Override
                public void onChanged(@Nullable ApiResponse<String> response) {
                    if (response.isLoading()) {
                        return;
                    }
                    // 查询直播状态的结果，不做处理
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the service for the unfinished live without any id from the page. A success body goes
     * to handleLiveStatus, an error resets InteractionManager, and any other state is ignored.
     */
    private void fetchClassroomStatus() {
        try {
            String baseUrl = "https://classroom.example/";
            ServiceFactory.forBaseUrl(baseUrl).create(CourseApiService.class).getUnfinishedLive().observe(getFragment(), new Observer<ApiResponse<String>>() {
                @Override
                public void onChanged(@Nullable ApiResponse<String> response) {
                    if (response.isLoading()) {
                        return;
                    }
                    if (response.isSuccess()) {
                        handleLiveStatus(response.data);
                    } else if (response.isError()) {
                        InteractionManager.getInstance().reset(hostActivity);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
                 "result": 1,
                 "data": {}
     */
    private void handleLiveStatus(String jsonData) {
        // The body must carry result 1 and a data object. Data is converted to VoiceParams through
        // Gson, and a missing data object ends in the catch, which only logs.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            int result = jsonObject.optInt("result");
            if (result == 1) {
                // 速课的直播结果
                VoiceParams voiceParams = JsonProvider.getGson().fromJson(jsonObject.optJSONObject("data").toString(), VoiceParams.class);
                if (voiceParams == null) return;
                // 未完成的直播
                if (voiceParams.getHasUnfinishedClassroomLive() == 1) {
                    resumeLive(voiceParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap, so the user must choose one of
     * the two buttons.
     */
    private void showUnfinishedLiveDialog(String liveId, String classroomId) {
        AlertDialogBuilder builder = new AlertDialogBuilder(hostActivity);
        builder.setMessage("你有未结束的速课直播，是否继续？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 拉取直播参数到本地缓存
                fetchClassroomStatus();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!NetworkUtils2.isEmpty(classroomId)) {
                    // Declining closes the classroom and clears the interaction user id before the
                    // state query, so no interaction stays tied to the abandoned live.
                    InteractionManager.getInstance().closeClassroom(hostActivity, classroomId);
                    InteractionManager.getInstance().setIclassUid("");
                    queryLiveState(classroomId);
                }
            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Restarts the live from server parameters. Interaction starts only when funTag is 1, with the
     * user id set first. Unlike ControlVoiceLiveClient, it makes no permission checks, shows no
     * toast and sets no live listener.
     */
    private void resumeLive(VoiceParams voiceParam) {
        if (voiceParam.getFunConfigs() != null && voiceParam.getFunConfigs().getFunTag() == 1) {
            InteractionManager.getInstance().setIclassUid(voiceParam.getFunConfigs().getIclassuid());
            InteractionManager.getInstance().startInteraction(hostActivity, InteractionManager.parseFunConfig(voiceParam.getFunConfig()));
        }
        VoiceLiveManager.getInstance(hostActivity).startLive(voiceParam);
    }
}
