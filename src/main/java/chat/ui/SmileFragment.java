/*
 * Shows a paged grid of smile entries for a chat screen and passes a tapped entry to a listener.
 * When the activity is created, the shared panel list is copied into smiles, optionally stripped
 * of the delete entry, and cut into pages of 28 grid views kept in pageViews, which
 * SmilePagerAdapter hands to the ViewPager. onCreateView must run first, because buildPages uses
 * the viewPager and indicator it looks up. The lifecycle overrides wrap their super calls in
 * tracing hooks.
 */
package chat.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.viewpagerindicator.CirclePageIndicator;

import app.mobile.common.view.ViewFinder;
import app.shared.mobile.common.BaseChatFragment;
import app.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SmileFragment extends BaseChatFragment {
    /**
     * Argument key read as an int; a value of 1 drops entries whose code is "[del]", while a
     * missing key or any other value keeps them.
     */
    public static final String NO_DEL = "noDel";

    public List<View> pageViews;
    /**
     * Working copy of the panel list, refilled on each onActivityCreated; each page's adapter gets
     * a sublist view of it.
     */
    public List<SmileUtils.SmileEntry> smiles = new ArrayList<>();
    public ViewPager viewPager;
    public CirclePageIndicator indicator;

    /**
     * Gets the selected entries; set from the hosting activity when it implements the interface,
     * or through setCallback, and may stay null, in which case taps are ignored.
     */
    public ChatOperationListener callback;

    public static SmileFragment newInstance(Bundle bundle) {
        SmileFragment fragment = new SmileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Walks the list by index and removes entries whose code equals the given one, skipping null
     * slots.
     */
    private void removeSmilesMatching(String code) {
        for (int i = 0; i < smiles.size(); i++) {
            SmileUtils.SmileEntry smile = smiles.get(i);
            if (smile != null) {
                if (StringUtils.isEqual(code, smile.code)) {
                    smiles.remove(i);
                }
            }
        }
    }

    private void applyNoDelFlag() {
        Bundle arg = getArguments();
        if (arg != null && arg.getInt(NO_DEL, 0) == 1) {
            removeSmilesMatching("[del]");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof ChatOperationListener) {
            callback = (ChatOperationListener) getActivity();
        }

        // Clearing first stops a repeated onActivityCreated from stacking a second copy of the
        // panel list.
        smiles.clear();
        smiles.addAll(SmileUtils.listPanelSmile);

        applyNoDelFlag();

        buildPages();
    }

    private void buildPages() {
        pageViews = new ArrayList<>();
        // 28 smiles per page
        int pageNum = (smiles.size() - 1) / 28 + 1;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < pageNum; i++) {
            View pageView = inflater.inflate(R.layout.fra_smile_sub, null);
            GridView gridview = (GridView) ViewFinder.findView(pageView, R.id.gv_smile);

            SmileGridAdapter gridAdapter = new SmileGridAdapter(getActivity(), 1,
                    smiles.subList(i * 28, Math.min(smiles.size(), i * 28 + 28)));
            gridview.setAdapter(gridAdapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, position, this);
                    // position indexes this page's slice, so the adapter returns the entry from
                    // that sublist rather than from the whole list.
                    SmileUtils.SmileEntry entity = (SmileUtils.SmileEntry) gridAdapter
                            .getItem(position);
                    if (callback != null) {
                        callback.onSmileSelected(entity);
                    }
                    NBSActionInstrumentation.onItemClickExit();
                }
            });
            pageViews.add(pageView);
        }

        SmilePagerAdapter pagerAdapter = new SmilePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        // A single page needs no position dots, so the indicator is hidden but keeps its layout
        // space.
        if (pageNum == 1) {
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SmileFragment.class.getName(), "com.elnoren.mobile.chat.ui.SmileFragment",
                container);
        View view = inflater.inflate(R.layout.fra_smile, null);
        // Both views must be found here, because buildPages uses them later in onActivityCreated.
        viewPager = (ViewPager) ViewFinder.findView(view, com.fanzhou.R.id.viewPager);
        indicator = (CirclePageIndicator) ViewFinder.findView(view, com.fanzhou.R.id.vIndicator);
        NBSFragmentSession.fragmentOnCreateViewEnd(SmileFragment.class.getName(), "com.elnoren.mobile.chat.ui.SmileFragment");
        return view;
    }

    /**
     * Moves to the given page through the indicator bound in buildPages; a call before
     * onCreateView does nothing because indicator is still null.
     */
    public void setCurrentItem(int position) {
        if (indicator != null) {
            indicator.setCurrentItem(position);
        }
    }

    public void setCallback(ChatOperationListener listener) {
        callback = listener;
    }

    /**
     * Serves the prebuilt pages. instantiateItem attaches the stored view and returns that same
     * view as its key, which is why isViewFromObject compares by identity, and destroyItem
     * detaches the view by position.
     */
    public class SmilePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = pageViews.get(position);
            container.addView(pageView);

            return pageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing begins before super.onCreate and the end mark follows it, so together they
        // bracket the base class's creation work.
        NBSTraceEngine.startTracingInFragment(SmileFragment.class.getName());

        super.onCreate(savedInstanceState);

        NBSFragmentSession.fragmentOnCreateEnd(SmileFragment.class.getName());
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(SmileFragment.class.getName(), "com.elnoren.mobile.chat.ui.SmileFragment");

        super.onResume();

        NBSFragmentSession.fragmentSessionResumeEnd(SmileFragment.class.getName(), "com.elnoren.mobile.chat.ui.SmileFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SmileFragment.class.getName(), isVisible());

        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(SmileFragment.class.getName(), "com.elnoren.mobile.chat.ui.SmileFragment");

        super.onStart();

        NBSFragmentSession.fragmentStartEnd(SmileFragment.class.getName(), "com.elnoren.mobile.chat.ui.SmileFragment");
    }

}
