package d.g.t.lesson.web;

import android.os.Bundle;

import com.elnoren.mobile.R;

import shared.core.ui.base.BaseActivity;

/**
 * Hosts StudentPptFragment: one slide of a lesson (extras "active", "offset", "totalCount").
 */
public class StudentPptActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContainer, StudentPptFragment.newInstance(getIntent().getExtras())).commit();
        }
    }
}
