/*
 * Exercises the two voice-live protocols against StandInServer. CLIENT_VOICE_LIVE_CHECK with an
 * empty liveId but a classroom id asks whether to continue an unfinished live, then either resumes
 * it from the server or closes the classroom. CLIENT_CONTROL_VOICE_LIVE starts, stops or plays a
 * live. VoiceLiveManager, InteractionManager and RecorderState are process-wide, so setUp clears
 * them before opening a fresh viewer, and each test begins with no live, no interaction state and
 * no recording.
 */
package app.web.client;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;

import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.core.mobile.interaction.InteractionManager;
import app.core.mobile.live.voice.VoiceLiveManager;
import app.core.mobile.live.voice.VoiceLivePlayer;
import core.app.audio.record.RecorderState;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceLiveClientsTest {
    private static final String CHECK = "CLIENT_VOICE_LIVE_CHECK";
    private static final String CONTROL = "CLIENT_CONTROL_VOICE_LIVE";
    private StandInServer server;
    private VoiceLiveManager lives;
    private WebAppCommonViewer viewer;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        lives = VoiceLiveManager.getInstance(RuntimeEnvironment.getApplication());
        // Ends any live that an earlier test left running and drops its listener; without this a
        // test would see the earlier test's liveId.
        lives.cancelLive(null);
        lives.setLiveListener(null);
        InteractionManager.getInstance().reset(null);
        RecorderState.recordStatus = null;
        viewer = Pages.open(new Intent());
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private AlertDialog unfinishedLiveDialog() {
        // An empty liveId together with a synClassroomId is what makes the viewer ask about an
        // unfinished live.
        Pages.call(viewer, CHECK, "{\"liveId\":\"\",\"synClassroomId\":\"cr1001\"}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("你有未结束的速课直播，是否继续？", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void checkResumesTheUnfinishedLiveFromTheServer() throws Exception {
        unfinishedLiveDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pages.waitFor(() -> "lv2001".equals(lives.getLiveId()));
        assertEquals("ic3001", InteractionManager.getInstance().iclassUid);
        assertEquals(1, InteractionManager.getInstance().funConfig.getInt("quiz"));
    }

    @Test
    public void checkDeclinedClosesTheClassroomAndAsksItsLive() throws Exception {
        // Counting before the click lets the assertion pick out the record this decline added
        // rather than one from an earlier request.
        int before = server.records("classroomLive").size();
        unfinishedLiveDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Pages.waitFor(() -> server.records("classroomLive").size() > before);
        assertEquals("cr1001", server.records("classroomLive").get(before).get("classroomId"));
        assertEquals("", InteractionManager.getInstance().iclassUid);
        assertNull(lives.getLiveId());
    }

    @Test
    public void checkWithAnotherLiveRunningOnlyTells() {
        // With lv7 already set as the running live, checking lv2001 shows only a toast and no
        // dialog.
        lives.setLiveId("lv7");
        Pages.call(viewer, CHECK, "{\"liveId\":\"lv2001\",\"synClassroomId\":\"cr1001\"}");
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(viewer.getString(R.string.live_other_living), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void controlStartsTheLiveAndTellsThePageWhenItEnds() {
        // Overlay drawing and RECORD_AUDIO must both be allowed before a start can succeed; the
        // last test shows what each refusal does.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // funConfigs is an object carrying the interaction uid, while funConfig is a JSON string
        // nested inside the JSON, hence the doubled escapes.
        Pages.call(viewer, CONTROL, "{\"audioLiveType\":1,\"status\":\"1\",\"liveId\":\"lv9\",\"funConfigs\":{\"funTag\":1,\"iclassuid\":\"ic9\"},\"funConfig\":\"{\\\"quiz\\\":2}\"}");
        assertEquals("lv9", lives.params.getLiveId());
        assertEquals("ic9", InteractionManager.getInstance().iclassUid);
        assertEquals(viewer.getString(R.string.vl_start_voice_live), ShadowToast.getTextOfLatestToast());

        // Status "0" for the same liveId ends the live and echoes liveId and status back to the
        // page.
        Pages.call(viewer, CONTROL, "{\"audioLiveType\":1,\"status\":\"0\",\"liveId\":\"lv9\"}");
        assertNull(lives.getLiveId());
        assertEquals("jsBridge.trigger('CLIENT_CONTROL_VOICE_LIVE',{\"liveId\":\"lv9\",\"status\":\"0\"})", Pages.sent(viewer));
    }

    @Test
    public void controlRefusesASecondLiveWhileOneRuns() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Pages.call(viewer, CONTROL, "{\"audioLiveType\":1,\"status\":\"1\",\"liveId\":\"lv9\"}");
        Pages.call(viewer, CONTROL, "{\"audioLiveType\":1,\"status\":\"1\",\"liveId\":\"lv10\"}");
        assertEquals(viewer.getString(R.string.vl_is_living), ShadowToast.getTextOfLatestToast());
        assertEquals("lv9", lives.getLiveId());
    }

    @Test
    public void controlRefusesWhileRecordingAndWithoutOverlayPermission() {
        // A recorder state of 1 blocks the start with the is-recording toast.
        RecorderState.recordStatus = new RecorderState();
        RecorderState.recordStatus.state = 1;
        Pages.call(viewer, CONTROL, "{\"audioLiveType\":1,\"status\":\"1\",\"liveId\":\"lv9\"}");
        assertEquals(viewer.getString(R.string.vl_is_recording), ShadowToast.getTextOfLatestToast());
        assertNull(lives.getLiveId());

        RecorderState.recordStatus = null;
        // Without overlay permission nothing starts, and the overlay permission settings screen is
        // opened instead.
        ShadowSettings.setCanDrawOverlays(false);
        Pages.call(viewer, CONTROL, "{\"audioLiveType\":1,\"status\":\"1\",\"liveId\":\"lv9\"}");
        assertNull(lives.getLiveId());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    public void controlListensOnceToEachStream() {
        ControlVoiceLiveClient control = Pages.action(viewer, ControlVoiceLiveClient.class);
        // Without a playUrl nothing is stored; a repeat call with the same playUrl keeps the same
        // MediaPlayer instance, so each stream is opened once.
        Pages.call(viewer, CONTROL, "{\"audioLiveType\":2,\"liveId\":\"lv2001\"}");
        assertNull(control.playUrl);
        Pages.call(viewer, CONTROL, "{\"audioLiveType\":2,\"liveId\":\"lv2001\",\"playUrl\":\"https://live.example/play/lv2001\"}");
        assertEquals("https://live.example/play/lv2001", control.playUrl);
        MediaPlayer playing = VoiceLivePlayer.getInstance().player;
        Pages.call(viewer, CONTROL, "{\"audioLiveType\":2,\"liveId\":\"lv2001\",\"playUrl\":\"https://live.example/play/lv2001\"}");
        assertSame(playing, VoiceLivePlayer.getInstance().player);
    }
}
