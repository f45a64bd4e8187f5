/*
 * An activity whose only content is the fragment named by the "fragment" extra. The fragment is
 * placed in R.id.flContainer and receives all of the intent's extras as its arguments.
 */
package d.g.t.n;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;

import shared.core.ui.base.BaseActivity;

/**
 * Hosts a page that is a fragment: the fragment's class (extra {@value #EXTRA_FRAGMENT}) gets the
 * intent's extras as its arguments.
 */
public class FragmentContainerActivity extends BaseActivity {
    public static final String EXTRA_FRAGMENT = "fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // Runs only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getFragmentName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.flContainer, fragment).commit();
        }
    }

    /**
     * Can be overridden so a subclass chooses the fragment without needing the extra.
     */
    protected String getFragmentName() {
        return getIntent().getStringExtra(EXTRA_FRAGMENT);
    }
}
