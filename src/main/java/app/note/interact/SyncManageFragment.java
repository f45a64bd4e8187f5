/*
 * Lets the user start or stop a synchronized class as its creator, or join and leave one with a
 * code, and keeps the views and a listener in step with that state. onCreate reads the starting
 * state from the fragment arguments. onCreateView inflates the layout once and shows the teacher
 * or student controls that match that state. onClick handles the four buttons, changes the shared
 * fields syncing, userType, syncCode and helperPass, and reports them to the listener in a Bundle
 * under isSyncing, userType, codeStr and helperPass. Creating and joining go through NoteDatabase,
 * with a LoadingDialog shown until the callback runs.
 */
package app.note.interact;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.recordereditor.R;
import com.chaoxingcore.recordereditor.entity.VoiceNoteItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.note.common.widget.dialog.LoadingDialog;
import app.note.db.NoteDatabase;
import app.net.ResultCallback;

import java.util.List;

/**
 * The fragment is the click listener for all four sync buttons, and the instrumentation calls wrap
 * the super calls in its lifecycle methods.
 */
@NBSInstrumented
public class SyncManageFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept after the first inflate, so onCreateView returns the same tree, with its current
     * visibility, when the view is created again.
     */
    private View rootView;

    private Button createSyncButton;
    private Button stopSyncButton;
    private Button addToClassButton;
    private Button exitFromClassButton;

    /**
     * Creator panel with the sync code and helper password, made visible when a class is created
     * or restored with userType 0.
     */
    private View syncingArea;
    private TextView syncCodeText;
    private TextView helperPassText;

    /**
     * Input for joining; its text is sent once, and the role in the server's reply decides whether
     * it counts as a sync code or a helper password.
     */
    private EditText codeEditText;

    private View teacherArea;
    private View studentArea;
    private View createClassAreaTip;

    /**
     * Panel for a joined user, showing the entered code in syncClientCodeText.
     */
    private View syncingAreaClient;
    private TextView syncClientCodeText;

    /**
     * True while this user created or joined a class; it picks which layout onCreateView restores.
     */
    private boolean syncing;
    private String noteId;
    //0：创建者；1：用同步码加入；2：用助教密码加入；-1：未加入
    private int userType = -1;
    /**
     * Left half of the server's synccode for a creator, or the entered text for a user who joined
     * with role 1; null otherwise.
     */
    private String syncCode;
    /**
     * Right half of the server's synccode for a creator, or the entered text when the join reply
     * had a role other than 1 or -1.
     */
    private String helperPass;


    /**同步设定的内各类功能的接口*/
    private SyncListener listener;

    /**
     * Created in onCreate; every network action of this fragment goes through it.
     */
    private NoteDatabase syncService;
    /**
     * Replaced on each create or join request and dismissed in both callbacks.
     */
    private LoadingDialog loadingDialog;

    public NBSTraceUnit traceUnit;

    /**
     * 自定义component与外部进行交互 的接口
     */
    public interface SyncListener {
        void onSyncUpdated(Bundle syncInfo);//登录状况更新,传回当前的用户身份
        void onNotesLoaded(List<VoiceNoteItem> noteItems);
        Bundle getMessage();
    }

    @Override
    public void onClick(View view) {
        // Paired with the exit call at the end of the method; no branch returns early, so every
        // click reaches it.
        NBSActionInstrumentation.onClickEventEnter(view,this);
        // The ids are tested in separate ifs, but a view has a single id, so at most one branch
        // runs per click.
        int id = view.getId();
        if (id == R.id.stop_sync_class) {
                // The server is told to stop only when a code is known; the local reset below runs
                // either way.
                if(!TextUtils.isEmpty(syncCode)){
                    syncService.stopSyncClass(syncCode);
                }
                // The fields are reset before the listener is told, so the Bundle always carries
                // isSyncing false, userType -1 and null codes.
                syncing = false;
                syncCode = null;
                helperPass = null;
                userType = -1;

                // Returns both the teacher and student halves to the layout of a user who is not
                // in a class.
                syncingArea.setVisibility(View.GONE);
                createSyncButton.setVisibility(View.VISIBLE);
                stopSyncButton.setVisibility(View.GONE);
                studentArea.setVisibility(View.VISIBLE);

                createClassAreaTip.setVisibility(View.VISIBLE);
                addToClassButton.setVisibility(View.VISIBLE);
                syncingArea.setVisibility(View.GONE);
                codeEditText.setVisibility(View.VISIBLE);

                syncingAreaClient.setVisibility(View.GONE);

                createSyncButton.setVisibility(View.VISIBLE);
                stopSyncButton.setVisibility(View.GONE);
                studentArea.setVisibility(View.VISIBLE);
                exitFromClassButton.setVisibility(View.GONE);

                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSyncing", false);
                    bundle.putInt("userType", userType );
                    bundle.putString("codeStr", syncCode );
                    bundle.putString("helperPass", helperPass );
                    listener.onSyncUpdated(bundle);
                }
        }
        // Leaving a joined class only resets local state and views; unlike stopping, it makes no
        // call to syncService.
        if (id == R.id.exit_from_class) {
                userType = -1;
                teacherArea.setVisibility(View.VISIBLE);
                addToClassButton.setVisibility(View.VISIBLE);
                exitFromClassButton.setVisibility(View.GONE);

                createClassAreaTip.setVisibility(View.VISIBLE);
                addToClassButton.setVisibility(View.VISIBLE);
                syncingArea.setVisibility(View.GONE);
                codeEditText.setVisibility(View.VISIBLE);
                // Cleared so the next join starts from an empty input.
                codeEditText.setText("");

                syncingAreaClient.setVisibility(View.GONE);

                createSyncButton.setVisibility(View.VISIBLE);
                stopSyncButton.setVisibility(View.GONE);
                studentArea.setVisibility(View.VISIBLE);
                exitFromClassButton.setVisibility(View.GONE);


                syncingAreaClient.setVisibility(View.GONE);

                syncing = false;
                syncCode = null;
                helperPass = null;

                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSyncing", false);
                    bundle.putInt("userType", userType );
                    bundle.putString("codeStr", syncCode );
                    bundle.putString("helperPass", helperPass );
                    // Besides the sync fields, leaving also resets the current question to type 1,
                    // with no question code and no answer.
                    bundle.putInt("curQuestionType", 1 );
                    bundle.putString("curQuestionCode",null );
                    bundle.putString("curAnswer", null );
                    listener.onSyncUpdated(bundle);
                }
        }
        if (id == R.id.add_to_class) {
                // An empty input does nothing: no dialog and no request.
                if(!TextUtils.isEmpty(codeEditText.getText().toString())){
                    loadingDialog = new LoadingDialog(getActivity());
                    loadingDialog.show();

                    syncService.joinSyncClass( codeEditText.getText().toString() , new ResultCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            // A reply counts only when its statu flag is true; otherwise the
                            // generic failure toast is shown.
                            if(result.getBoolean("statu")){
                                int role = result.getJSONObject("data").getInteger("role");
                                // Role -1 means the code matched nothing. Role 1 makes the user a
                                // code joiner (userType 1), and any other role makes them a helper
                                // (userType 2). For example, role 3 gives userType 2, so syncCode
                                // becomes null and helperPass holds the entered text.
                                if(role!=-1){
                                    userType = (role==1?1:2);
                                    teacherArea.setVisibility(View.GONE);
                                    addToClassButton.setVisibility(View.GONE);
                                    exitFromClassButton.setVisibility(View.VISIBLE);

                                    syncing = true;
                                    codeEditText.setVisibility(View.GONE);
                                    syncingAreaClient.setVisibility(View.VISIBLE);
                                    // Shows the entered text for both kinds of joiner, whether it
                                    // was a code or a password.
                                    syncClientCodeText.setText( codeEditText.getText().toString());
                                    syncCode = (userType==1?codeEditText.getText().toString():null);
                                    helperPass = (userType==2?codeEditText.getText().toString():null);

                                    if (listener != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("isSyncing", syncing );
                                        bundle.putInt("userType", userType );
                                        bundle.putString("codeStr", syncCode );
                                        bundle.putString("helperPass", helperPass );

                                        listener.onSyncUpdated(bundle);
                                    }
                                }else{
                                    Toast.makeText(getActivity(),"同步码或助教密码不存在！",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(getActivity(),"加入同步课堂失败！",Toast.LENGTH_SHORT).show();
                            }
                            // Reached on every path of onSuccess, after the views and listener are
                            // updated.
                            if(loadingDialog!=null)
                                loadingDialog.dismiss();
                        }
                        @Override
                        public void onError(String errorMsg) {
                            // A network failure shows the same toast as a rejected reply.
                            Toast.makeText(getActivity(),"加入同步课堂失败！",Toast.LENGTH_SHORT).show();
                            if(loadingDialog!=null)
                                loadingDialog.dismiss();
                        }
                    });
                }
        }
        // No input is needed; the server issues both the code and the helper password.
        if (id == R.id.create_sync_class) { //试图创建同步课堂

                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.show();

                syncService.createSyncClass(new ResultCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // A null result or an empty synccode only closes the dialog, with no
                        // toast.
                        if(result!=null){
                            // The reply joins the code and the helper password with an underscore.
                            // For example, "abc_xyz" shows abc as the sync code and xyz as the
                            // helper password.
                            String synccode = result.getJSONObject("data").getString("synccode");
                            if(!TextUtils.isEmpty(synccode)){

                                syncCodeText.setText(synccode.split("_")[0]);
                                helperPassText.setText(synccode.split("_")[1]);
                                syncingArea.setVisibility(View.VISIBLE);
                                createSyncButton.setVisibility(View.GONE);
                                stopSyncButton.setVisibility(View.VISIBLE);
                                studentArea.setVisibility(View.GONE);
                                // userType 0 marks the creator, which onCreateView uses to bring
                                // the creator panel back.
                                userType = 0;
                                syncing = true;
                                syncCode = synccode.split("_")[0];
                                helperPass = synccode.split("_")[1];

                                if (listener != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isSyncing", syncing);
                                    bundle.putInt("userType", userType );
                                    bundle.putString("codeStr", syncCode );
                                    bundle.putString("helperPass", helperPass );
                                    listener.onSyncUpdated(bundle);
                                }

                            }
                        }
                        // Runs whether or not a code was received.
                        if(loadingDialog!=null)
                            loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The dialog is closed before the failure toast.
                        if(loadingDialog!=null)
                            loadingDialog.dismiss();
                        Toast.makeText(getActivity(),"开启同步课堂失败！",Toast.LENGTH_SHORT).show();
                    }
                });
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Starts the trace for this fragment; the matching end call follows the setup below.
        NBSTraceEngine.startTracingInFragment(SyncManageFragment.class.getName());
        super.onCreate(savedInstanceState);

        // The arguments use the keys isSync and syncCode, while the Bundles sent to the listener
        // use isSyncing and codeStr.
        syncing = getArguments().getBoolean("isSync",false);
        noteId = getArguments().getString("noteId");
        // Without a userType argument, getInt returns 0, which is the creator value; the field's
        // default of -1 is overwritten either way.
        userType = getArguments().getInt("userType");
        syncCode = getArguments().getString("syncCode");
        helperPass = getArguments().getString("helperPass");

        // Needs the activity as its context, so it is built here and not in the field declaration.
        syncService = new NoteDatabase(getActivity());

        NBSFragmentSession.fragmentOnCreateEnd(SyncManageFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SyncManageFragment.class.getName(),"com.chaoxingcore.recordereditor.activity.syncClass.SyncManageFragment",container);
        // Reusing the cached tree keeps the views and their listeners as the last click left them.
        if (rootView != null) {
            NBSFragmentSession.fragmentOnCreateViewEnd(SyncManageFragment.class.getName(),"com.chaoxingcore.recordereditor.activity.syncClass.SyncManageFragment");
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_sync_manage,container,false);
        createSyncButton = rootView.findViewById(R.id.create_sync_class);
        stopSyncButton = rootView.findViewById(R.id.stop_sync_class);
        syncingArea = rootView.findViewById(R.id.is_syncing_area);
        syncCodeText = rootView.findViewById(R.id.sync_code_tv);
        helperPassText = rootView.findViewById(R.id.helper_pass);
        teacherArea = rootView.findViewById(R.id.teacher_area);
        studentArea = rootView.findViewById(R.id.student_area);
        createClassAreaTip = rootView.findViewById(R.id.create_class_area_tip);
        codeEditText = rootView.findViewById(R.id.code_et);
        addToClassButton = rootView.findViewById(R.id.add_to_class);
        exitFromClassButton = rootView.findViewById(R.id.exit_from_class);

        syncingAreaClient = rootView.findViewById(R.id.is_syncing_area_client);
        syncClientCodeText = rootView.findViewById(R.id.sync_client_code_tv);


        // All four buttons go to onClick, which tells them apart by view id.
        createSyncButton.setOnClickListener(this);
        stopSyncButton.setOnClickListener(this);
        addToClassButton.setOnClickListener(this);
        exitFromClassButton.setOnClickListener(this);

        // Restores the layout from the argument state; the later clicks then change it in place.
        if(syncing){

            // Creator: shows the code panel and the stop button, and hides the join controls.
            if(userType==0){
                syncingArea.setVisibility(View.VISIBLE);
                syncingAreaClient.setVisibility(View.GONE);
                createSyncButton.setVisibility(View.GONE);
                stopSyncButton.setVisibility(View.VISIBLE);
                studentArea.setVisibility(View.GONE);
                if(syncCode!=null)
                    syncCodeText.setText(syncCode);
                if(helperPass!=null)
                    helperPassText.setText(helperPass);

            }else if(userType==1||userType==2){
                // Joined user: hides the creation and join controls and shows the client panel and
                // the exit button.
                createClassAreaTip.setVisibility(View.GONE);
                addToClassButton.setVisibility(View.GONE);
                syncingArea.setVisibility(View.GONE);
                codeEditText.setVisibility(View.GONE);
                syncingAreaClient.setVisibility(View.VISIBLE);
                createSyncButton.setVisibility(View.GONE);
                stopSyncButton.setVisibility(View.GONE);
                studentArea.setVisibility(View.VISIBLE);
                exitFromClassButton.setVisibility(View.VISIBLE);
                // Only syncCode is shown here, so for a helper who joined by password (syncCode
                // null) the text view is left as it is.
                if(syncCode!=null)
                    syncClientCodeText.setText(syncCode);

            }
        }else{
            // When not syncing, userType is not checked, and the default layout with the create
            // button and the code input is shown.
            syncingAreaClient.setVisibility(View.GONE);
            syncingArea.setVisibility(View.GONE);
            createSyncButton.setVisibility(View.VISIBLE);
            stopSyncButton.setVisibility(View.GONE);
            studentArea.setVisibility(View.VISIBLE);
            codeEditText.setVisibility(View.VISIBLE);
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(SyncManageFragment.class.getName(),"com.chaoxingcore.recordereditor.activity.syncClass.SyncManageFragment");
        return rootView;
    }

    /**
     * Only delegates; hiding or showing the fragment changes none of the sync state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Can be set at any time; while it is null, state changes update only the views.
     */
    public void setListener(SyncListener listener) {
        this.listener = listener;
    }
    @Override
    public void onPause() {
        // Reports whether the fragment was visible when it paused, before the normal pause.
        NBSFragmentSession.getInstance().fragmentSessionPause(SyncManageFragment.class.getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Brackets the super call so the resume is traced from start to end.
        NBSFragmentSession.fragmentSessionResumeBegin(SyncManageFragment.class.getName(),"com.chaoxingcore.recordereditor.activity.syncClass.SyncManageFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(SyncManageFragment.class.getName(),"com.chaoxingcore.recordereditor.activity.syncClass.SyncManageFragment");
    }

    @Override
    public void onStart() {
        // Brackets the super call so the start is traced from start to end.
        NBSFragmentSession.getInstance().fragmentSessionStarted(SyncManageFragment.class.getName(),"com.chaoxingcore.recordereditor.activity.syncClass.SyncManageFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(SyncManageFragment.class.getName(),"com.chaoxingcore.recordereditor.activity.syncClass.SyncManageFragment");
    }
}
