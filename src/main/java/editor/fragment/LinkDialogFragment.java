/*
 * Shows a title-less dialog with a name field and a URL field, the name prefilled from the text
 * passed to newInstance, and hands both trimmed values to the host activity when the confirm
 * button is pressed. The host is captured as the listener in onAttach, so the activity showing
 * this dialog must implement LinkListener. onCreateView then wires the views and routes the
 * confirm click into onClick. The lifecycle overrides wrap the framework calls with calls into the
 * monitoring agent and add no dialog behaviour of their own.
 */
package editor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.chaoxingcore.recordereditor.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class LinkDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The three views are looked up in onCreateView and stay null until it has run, so onClick
     * depends on the view already existing.
     */
    public EditText nameEdit;
    public EditText urlEdit;
    public Button confirmButton;
    /**
     * Set in onAttach from the host activity; it receives the name and URL on confirm.
     */
    public LinkListener listener;
    /**
     * Initial name text, read back from the arguments in onCreateView rather than kept from
     * newInstance, so it is still there when the framework recreates the fragment.
     */
    public String content;
    // trace handle of the performance monitoring agent
    public NBSTraceUnit traceUnit;

    /**
     * Stores the text under the "content" key of the arguments bundle; a null content leaves the
     * name field empty.
     */
    public static LinkDialogFragment newInstance(String content) {
        LinkDialogFragment fragment = new LinkDialogFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any activity that does not implement LinkListener makes the cast fail, and the failure
        // is rethrown as a ClassCastException carrying the activity's text, so attaching to such
        // an activity stops there.
        try {
            listener = (LinkListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implementon MyDialogFragment_Listener");
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the confirm button is handled, and both values are trimmed, so a field holding only
        // spaces counts as empty. Example: name "  Docs " with url "" keeps the dialog open and
        // calls nothing, while name "Docs" with url " x.org" sends ("Docs", "x.org") and
        // dismisses.
        if (v.getId() == R.id.bt_confirm) {
            String name = nameEdit.getText().toString().trim();
            String url = urlEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                // Dismissal happens only after a listener has received the values, so with no
                // listener the dialog stays open.
                if(listener!=null) {
                    listener.onSubmit(name, url);
                    dismiss();
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(LinkDialogFragment.class.getName());
        super.onCreate(savedInstanceState);
        // Removes the title bar and uses the light Holo dialog theme with its minimum width.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        NBSFragmentSession.fragmentOnCreateEnd(LinkDialogFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(LinkDialogFragment.class.getName(),
                "com.chaoxingcore.recordereditor.fragment.LinkDialogFragment", container);
        // Drops the window title as well; a window feature has to be requested before the dialog
        // window receives its content, which happens after this method.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_link_dialog, container, false);
        nameEdit = view.findViewById(R.id.et_name);
        urlEdit = view.findViewById(R.id.et_url);
        confirmButton = view.findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
        // Arguments are absent when the fragment was built without newInstance; content then keeps
        // its current value.
        if (getArguments() != null) {
            content = getArguments().getString("content");
        }
        nameEdit.setText(content);
        NBSFragmentSession.fragmentOnCreateViewEnd(LinkDialogFragment.class.getName(),
                "com.chaoxingcore.recordereditor.fragment.LinkDialogFragment");
        return view;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(LinkDialogFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(LinkDialogFragment.class.getName(),
                "com.chaoxingcore.recordereditor.fragment.LinkDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(LinkDialogFragment.class.getName(),
                "com.chaoxingcore.recordereditor.fragment.LinkDialogFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(LinkDialogFragment.class.getName(),
                        "com.chaoxingcore.recordereditor.fragment.LinkDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(LinkDialogFragment.class.getName(),
                "com.chaoxingcore.recordereditor.fragment.LinkDialogFragment");
    }

    /**
     * Callback the host activity implements; onSubmit receives the trimmed, non-empty name and
     * URL.
     */
    public interface LinkListener {

        void onSubmit(String name, String url);
    }

}
