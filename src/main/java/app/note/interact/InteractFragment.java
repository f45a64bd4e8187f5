/*
 * Lets a user publish an interactive question and later stop it, talking to the server through
 * NoteDatabase and reporting back through an InteractListener. The question type, answer and
 * question code are seeded from fragment arguments in onCreate and then overridden by the
 * listener's message bundle when the view is first built; the spinner keeps questionType in sync
 * afterwards. Publish and stop both read their code from the listener's bundle, and a successful
 * publish shows the returned question code, which stop later sends back. Lifecycle methods are
 * wrapped with tracing hooks from the instrumentation library.
 */
package app.note.interact;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.net.ResultCallback;
import app.note.db.NoteDatabase;

import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.recordereditor.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class InteractFragment extends Fragment implements View.OnClickListener {
    /**
     * Supplies the code bundle and receives the published-question state; it must be set through
     * setListener before the view is created, since onCreateView reads from it.
     */
    private InteractListener listener;
    private Button publishButton;
    /**
     * Server-side question type: 1, 2 or 0, matching spinner positions 0, 1 and 2; defaults to 1.
     */
    private int questionType = 1;
    private Spinner typeSpinner;
    /**
     * Answer text restored into answerEdit when the view is built; later edits are read directly
     * from the field.
     */
    private String answer;
    private EditText answerEdit;
    private View codeArea;
    private TextView questionCodeText;
    /**
     * Code of the question currently published, restored from saved state; while non-empty the
     * code area is shown on view creation.
     */
    private String questionCode;
    private EditText questionNoEdit;
    private View stopButton;
    private NoteDatabase database;
    /**
     * Inflated layout kept so repeated onCreateView calls return the same view with its state.
     */
    private View rootView;
    private NBSTraceUnit _nbs_trace;

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.publish_question) {
            // The code area is hidden at once and shown again only after a successful publish.
            codeArea.setVisibility(View.GONE);
            Bundle bundle = listener.getMessage();
            String code = bundle.getString("helperPass");
            String codeStr = bundle.getString("codeStr");
            // Publishing prefers helperPass and falls back to codeStr. Nothing is sent when both are
            // empty.
            if (TextUtils.isEmpty(code)) {
                code = codeStr;
            }
            if (!TextUtils.isEmpty(code)) {
                // Sends the chosen type, the answer text and the question number typed by the
                // user; the callback updates the UI only when the result's "statu" is true, and
                // errors leave the screen as it was.
                database.publishQuestion(code, questionType, answerEdit.getText().toString(), questionNoEdit.getText().toString(),
                        new ResultCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                if (result != null && result.getBoolean("statu")) {
                                    stopButton.setVisibility(View.VISIBLE);
                                    Toast.makeText(getActivity(), "发布成功", Toast.LENGTH_SHORT).show();
                                    codeArea.setVisibility(View.VISIBLE);
                                    questionCodeText.setText(result.getString("data"));
                                    // 收起键盘
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // Uses the clicked button's window token, captured from the
                                    // onClick parameter.
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    // 发布成功
                                    Bundle curBundle = new Bundle();
                                    curBundle.putInt("curQuestionType", questionType);
                                    curBundle.putString("curAnswer", answerEdit.getText().toString());
                                    curBundle.putString("curQuestionCode", result.getString("data"));
                                    listener.onQuestionPublished(curBundle);
                                }
                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
            }
        }
        // The two ids differ, so at most one of the publish and stop branches runs per click.
        if (id == R.id.stop_question) {
            Bundle bundle = listener.getMessage();
            String helperPass = bundle.getString("helperPass");
            String code = bundle.getString("codeStr");
            // Stopping uses the same preference as publishing: helperPass first, then codeStr.
            if (!TextUtils.isEmpty(helperPass)) {
                code = helperPass;
            }
            if (!TextUtils.isEmpty(code)) {
                // The stop request sends the question code shown on screen, which is the "data"
                // value returned by the last successful publish.
                database.stopQuestion(code, questionCodeText.getText().toString(),
                        new ResultCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                if (result != null && result.getBoolean("statu")) {
                                    // On success every field is cleared and the spinner is reset
                                    // to position 0, which corresponds to type 1.
                                    stopButton.setVisibility(View.GONE);
                                    codeArea.setVisibility(View.GONE);
                                    questionCodeText.setText(null);
                                    questionNoEdit.setText(null);
                                    answerEdit.setText(null);
                                    typeSpinner.setSelection(0);
                                }
                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(InteractFragment.class.getName());
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them questionType stays at 1 and answer and code stay
        // null.
        if (getArguments() != null) {
            questionType = getArguments().getInt("curQuestionType", 1);
            answer = getArguments().getString("curAnswer");
            questionCode = getArguments().getString("curQuestionCode");
        }
        // NoteDatabase is created once per fragment instance and used by both click paths.
        database = new NoteDatabase(getActivity());
        NBSFragmentSession.fragmentOnCreateEnd(InteractFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(InteractFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.AdminInteractFragment", container);
        // A kept view is returned unchanged, skipping both the listener bundle and the spinner
        // setup below.
        if (rootView != null) {
            NBSFragmentSession.fragmentOnCreateViewEnd(InteractFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.AdminInteractFragment");
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_teacher_interact, container, false);
        publishButton = rootView.findViewById(R.id.publish_question);
        publishButton.setOnClickListener(this);
        typeSpinner = rootView.findViewById(R.id.type_interact);
        answerEdit = rootView.findViewById(R.id.answer_et);
        codeArea = rootView.findViewById(R.id.questioin_code_area);
        questionCodeText = rootView.findViewById(R.id.question_code_tv);
        questionNoEdit = rootView.findViewById(R.id.question_no_et);
        stopButton = rootView.findViewById(R.id.stop_question);
        stopButton.setOnClickListener(this);
        // Values from the listener's bundle override those from the arguments, and a null bundle
        // keeps the argument values; a bundle without curQuestionType resets the type to 1 even if
        // the arguments held another value.
        Bundle bundle = listener.getMessage();
        if (bundle != null) {
            questionType = bundle.getInt("curQuestionType", 1);
            answer = bundle.getString("curAnswer");
            questionCode = bundle.getString("curQuestionCode");
        }
        // 题型与下拉框位置对应：1 -> 0，2 -> 1，0 -> 2
        int selection = 0;
        // Any other value, such as 3, falls through to position 0.
        if (questionType == 2) {
            selection = 1;
        } else if (questionType == 0) {
            selection = 2;
        }
        typeSpinner.setSelection(selection);
        answerEdit.setText(answer);
        if (!TextUtils.isEmpty(questionCode)) {
            codeArea.setVisibility(View.VISIBLE);
            questionCodeText.setText(questionCode);
        }
        // Positions past 1 all map to type 0, the inverse of the mapping above.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemSelectedEnter(view, position, this);
                if (position == 0) {
                    questionType = 1;
                } else if (position == 1) {
                    questionType = 2;
                } else {
                    questionType = 0;
                }
                NBSActionInstrumentation.onItemSelectedExit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        NBSFragmentSession.fragmentOnCreateViewEnd(InteractFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.AdminInteractFragment");
        return rootView;
    }

    /**
     * Replaces the callback; the new one is used by the next click or view creation.
     */
    public void setListener(InteractListener listener) {
        this.listener = listener;
    }

    /**
     * Each lifecycle override only wraps the framework call in the instrumentation's session hooks
     * and adds no behaviour of its own.
     */
    @Override
    public void onPause() {

        NBSFragmentSession.getInstance().fragmentSessionPause(InteractFragment.class.getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(InteractFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.AdminInteractFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(InteractFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.AdminInteractFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(InteractFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.AdminInteractFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(InteractFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.AdminInteractFragment");
    }
}
