/*
 * Two-tab mission list: a pager holds an ongoing-missions fragment (type 1) and a
 * finished-missions fragment (type 2), and a radio group switches between them. onCreate must find
 * the views first, then build the fragments, which need the title bar height and the pager, then
 * bind listeners, then show page 0. The fragments list is shared by the pager adapter and the
 * radio listener. Each fragment reports status counts through StatusListener, which labels the two
 * radios and hides the loading view.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.MissionStatusBean;
import com.elnoren.mobile.group.ui.NoScrollViewPager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import shared.core.ui.base.BaseActivity;
import app.main.module.chat.fragment.MissionListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表Activity
 */
@NBSInstrumented
public class CourseMissionListActivity extends BaseActivity implements View.OnClickListener,
        MissionListFragment.StatusListener {

    public TextView leftButton;
    public TextView rightButton;
    public RadioButton leftRadio;
    public RadioButton rightRadio;
    public View loadingView;
    public View titleBar;
    public NoScrollViewPager viewPager;
    public RadioGroup radioGroup;

    public CourseMissionPagerAdapter pagerAdapter;
    public NBSTraceUnit nbsTraceUnit;

    /**
     * The index in this list is the pager position: 0 is ongoing and 1 is finished. The adapter
     * reads the list live.
     */
    public List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CourseMissionListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_mission_list);
        findViews();
        initFragments();
        bindListeners();
        // Page 0 is chosen with no scroll animation. The radio group's checked state is not
        // changed here.
        viewPager.setCurrentItem(0, false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initFragments() {
        // Inside onCreate no layout pass has run yet, so the title bar's height is the one its
        // layout gives it.
        int height = titleBar.getLayoutParams().height;
        Bundle args = new Bundle();
        args.putInt("type", 1);// 1 进行中
        args.putInt("titlebarHeight", height);
        MissionListFragment fragment = MissionListFragment.newInstance(args);
        // Both fragments report to this activity, so either one can call onMissionStatusLoaded.
        fragment.setListener(this);
        fragments.add(fragment);
        // A new Bundle is made for the second fragment so that the first fragment's type 1
        // arguments are not overwritten with type 2.
        args = new Bundle();
        args.putInt("type", 2);// 2 已结束
        args.putInt("titlebarHeight", height);
        MissionListFragment finishedFragment = MissionListFragment.newInstance(args);
        finishedFragment.setListener(this);
        fragments.add(finishedFragment);
        // The adapter is attached only after both fragments are in the list, so its count is 2
        // from the start.
        pagerAdapter = new CourseMissionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the left button is registered with this listener, and it behaves like back.
        if (v.getId() == R.id.btnLeft) {
            onBackPressed();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the left radio selects page 1.
                if (checkedId == R.id.rbtnLeft) {
                    viewPager.setCurrentItem(0, false);
                } else {
                    viewPager.setCurrentItem(1, false);
                }
                // After the page is switched, it is read back and that fragment is refreshed, so
                // every tab change reloads the tab being shown. The cast relies on every list
                // entry being a MissionListFragment.
                MissionListFragment fragment = (MissionListFragment) fragments.get(viewPager.getCurrentItem());
                fragment.refreshData();
            }
        });
    }

    /***
     * 初始化控件
     */
    private void findViews() {
        leftButton = findViewById(R.id.btnLeft);
        rightButton = findViewById(R.id.btnRight);
        leftRadio = findViewById(R.id.rbtnLeft);
        rightRadio = findViewById(R.id.rbtnRight);
        viewPager = findViewById(R.id.viewpager);
        // Scrolling is turned off on the pager. In this class, pages change only through onCreate
        // and the radio listener.
        viewPager.setNoScroll(true);
        radioGroup = findViewById(R.id.rgContainer);
        loadingView = findViewById(R.id.viewLoading2);
        // The loading view is shown from creation until the first status callback hides it.
        loadingView.setVisibility(View.VISIBLE);
        titleBar = findViewById(R.id.titlebar);
    }

    @Override
    public void onMissionStatusLoaded(MissionStatusBean missionStatusBean) {
        // Each callback writes both labels again, so the most recent report wins. For example,
        // counts of 3 and 5 put 3 after the left prefix and 5 after the right prefix.
        leftRadio.setText("进行中: " + missionStatusBean.getUnderWayCount());
        rightRadio.setText("已结束: " + missionStatusBean.getFinishCount());
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CourseMissionListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CourseMissionListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CourseMissionListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CourseMissionListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CourseMissionListActivity.class.getName());
        super.onStop();
    }

    /**
     * An inner class that reads the outer fragments list on every call, so the count and the pages
     * always match that list.
     */
    public class CourseMissionPagerAdapter extends FragmentPagerAdapter {
        public CourseMissionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
