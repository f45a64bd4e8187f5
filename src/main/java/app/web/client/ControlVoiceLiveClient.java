/*
 * Starts, ends or plays a voice live session for the web page. handle parses VoiceParams and
 * refuses while another live or a recording is active. It then routes audioLiveType 1 to
 * startOrStopLive and 2 to playLiveAudio; any other type does nothing. Starting a live needs the
 * overlay permission first and then RECORD_AUDIO. Either refusal cancels the live and clears the
 * live listener.
 */
package app.web.client;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.R;
import com.elnoren.mobile.live.voicelive.VoiceParams;
import com.fanzhou.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.base.json.JsonProvider;
import app.base.util.StringUtils;
import app.base.util.ToastUtils;
import app.core.lib.util.OverlayPermissionUtils;
import app.client.common.toast.MessageToaster;
import core.app.audio.record.RecorderState;
import app.core.mobile.interaction.InteractionManager;
import app.core.mobile.live.LiveState;
import app.core.mobile.live.voice.VoiceLiveManager;
import app.core.mobile.live.voice.VoiceLivePlayer;
import app.core.mobile.web.JsProtocol;

@NBSInstrumented
@JsProtocol(name = "CLIENT_CONTROL_VOICE_LIVE")
public class ControlVoiceLiveClient extends JsProtocalExecutor {

    /**
     * Built in the constructor from the activity cast to FragmentActivity, so the host must be a
     * FragmentActivity or construction throws ClassCastException.
     */
    public RxPermissions permissions;
    public Activity activity;
    public final static int REQUEST_CODE = 0x4097;

    /**
     * Address last handed to VoiceLivePlayer; playLiveAudio compares against it to skip a repeat
     * request for the same stream.
     */
    public String playUrl = "";

    public ControlVoiceLiveClient(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.activity = activity;
        this.permissions = new RxPermissions((FragmentActivity) this.activity);
        this.protocolName = "CLIENT_CONTROL_VOICE_LIVE";
    }


    @Override
    public void handle(String jsonData) {
        if (StringUtils.isEmpty(jsonData)) {
            return;
        }

        // Requests that arrive while the activity is finishing are dropped before any parsing.
        if (activity.isFinishing()) {
            return;
        }
        VoiceParams liveParams = JsonProvider.getGson().fromJson(jsonData, VoiceParams.class);
        if (liveParams == null) {
            return;
        }
        // Refuses while another live is running (its end, status "0", still goes through) or a
        // recording is in progress (recorder state 1).
        if (LiveState.isLiving() && !"0".equals(liveParams.getStatus())) {
            ToastUtils.show(activity, R.string.vl_is_living);
            return;
        }
        // 视频录制中
        if (RecorderState.getInstance() != null && RecorderState.getInstance().getState() == 1) {
            ToastUtils.show(activity, R.string.vl_is_recording);
            return;
        }
        // 语音直播
        if (1 == liveParams.getAudioLiveType()) {
            startOrStopLive(liveParams);
        } else if (2 == liveParams.getAudioLiveType()) {
            playLiveAudio(liveParams);
        }
    }

    private void startOrStopLive(VoiceParams params) {
        // Status "0" ends the live with no permission checks, which is why handle lets it through
        // while a live is running.
        if ("0".equals(params.getStatus())) {
            // 结束直播
            VoiceLiveManager.getInstance(activity).finishLive();
        } else {
            // 开始直播
            VoiceLiveManager.getInstance(activity).setLiveId(params.getLiveId());

            // Without overlay permission the live is cancelled and the settings screen opens.
            // Nothing here resumes the start after the user returns, so the page must send the
            // request again.
            if (OverlayPermissionUtils.canDrawOverlays(activity)) {
                // 拥有打开浮窗的权限
                this.permissions.request(Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
                    if (granted) {
                        // 权限获取成功
                        // 开始语音直播
                        if ("1".equals(params.getStatus())) {

                            // The interaction user id is set whenever funConfigs exist, but
                            // interaction starts only when funTag is 1. Both happen before
                            // startLive.
                            if (params.getFunConfigs() != null) {
                                InteractionManager.getInstance().setIclassUid(params.getFunConfigs().getIclassuid());
                            }
                            // 互动权限
                            if (params.getFunConfigs() != null && params.getFunConfigs().getFunTag() == 1) {
                                InteractionManager.getInstance().startInteraction(activity, InteractionManager.parseFunConfig(params.getFunConfig()));
                            }

                            MessageToaster.show(activity, R.string.vl_start_voice_live);
                            VoiceLiveManager.getInstance(activity).startLive(params);
                            VoiceLiveManager.getInstance(activity).setLiveListener(new ControlVoiceLiveListener(this));
                        }
                    } else {
                        VoiceLiveManager.getInstance(activity).cancelLive(params);
                        VoiceLiveManager.getInstance(activity).setLiveListener(null);
                        ToastUtils.show(activity, R.string.public_permission_record_audio);
                    }
                });
            } else {
                VoiceLiveManager.getInstance(activity).cancelLive(params);
                VoiceLiveManager.getInstance(activity).setLiveListener(null);
                // 申请浮窗权限
                OverlayPermissionUtils.openPermissionSettings(activity, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            }
        }
    }


    private void playLiveAudio(VoiceParams liveParams) {
        // The same URL as last time returns early. A different URL re-initialises the player with
        // the live id before playing, for example when the page switches from one stream to
        // another.
        if (StringUtils.isEqual(playUrl, liveParams.getPlayUrl())) {
            return;
        }

        playUrl = liveParams.getPlayUrl();
        VoiceLivePlayer.getInstance().init(activity, liveParams.getLiveId());
        VoiceLivePlayer.getInstance().play(playUrl);
    }
}
