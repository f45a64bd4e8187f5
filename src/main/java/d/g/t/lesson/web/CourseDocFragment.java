package d.g.t.lesson.web;

import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

/**
 * A page of a lesson shown in the course chat, over the chat's messages.
 */
public class CourseDocFragment extends WebAppViewerFragment {
}
