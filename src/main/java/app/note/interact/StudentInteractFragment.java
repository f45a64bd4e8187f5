/*
 * Inflates a fixed layout once and reuses that view, with NBS tracing calls around each lifecycle
 * step and no other behaviour.
 */
package app.note.interact;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chaoxingcore.recordereditor.R;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * A simple {@link Fragment} subclass.
 */

@NBSInstrumented
public class StudentInteractFragment extends Fragment {
    /**
     * Holds the first inflated view, so later onCreateView calls reuse it instead of inflating the
     * layout again.
     */
    private View rootView;
    private NBSTraceUnit traceUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(StudentInteractFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(StudentInteractFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(StudentInteractFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.StudentInteractFragment", container);
        // Returning the kept view still closes the tracing span first, so each begin call is
        // matched by an end call on both paths.
        if (this.rootView != null) {
            NBSFragmentSession.fragmentOnCreateViewEnd(StudentInteractFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.StudentInteractFragment");
            return this.rootView;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.rootView = inflater.inflate(R.layout.fragment_student_interact, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(StudentInteractFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.StudentInteractFragment");
        return this.rootView;
    }

    @Override
    public void onPause() {
        // Pause reports whether the fragment is currently visible before calling super.
        NBSFragmentSession.getInstance().fragmentSessionPause(StudentInteractFragment.class.getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume and start put begin and end tracing calls on either side of super, so the
        // measured span covers the framework's own work.
        NBSFragmentSession.fragmentSessionResumeBegin(StudentInteractFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.StudentInteractFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(StudentInteractFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.StudentInteractFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(StudentInteractFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.StudentInteractFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(StudentInteractFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.StudentInteractFragment");

    }
}
