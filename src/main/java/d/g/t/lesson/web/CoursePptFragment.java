/*
 * A lesson page that reads a CourseProjectorScreenInfo from its arguments and loads that file's
 * path into the inherited web viewer.
 */
package d.g.t.lesson.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.fanya.common.model.CourseProjectorScreenInfo;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.webapp.WebViewerParams;

/**
 * The teacher's own lesson in the course chat: the file it projects (argument
 * "courseProjectorSreenInfo").
 */
public class CoursePptFragment extends CourseDocFragment {

    /**
     * args should hold a CourseProjectorScreenInfo under "courseProjectorSreenInfo", the exact key
     * that onCreateView reads.
     */
    public static CoursePptFragment newInstance(Bundle args) {
        CoursePptFragment fragment = new CoursePptFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is null for an instance created without newInstance or setArguments.
        CourseProjectorScreenInfo info = getArguments().getParcelable("courseProjectorSreenInfo");
        WebViewerParams params = new WebViewerParams();
        params.setUrl(info == null ? null : info.getFilepath());
        // The params are passed to load before super.onCreateView builds the view. A missing info
        // leaves the URL null.
        load(params);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Ends the lesson: the course chat takes the lesson away.
     */
    public void finishLesson() {
        ((CourseChatActivity) getActivity()).removeFragment(this);
    }
}
