/*
 * Shows a fixed message in a title-less dialog with a single confirm button that only closes it.
 * The message is passed to newInstance, stored in the arguments bundle and read back in
 * onCreateView, where it goes into the text view. onClick handles only the confirm button, and
 * nothing is reported back to the activity. The lifecycle overrides only wrap the framework calls
 * with calls into the monitoring agent.
 */
package editor.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.chaoxingcore.recordereditor.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class TipsDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Both views are bound in onCreateView and are null before the view exists.
     */
    public TextView contentView;
    public Button confirmButton;
    /**
     * Message text, read from the "content" argument in onCreateView.
     */
    public String content;
    // trace handle of the performance monitoring agent
    public NBSTraceUnit traceUnit;

    /**
     * The message travels in the arguments instead of constructor parameters, so it survives the
     * framework recreating the fragment with its no-argument constructor.
     */
    public static TipsDialogFragment newInstance(String content) {
        TipsDialogFragment fragment = new TipsDialogFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Any other clicked view is ignored; confirm only dismisses, with no callback.
        if (v.getId() == R.id.bt_confirm) {
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(TipsDialogFragment.class.getName());
        super.onCreate(savedInstanceState);
        // Removes the title bar and uses the light Holo dialog theme with its minimum width.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        NBSFragmentSession.fragmentOnCreateEnd(TipsDialogFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(TipsDialogFragment.class.getName(),
                "com.chaoxingcore.recordereditor.fragment.TipsDialogFragment", container);
        // Removes the window title too, before the dialog window receives its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_tips_dialog, container, false);
        confirmButton = view.findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
        contentView = view.findViewById(R.id.tv_content);
        // Without arguments, content keeps its value, which is null for a fresh instance, and the
        // text view then shows empty text.
        if (getArguments() != null) {
            content = getArguments().getString("content");
        }
        contentView.setText(content);
        NBSFragmentSession.fragmentOnCreateViewEnd(TipsDialogFragment.class.getName(),
                "com.chaoxingcore.recordereditor.fragment.TipsDialogFragment");
        return view;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(TipsDialogFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(TipsDialogFragment.class.getName(),
                "com.chaoxingcore.recordereditor.fragment.TipsDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(TipsDialogFragment.class.getName(),
                "com.chaoxingcore.recordereditor.fragment.TipsDialogFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(TipsDialogFragment.class.getName(),
                        "com.chaoxingcore.recordereditor.fragment.TipsDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(TipsDialogFragment.class.getName(),
                "com.chaoxingcore.recordereditor.fragment.TipsDialogFragment");
    }

}
