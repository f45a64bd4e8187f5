/*
 * Shows the course name and teacher from the "courseInfo" Parcelable argument; without it the
 * layout's default texts stay.
 */
package chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;

/**
 * A course (argument "courseInfo"): its name and its teacher.
 */
public class CourseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, container, false);
        // No arguments and a missing key both give null here.
        ChatCourseInfo course = getArguments() == null ? null : (ChatCourseInfo) getArguments().getParcelable("courseInfo");
        // Back finishes the whole host activity rather than popping this fragment.
        view.findViewById(R.id.btnLeft).setOnClickListener(v -> getActivity().finish());
        // The teacher text comes from the course_teacher format string, filled with the course's
        // teacher value.
        if (course != null) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(course.getCoursename());
            ((TextView) view.findViewById(R.id.tvTeacher)).setText(getString(R.string.course_teacher, course.getTeacherfactor()));
        }
        return view;
    }
}
