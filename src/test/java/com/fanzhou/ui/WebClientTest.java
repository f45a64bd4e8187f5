/*
 * Sends client protocol calls to a WebAppCommonViewer through the Pages helper. Unknown names and
 * malformed JSON must be dropped without stopping later calls. Page actions are tied to the page
 * fragment's lifecycle.
 */
package com.fanzhou.ui;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.ReplyMeAndMyReplyActivity;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.web.client.FaceRecognitionBlinkClient;
import app.web.client.Pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebClientTest {

    @Test
    public void unknownNamesAndBadJsonAreDroppedAndTheBridgeGoesOn() {
        WebAppCommonViewer viewer = Pages.open(new Intent());
        // An unknown protocol name, a truncated JSON array and a truncated JSON object are each
        // ignored.
        Pages.call(viewer, "CLIENT_NO_SUCH_PROTOCOL", "{}");
        Pages.call(viewer, "CLIENT_CONTROL_VOICE_LIVE", "[1,");
        Pages.call(viewer, "CLIENT_FACE_RECOGNITION_BLINK", "{\"funTag\":");
        // After the three bad calls, nothing was started, nothing was sent back to the page and
        // the viewer is still open.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertNull(Pages.sent(viewer));
        assertFalse(viewer.isFinishing());

        // A valid call made after the bad ones still works, even with a null argument.
        Pages.call(viewer, "CLIENT_REPLY_MINE", null);
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ReplyMeAndMyReplyActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(ReplyMeAndMyReplyActivity.class, started).setup().get().findViewById(R.id.rlTopBar).isShown());
    }

    @Test
    public void closingThePageStopsItsActions() {
        WebAppCommonViewer viewer = Pages.open(new Intent());
        FaceRecognitionBlinkClient face = Pages.action(viewer, FaceRecognitionBlinkClient.class);
        // An action looked up while the page is shown is RESUMED.
        assertEquals(Lifecycle.State.RESUMED, face.getLifecycle().getCurrentState());
        // commitNow removes the fragment synchronously, so the action is already DESTROYED on the
        // next line.
        viewer.getSupportFragmentManager().beginTransaction().remove(viewer.fragment).commitNow();
        assertEquals(Lifecycle.State.DESTROYED, face.getLifecycle().getCurrentState());
    }
}
