/*
 * Hosts CourseFragment, named by its fully qualified class name through getFragmentName.
 */
package chat.ui;

import d.g.t.n.FragmentContainerActivity;

/**
 * The course information screen (extra "courseInfo"): the course in CourseFragment.
 */
public class CourseInfoActivity extends FragmentContainerActivity {

    @Override
    protected String getFragmentName() {
        return CourseFragment.class.getName();
    }
}
