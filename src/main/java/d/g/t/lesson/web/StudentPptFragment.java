/*
 * Shows one lesson activity as a slide image with a "position/total" indicator. onCreateView reads
 * the LessonActive, a zero-based offset and the total count from the arguments, inflates the
 * layout and hands it to initView, which fills the indicator, sizes and loads the image and sets
 * the tap handler. A tap on the image branches on the activity type: "26" opens the image in a
 * viewer, and "5" opens a topic, either its detail page or its group's topic list depending on its
 * sfbt flag. With no container or no arguments, no view is made.
 */
package d.g.t.lesson.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.util.ActivityUtils;
import app.base.util.StringUtils;
import app.common.base.BaseFragment;
import app.main.module.group.topic.TopicDetailLauncher;
import app.main.module.group.ui.GroupTopicLauncher;
import lib.util.DensityUtils;

import com.elnoren.fanya.common.model.ActiveTopic;
import com.elnoren.fanya.common.model.LessonActive;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class StudentPptFragment extends BaseFragment {

    public LessonActive lessonActive;
    /**
     * Zero-based position: offset 0 with totalCount 5 shows "1/5".
     */
    public int offset;
    public int totalCount;
    /**
     * Kept from onAttach for the topic screens launched on tap.
     */
    public Activity activity;
    public ImageView pptImage;
    public TextView indicatorView;
    public NBSTraceUnit traceUnit;

    public static StudentPptFragment newInstance(Bundle args) {
        StudentPptFragment fragment = new StudentPptFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(StudentPptFragment.class.getName(), "com.elnoren.mobile.fanya.ui.StudentPPTLiveFragment", container);
        // Each early return still closes the view-creation trace so the begin and end calls stay
        // paired.
        if (container == null) {
            NBSFragmentSession.fragmentOnCreateViewEnd(StudentPptFragment.class.getName(), "com.elnoren.mobile.fanya.ui.StudentPPTLiveFragment");
            return null;
        }
        Bundle args = getArguments();
        if (args == null) {
            NBSFragmentSession.fragmentOnCreateViewEnd(StudentPptFragment.class.getName(), "com.elnoren.mobile.fanya.ui.StudentPPTLiveFragment");
            return null;
        }
        // Bundle.getInt returns 0 for a missing key, so absent counts show as "1/0".
        lessonActive = args.getParcelable("active");
        offset = args.getInt("offset");
        totalCount = args.getInt("totalCount");
        // A parcelable is read under "active" and ints under "offset" and "totalCount", so the
        // caller's bundle must use these keys.
        View view = inflater.inflate(R.layout.activity_ppt_lock, container, false);
        initView(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(StudentPptFragment.class.getName(), "com.elnoren.mobile.fanya.ui.StudentPPTLiveFragment");
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(StudentPptFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(StudentPptFragment.class.getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(StudentPptFragment.class.getName(), "com.elnoren.mobile.fanya.ui.StudentPPTLiveFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(StudentPptFragment.class.getName(), "com.elnoren.mobile.fanya.ui.StudentPPTLiveFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(StudentPptFragment.class.getName(), "com.elnoren.mobile.fanya.ui.StudentPPTLiveFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(StudentPptFragment.class.getName(), "com.elnoren.mobile.fanya.ui.StudentPPTLiveFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(StudentPptFragment.class.getName(), isVisible());
        super.onPause();
    }

    private void initView(View v) {
        pptImage = (ImageView) v.findViewById(R.id.iv_ppt);
        indicatorView = (TextView) v.findViewById(R.id.tvIndicator);
        indicatorView.setText((offset + 1) + "/" + totalCount);
        indicatorView.setVisibility(View.VISIBLE);
        // Uses the same view picture path that a tap on type "26" passes to the image viewer.
        loadPptImage(lessonActive.getViewPicPath());
        pptImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Types are compared as strings; any type other than "26" or "5" makes the tap do
                // nothing.
                if (StringUtils.isEqual(lessonActive.getActive_type(), "26")) {
                    String imagePath = lessonActive.getViewPicPath();
                    if (!StringUtils.isEmpty(imagePath)) {
                        List<String> imageUrls = new ArrayList<>();
                        imageUrls.add(imagePath);
                        TopicImageViewerActivity.start(getActivity(), imageUrls, 0, false);
                    }
                } else if (StringUtils.isEqual(lessonActive.getActive_type(), "5")) {
                    ActiveTopic topic = lessonActive.getOtherinfo();
                    if (topic != null) {
                        String xzid = topic.getXzid();
                        String htid = topic.getHtid();
                        int sfbt = topic.getSfbt();
                        // sfbt 1 opens the topic detail page, which needs htid to be a numeric
                        // string, since Integer.valueOf throws otherwise. Any other value opens
                        // the group's topic list with its right-hand control hidden.
                        if (sfbt == 1) {
                            Intent intent = TopicDetailLauncher.newIntent(activity, null, xzid, null, Integer.valueOf(htid));
                            activity.startActivity(intent);
                        } else {
                            Intent intent = GroupTopicLauncher.newIntent(activity, null, xzid, null);
                            intent.putExtra("hideRight", true);
                            startActivity(intent);
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    // Sizes the image to the screen width at a 4:3 ratio
    private void loadPptImage(String pptUrl) {
        int w = DensityUtils.getScreenWidth(getActivity());
        // Integer math rounds down: a width of 1080 gives 810, and 1081 gives 3243 / 4 = 810.
        int h = w * 3 / 4;
        ViewGroup.LayoutParams params = pptImage.getLayoutParams();
        params.width = w;
        params.height = h;
        pptImage.setLayoutParams(params);
        ActivityUtils.loadImage(getActivity(), pptUrl, pptImage, R.drawable.default_course);
    }
}
