/*
 * Picks one of two fragments from the launch extras and places it in flContainer.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;

import d.g.t.lesson.web.CourseSyncFragment;
import d.g.t.lesson.web.StudentPptFragment;
import shared.core.ui.base.BaseActivity;

/**
 * A student's slides of a lesson: one slide (extras "active", "offset", "totalCount") in
 * StudentPptFragment, else the slides of the class's lesson (extra "clazzid") as the class follows
 * them.
 */
public class StudentPPTActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // On recreation the fragment manager restores the fragment it already holds, so adding one
        // here again would stack a second copy.
        if (savedInstanceState == null) {
            // Without extras an empty Bundle is used, so containsKey works and CourseSyncFragment
            // gets a non-null argument.
            Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            // Only the presence of "active" decides; its value is not read here.
            Fragment fragment = extras.containsKey("active") ? StudentPptFragment.newInstance(extras)
                    : CourseSyncFragment.newInstance(extras);
            getSupportFragmentManager().beginTransaction().add(R.id.flContainer, fragment).commit();
        }
    }
}
