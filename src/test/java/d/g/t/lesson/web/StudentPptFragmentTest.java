/*
 * Builds StudentPPTActivity from a LessonActive plus an offset and total count, then checks what
 * the slide shows and what a tap on the picture opens. A picture slide shows its position, keeps a
 * 4:3 picture box and opens an image viewer on its picture URL. A topic slide opens exactly one
 * topic screen, chosen by sfbt.
 */
package d.g.t.lesson.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.fanya.common.model.ActiveTopic;
import com.elnoren.fanya.common.model.LessonActive;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ui.StudentPPTActivity;
import com.elnoren.mobile.group.ui.GroupTopicActivity;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudentPptFragmentTest {

    private StudentPPTActivity slide(LessonActive active) {
        Bundle args = new Bundle();
        args.putParcelable("active", active);
        // The offset counts from zero, so offset 2 of 10 shows as "3/10".
        args.putInt("offset", 2);
        args.putInt("totalCount", 10);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentPPTActivity.class).putExtras(args);
        return Robolectric.buildActivity(StudentPPTActivity.class, intent).setup().get();
    }

    /**
     * sfbt picks the screen: 0 opens GroupTopicActivity for the xzid group, and 1 opens the topic
     * body for htid, read as the long 42.
     */
    private static LessonActive topic(int sfbt) {
        LessonActive active = new LessonActive();
        active.active_type = "5";
        active.otherinfo = new ActiveTopic();
        active.otherinfo.xzid = "g5";
        active.otherinfo.htid = "42";
        active.otherinfo.sfbt = sfbt;
        return active;
    }

    @Test
    public void slideShowsItsPlaceAndOpensItsPicture() {
        LessonActive active = new LessonActive();
        active.active_type = "26";
        active.viewPicPath = "https://course.example/ppt/3.png";
        StudentPPTActivity activity = slide(active);
        assertEquals("3/10", ((TextView) activity.findViewById(R.id.tvIndicator)).getText().toString());
        View picture = activity.findViewById(R.id.iv_ppt);
        // Height is width × 3 / 4 in integer arithmetic, for example 400 wide gives 300 high.
        assertEquals(picture.getLayoutParams().width * 3 / 4, picture.getLayoutParams().height);

        picture.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicImageViewerActivity.class.getName(), started.getComponent().getClassName());
        // The viewer receives the slide's picture URL as the first entry of its url list.
        assertEquals(active.viewPicPath, started.getStringArrayListExtra("urls").get(0));
    }

    @Test
    public void topicSlideOpensOneTopicScreen() {
        StudentPPTActivity activity = slide(topic(0));
        activity.findViewById(R.id.iv_ppt).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(GroupTopicActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("g5", started.getStringExtra("groupId"));
        // The group topic screen is opened with hideRight set to true.
        assertTrue(started.getBooleanExtra("hideRight", false));
        // A single tap starts exactly one activity.
        assertNull(shadow.getNextStartedActivity());

        activity = slide(topic(1));
        activity.findViewById(R.id.iv_ppt).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        // The topic body screen is matched by its class name string.
        assertEquals("com.elnoren.mobile.group.ui.TopicBodyActivity", started.getComponent().getClassName());
        // htid "42" reaches the screen as the long topicId 42 inside the args bundle.
        assertEquals(42, started.getBundleExtra("args").getLong("topicId"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
