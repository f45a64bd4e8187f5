/*
 * Shows the ranking screen by putting BriraLinRankingFragment into the common fragment layout.
 */
package app.briralin.ranking;

import android.os.Bundle;

import com.elnoren.mobile.R;

import shared.core.ui.base.BaseActivity;

/**
 * Hosts the ranking (BriraLinRankingFragment) in flContainer.
 */
public class BriraLinRankingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // Only on the first creation. After a recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContainer, BriraLinRankingFragment.newInstance(this)).commit();
        }
    }
}
