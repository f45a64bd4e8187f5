/*
 * A lesson page that builds the class's sync-lesson address from its "clazzid" argument and loads
 * it into the inherited web viewer before building its view.
 */
package d.g.t.lesson.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.webapp.WebViewerParams;

import d.g.t.CourseUrls;

/**
 * A student follows the slides of the class's lesson (argument "clazzid") in the course chat.
 */
public class CourseSyncFragment extends CourseDocFragment {

    public static CourseSyncFragment newInstance(Bundle args) {
        CourseSyncFragment fragment = new CourseSyncFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebViewerParams params = new WebViewerParams();
        // The key is the lower-case "clazzid". The address also carries the signed-in user's puid,
        // so an account must be signed in.
        params.setUrl(CourseUrls.getSyncLessonUrl(getArguments().getString("clazzid")));
        load(params);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
