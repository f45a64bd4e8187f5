/*
 * A course group chat screen built on the shared chat activity. On create it reads a
 * ChatCourseInfo from the intent into the static currentCourse, joins the chat group if needed,
 * fills course fields from cached or fetched class data, and starts a loader that asks whether a
 * lesson is running. The loader result decides whether to embed a lesson fragment in
 * ppt_container, launch a separate student lesson screen, or open the course web page. Teacher
 * role comes from class data or the role endpoint; together with a feedback id and flag from chat
 * room info or StuFeedbackEvent, it gates the screen-cast controller and the cast start and stop
 * commands. Students send enter and exit command messages on app foreground and background while a
 * lesson runs, and teachers turn incoming ones into tip messages.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.CourseProjectorScreenInfo;
import com.elnoren.fanya.common.model.OpenClassInfo;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ChatMessageTip;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.NoFinishActiveInfo;
import com.elnoren.mobile.fanya.ui.StudentPPTActivity;
import com.elnoren.mobile.live.LiveDragLayout;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.notify.ui.NoticeListActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.screencast.ClassCastScreenManager;
import com.elnoren.study.screencast.view.ScreenCastController;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.SimpleData;
import com.fanzhou.loader.support.DataLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.client.widget.dialog.AlertDialogBuilder;
import d.g.e.z.PopupWindowManager;
import d.g.e0.c.h.ScreenCastPointer;
import d.g.i.ClazzApi;
import d.g.i.e.ShareManager;
import d.g.i.e.j.ChatGuideDialog;
import d.g.i.f.ApiConfig;
import d.g.i.f.e.ApiUrls;
import d.g.q.c.ActivityLifecycleCallbacks;
import d.g.q.c.AppContext;
import d.g.q.c.SimpleActivityLifecycleCallbacks;
import d.g.q.i.PanelVisibilityManager;
import app.core.lib.network.ApiResponse;
import app.core.lib.network.ServiceFactory;
import app.main.common.network.request.ResponseParser;
import d.g.t.CourseUrls;
import d.g.t.f0.CourseOpener;
import d.g.t.lesson.web.CourseDocFragment;
import d.g.t.lesson.web.CoursePptFragment;
import d.g.t.lesson.web.CourseSyncFragment;
import d.g.t.k0.d1.GroupDismissHandler;
import app.client.mobile.group.launch.CourseActivityLauncher;
import d.g.t.n.ActivityStackManager;
import d.g.t.n.PageLauncher;
import app.core.mobile.course.api.CourseApiService;
import d.g.t.t.l.ChatRoomInfo;
import d.g.t.t.n.CourseStateEvent;
import d.g.t.t.n.LessonActiveEvent;
import d.g.t.t.n.StuFeedbackEvent;
import d.g.t.t.o.ChatAttachmentLoader;
import d.g.t.t.o.EaseGroupManager;
import chat.ui.CourseFragment;
import chat.ui.CourseInfoActivity;
import d.g.t.t.r.ChatMessageFactory;
import d.g.t.t.r.UnfinishedActivityCache;
import d.g.t.t.s.ChatPopupMenu;
import d.g.t.v.ChatArgs;
import d.g.t.x.j.ClazzRepository;
import app.prefs.PreferenceUtils;
import app.base.json.JsonProvider;
import app.cloud.task.AsyncCallback;
import app.base.util.ActivityUtils;
import lib.util.DensityUtils;
import app.base.util.StringUtils;
import app.base.util.ToastUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most state lives in public mutable fields that the loader callbacks, dialogs, EventBus handlers
 * and the app lifecycle callback read and write; currentCourse and dismissedCourseIds are static,
 * so they outlive this instance and are shared with any later one.
 */
@NBSInstrumented
public class CourseChatActivity extends ChattingActivity {

    /**
     * Sender id given to locally built attachment messages; getContactPerson maps this id to
     * courseContact, so those messages show the course name and image instead of a real user.
     */
    public static final String COURSE_USER_ID = "course_user_id";

    /**
     * Only value 1 makes pptTouchListener consume a press on pptContainer; any other value lets
     * the touch reach the views inside.
     */
    public int touchMode = 0;
    public int defaultMode = 1;

    /**
     * Result joinGroupIfNeeded returns when the user is already a member or the join succeeds; it
     * keeps success apart from the SDK error codes that onPostExecute compares against, such as
     * 604.
     */
    public static final int SUCCESS_CODE = -100;

    public ContactPersonInfo courseContact;
    public Fragment pptFragment;
    /**
     * Fixed id for the open-class loader; initCourseInfoLoader destroys and re-inits it and
     * onLoadFinished destroys it again, so every request runs a fresh load.
     */
    public static final int COURSE_INFO_LOADER_ID = 32787;

    public View pptContainer;
    public Button lessonButton;

    public int[] largeSize = new int[]{480, 640};
    public int[] smallSize = new int[]{360, 480};
    /**
     * Together with feedbackId this decides isTeacherInCourse; both are set from chat room info in
     * loadCourseFeedback or from a matching StuFeedbackEvent.
     */
    public boolean stuFeedbackEnabled;

    /**
     * Last state passed to updateScreenCastView; it is stored only when the cast manager reports
     * state 1 and the user is a teacher.
     */
    public int screenCastState = 0;
    public NBSTraceUnit _nbs_trace;

    /**
     * Set in onCreate from the chatCourseInfo extra and read by nearly every method; start
     * finishes any running instance first, so two screens do not overwrite each other's course.
     */
    public static ChatCourseInfo currentCourse;
    public ChatAttachmentLoader attachmentLoader;

    /**
     * Lesson id last shown to a student; onCourseLeft adds it to dismissedCourseIds, and the
     * lifecycle callback checks it before sending enter or exit messages.
     */
    public int currentBsid;
    /**
     * True while a lesson fragment sits in ppt_container; it stops the loader from adding a second
     * one and makes back press ask before leaving.
     */
    public boolean isPptActive = false;
    /**
     * Set by removeFragment and cleared on a normal back press; while true, onCreate skips the
     * course-info load and a student's sync lesson does not restart live data.
     */
    public boolean exitedFromPpt = false;
    /**
     * Mirrors whether the loaded lesson has begun; the lifecycle callback sends enter or exit
     * messages only while it is true.
     */
    public boolean pptStarted = false;
    /**
     * From the openMission extra; in onLoadFinished it opens a student lesson even when its id was
     * dismissed, and a trip to the background clears it.
     */
    public boolean openMission = false;
    /**
     * Set by openLessonActive so the next loader result is matched against pendingCourseLink;
     * onLoadFinished clears it before acting.
     */
    public boolean lessonActive = false;
    /**
     * Set when a restart is confirmed; removeFragment then opens the sync page once and clears it.
     */
    public boolean pendingPptOpen = false;
    public AttChatCourse pendingCourseLink;
    /**
     * Lesson ids a student chose to leave; a dismissed lesson is not reopened automatically and
     * sends no enter or exit messages. openLessonActive clears the whole set.
     */
    public static Set<Integer> dismissedCourseIds = new HashSet<Integer>();
    public LiveDragLayout liveDragLayout;
    public int liveViewMode;
    /**
     * confirmExitPpt shows the two-choice guide dialog only when this is non-null and its
     * livestatus is not 4; otherwise it shows the end-lesson dialog.
     */
    public LiveParams liveParams = null;
    public String feedbackId;
    /**
     * Lesson start time sent with every cast command; loadCourseFeedback sets it only while it is
     * 0, so later reloads keep the first value.
     */
    public long castStartTime;

    /**
     * App-wide foreground and background hook, registered in onCreate and removed in onDestroy.
     * For a student in a started, non-dismissed lesson it sends enter on foreground and exit on
     * background; in other cases a trip to the background only clears openMission.
     */
    public ActivityLifecycleCallbacks lifecycleCallback = new SimpleActivityLifecycleCallbacks() {
        @Override
        public void onForeground(Activity activity) {
            if (!currentCourse.isTeacher() && !dismissedCourseIds.contains(currentBsid) && pptStarted) {
                sendEnterCourseMessage();
            }
        }

        @Override
        public void onBackground(Activity activity) {
            if (!currentCourse.isTeacher() && !dismissedCourseIds.contains(currentBsid) && pptStarted) {
                sendExitCourseMessage();
            } else if (openMission) {
                openMission = false;
            }
        }
    };

    /**
     * Finishes any running CourseChatActivity before starting a new one that carries every extra
     * of the given intent, so only one instance at a time uses the static currentCourse.
     */
    public static void start(Context context, Intent intent) {
        ActivityStackManager.getInstance().finishActivity(CourseChatActivity.class);
        Intent startIntent = new Intent(context, CourseChatActivity.class);
        startIntent.putExtras(intent);
        context.startActivity(startIntent);
    }

    /**
     * Shows the course info view where the base screen would show its loading view.
     */
    @Override
    public void showLoadingView() {
        courseInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * After the base handling, a group with a non-empty description triggers the feedback-state
     * load and the teacher-role check; a null group stops right after the base call.
     */
    @Override
    public void onGroupLoaded(EMGroup group) {
        super.onGroupLoaded(group);
        if (group == null) {
            return;
        }
        String extField = group.getDescription();
        if (!StringUtils.isEmpty(extField)) {
            loadCourseFeedback();
            checkTeacherRole();
        }
    }

    /**
     * Copies the feedback id and flag from the chat room info, then refreshes the cast UI. Without
     * a provider nothing changes, so the cast stays hidden until an event or a later load supplies
     * the values.
     */
    private void loadCourseFeedback() {
        if (chatRoomInfoProvider == null) {
            return;
        }
        ChatRoomInfo chatRoomInfo = chatRoomInfoProvider.getChatRoomInfo();
        this.feedbackId = chatRoomInfo.getFeedbackId();
        this.stuFeedbackEnabled = chatRoomInfo.isStuFeedback();
        if (castStartTime == 0) {
            castStartTime = chatRoomInfo.getStartTime();
        }
        refreshScreenCastUi();

    }

    /**
     * When the teacher feedback conditions hold, shows the feedback button, moves the controller
     * to state 1, then lets startScreenCast send the start and switch to state 2. For example,
     * with feedback id "f1", the flag on and a teacher role, the controller ends shown; if any of
     * these fails, the button and controller are hidden.
     */
    private void refreshScreenCastUi() {
        if (isTeacherInCourse(feedbackId, stuFeedbackEnabled)) {
            if (isTeacher()) {
                feedbackView.setVisibility(View.VISIBLE);
                feedbackView.setText("");
                feedbackView.setOnClickListener(this);
            }
            updateScreenCastView(1);
            startScreenCast();
        } else {
            feedbackView.setVisibility(View.GONE);
            updateScreenCastView(0);
        }
    }

    /**
     * Parse the string of {@link org.json.JSONObject} and {@link Clazz}.
     */
    @SuppressWarnings("unchecked")
    public static Clazz parseClazz(String result) {
        // Returns null for blank input, a missing or empty "data" array, or a JSONException; only
        // the first array entry is read. For
        // {"data":[{"isteacher":1,"course":{"data":"[{...}]"}}]} the first parsed course is kept
        // and its role set to 1.
        if (StringUtils.isBlank(result)) {
            return null;
        }
        Clazz cz = null;
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(result);
            JSONArray dataArray = json.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                JSONObject dataObject = (JSONObject) dataArray.get(0);
                cz = new Clazz();
                cz.id = dataObject.optString("");
                cz.chatid = dataObject.optString("chatid");
                cz.bbsid = dataObject.optString("bbsid");
                cz.name = dataObject.optString("name");
                cz.isfiled = dataObject.optInt("isfiled");
                int isteacher = dataObject.optInt("isteacher");
                JSONObject courseJson = dataObject.optJSONObject("course");
                if (courseJson != null) {
                    Gson gson = JsonProvider.getGson();
                    // optString gives the JSON text of the nested course list whether the server
                    // stores it as a string or as an array, so Gson can parse either form.
                    String dataJson = courseJson.optString("data");
                    Type type = new TypeToken<List<Course>>() {
                    }.getType();
                    List<Course> courses = (List<Course>) (!(gson instanceof Gson) ? gson.fromJson(dataJson, type)
                            : NBSGsonInstrumentation.fromJson(gson, dataJson, type));
                    if (courses != null && courses.size() > 0) {
                        cz.course = courses.get(0);
                        if (cz.course != null) {
                            // The role comes from the class entry, not from the course JSON, so
                            // any role inside the course list is replaced.
                            cz.course.role = isteacher;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cz;
    }

    /**
     * Reads in two stages. The class repository is observed first; on a hit the fields are merged
     * and the role can only be raised. On a miss the class is fetched with parseClazz as the
     * parser, and applyClazzInfo merges it, sets the role and saves it for next time. Without a
     * class id nothing is loaded.
     */
    private void loadClazzInfo() {
        if (currentCourse == null || StringUtils.isEmpty(currentCourse.getClassid())) {
            return;
        }

        ClazzRepository
                .getInstance(this)
                .load(currentCourse.getClassid())
                .observe(this, new Observer<Clazz>() {
                    @Override
                    public void onChanged(@Nullable Clazz clazz) {
                        if (clazz == null) {
                            String url = CourseUrls.getClazzInfoUrl(CourseChatActivity.this, currentCourse.classid);
                            ServiceFactory
                                    .builder()
                                    .parser(new ResponseParser<Clazz>() {
                                        @Override
                                        public Clazz parse(ResponseBody body) throws IOException {
                                            return parseClazz(body.string());
                                        }
                                    })
                                    .baseUrl(ApiConfig.BASE_URL)
                                    .create(ClazzApi.class)
                                    .getClazz(url)
                                    .observe(CourseChatActivity.this, new Observer<ApiResponse<Clazz>>() {
                                        @Override
                                        public void onChanged(@Nullable ApiResponse<Clazz> response) {
                                            // Each emission is checked for success, and data that
                                            // failed to parse is skipped, so a blank body or empty
                                            // array changes nothing.
                                            if (response.isSuccessful()) {
                                                if (response.data != null) {
                                                    applyClazzInfo(response.data);
                                                }
                                            }
                                        }
                                    });
                        } else {
                            // A cached class can only upgrade a student to teacher for roles 1, 2
                            // or 3; unlike the fetched path it never sets the role back to false.
                            applyClazz(clazz);
                            if (currentCourse != null && !currentCourse.isTeacher() && clazz.course != null) {
                                if (clazz.course.role == 1 || clazz.course.role == 2 || clazz.course.role == 3) {
                                    currentCourse.setIsTeacher(true);
                                    updateScreenCastView(2);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Network path: merges the fields, then sets the teacher flag from the role, true for 1, 2 or
     * 3 and false for any other value, replacing whatever was there. The class is cached only when
     * its course has an id, so a partial answer is not stored.
     */
    private void applyClazzInfo(Clazz clazz) {
        if (clazz == null) return;
        applyClazz(clazz);
        if (currentCourse != null && clazz.course != null) {
            boolean isTeacher = false;
            switch (clazz.course.role) {
                case 1:
                case 2:
                case 3:
                    isTeacher = true;
                    updateScreenCastView(2);
                    break;
            }
            currentCourse.setIsTeacher(isTeacher);
        }
        if (clazz.course != null && !StringUtils.isEmpty(clazz.course.id)) {
            ClazzRepository.getInstance(CourseChatActivity.this).save(clazz);
        }
    }

    /**
     * Fills only empty course id, teacher factor and name, never replacing values that came in the
     * intent. For example, an empty course name and a class course named "Biology" set the name
     * and refresh the title.
     */
    private void applyClazz(Clazz clazz) {
        if (currentCourse != null && clazz != null && clazz.course != null) {
            if (StringUtils.isEmpty(currentCourse.getCourseid()) && !StringUtils.isEmpty(clazz.course.id)) {
                currentCourse.setCourseid(clazz.course.id);
            }
            if (StringUtils.isEmpty(currentCourse.getTeacherfactor()) && !StringUtils.isEmpty(clazz.course.teacherfactor)) {
                currentCourse.setTeacherfactor(clazz.course.teacherfactor);
            }
            if (StringUtils.isEmpty(currentCourse.getCoursename()) && !StringUtils.isEmpty(clazz.course.name)) {
                currentCourse.setCoursename(clazz.course.name);
                if (titleView != null) {
                    titleView.setText(currentCourse == null ? "" : currentCourse.getCoursename());
                }
            }
        }
    }

    /**
     * A known teacher starts the cast at once. Otherwise the role endpoint is asked; only roles 1
     * and 3 promote the user here, while loadClazzInfo also accepts 2. Loading emissions are
     * ignored so only the final answer acts.
     */
    private void checkTeacherRole() {
        if (currentCourse == null) {
            return;
        }

        if (currentCourse.isTeacher()) {
            startScreenCast();
            return;
        }

        String url = CourseUrls.getClazzRoleUrl(this, currentCourse.classid);
        ServiceFactory
                .builder()
                .parser(new ResponseParser<Result>() {
                    @Override
                    public Result parse(ResponseBody body) throws IOException {
                        return parseRoleResult(body.string());
                    }
                })
                .baseUrl(ApiConfig.BASE_URL)
                .create(CourseApiService.class)
                .getClazzRole(url)
                .observe(this, new Observer<ApiResponse<Result>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<Result> response) {
                        if (response.isLoading()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            if (response != null && response.data != null) {
                                // parseRoleResult always stores an Integer, 0 by default, so this
                                // cast holds for every successful result and 0 falls to the
                                // default branch.
                                int role = (Integer) response.data.getData();
                                switch (role) {
                                    case 1:
                                    case 3:
                                        currentCourse.setIsTeacher(true);
                                        updateScreenCastView(2);
                                        startScreenCast();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            return;
                        }
                    }
                });
    }

    /**
     * Empty content yields status 0. Anything else yields status 1 with the raw text kept, even
     * when parsing fails, in which case the role stays 0. For {"data":[{"isteacher":3}]} the data
     * is 3.
     */
    private Result parseRoleResult(String content) {
        Result result = new Result<>();
        int role = 0;
        result.setStatus(0);

        if (StringUtils.isEmpty(content)) {
            return result;
        }
        result.setRawData(content);

        JSONObject json;
        try {
            json = NBSJSONObjectInstrumentation.init(content);
            JSONArray dataArray = json.optJSONArray("data");
            // When "data" is absent, the resulting exception is caught by the broad catch below
            // and the role stays 0.
            if (dataArray.length() > 0) {
                JSONObject jsonObject = dataArray.optJSONObject(0);
                role = jsonObject.optInt("isteacher");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.setData(role);
        result.setStatus(1);
        return result;
    }

    /**
     * Only acts in feedback mode as a teacher; it sends the cast update with a final flag of 0 and
     * the recorded lastCastTime, then moves the controller to state 1. onDestroy calls it.
     */
    private void stopScreenCast() {
        if (!isTeacherInCourse(feedbackId, stuFeedbackEnabled)) {
            return;
        }
        ClassCastScreenManager.getInstance().updateCastScreen(this, toChatUsername, 1,
                AccountManager.getInstance().getAccount().getPuid(), lastCastTime, castStartTime, 0);
        updateScreenCastView(1);
    }

    /**
     * lastCastTime above 0 means a start was already sent, so repeat calls from
     * refreshScreenCastUi or checkTeacherRole send nothing. The assignment inside the call records
     * the time before sending, and the controller moves to state 2.
     */
    private void startScreenCast() {
        if (lastCastTime > 0) {
            return;
        }
        if (!isTeacherInCourse(feedbackId, stuFeedbackEnabled)) {
            return;
        }
        ClassCastScreenManager.getInstance().updateCastScreen(this, toChatUsername, 1,
                AccountManager.getInstance().getAccount().getPuid(), lastCastTime = System.currentTimeMillis(), castStartTime, 1);
        updateScreenCastView(2);
    }


    /**
     * True only when the first string is non-empty, the flag is true and the current course says
     * teacher. Most callers pass feedbackId and stuFeedbackEnabled; openCourseWebPage passes a
     * class id and whether that id differs from "0".
     */
    private boolean isTeacherInCourse(String classId, boolean stuFeedbackEnabled) {
        if (StringUtils.isEmpty(classId)) {
            return false;
        }
        if (!stuFeedbackEnabled) {
            return false;
        }
        if (currentCourse == null || !currentCourse.isTeacher()) {
            return false;
        }
        return true;
    }


    public int getTouchMode() {
        return touchMode;
    }

    /**
     * Called by pptTouchListener when a press is consumed in touch mode 1; it does nothing here,
     * so such a press is swallowed.
     */
    public void onPptTouched() {
    }

    /**
     * With a lesson fragment shown, the input panel is told the lesson stopped before the base
     * handling runs.
     */
    @Override
    public void stopPptIfNeeded() {
        if (isPptActive && pptFragment != null) {
            chatInputPanel.onLessonStop();
        }
        super.stopPptIfNeeded();
    }

    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
    }

    /**
     * While a lesson fragment is shown, back never leaves directly. An exact CoursePptFragment,
     * the teacher projection, goes through confirmExitPpt; any other fragment asks, and on confirm
     * onCourseLeft(false, -1) removes it, records the dismissal and sends the exit message. The
     * class-name comparison matches only that exact class, not subclasses.
     */
    @Override
    public void onBackPressed() {
        if (this.isPptActive && this.pptFragment != null) {
            AlertDialogBuilder dialog = new AlertDialogBuilder(CourseChatActivity.this);
            if (StringUtils.equals(this.pptFragment.getClass().getName(), CoursePptFragment.class.getName())) {
                confirmExitPpt();
            } else {
                dialog.setMessage(getString(R.string.course_screen_isexitcourse))
                        .setPositiveButton(R.string.dialog_confirm_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onCourseLeft(false, -1);
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel_button, null);
                dialog.show();
            }
        } else {
            // A normal back press resets this flag so a later load of the screen is not treated as
            // a return from a lesson.
            exitedFromPpt = false;
            super.onBackPressed();
        }
    }

    /**
     * Confirming ends the projected lesson through stopPptFragment; cancelling leaves it running.
     */
    private void showOverSmartCourseDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(CourseChatActivity.this);
        dialog.setMessage(getString(R.string.course_screen_isoversmartcourse))
                .setPositiveButton(R.string.dialog_confirm_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopPptFragment();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel_button, null);
        dialog.show();
    }

    /**
     * Only a call with false acts; calls with true, as from the guide dialog, change nothing here.
     * The lesson id is recorded first so the background callback and later loader results already
     * treat it as dismissed when the fragment is removed.
     */
    public void onCourseLeft(boolean notExitLesson, int exitType) {
        if (!notExitLesson) {
            // 添加这次课程的bsid值到集合里面
            dismissedCourseIds.add(currentBsid);
            removeFragment(pptFragment);
            // 发出离开课程消息
            sendExitCourseMessage();
        }
    }

    /**
     * Title and subtitle open the course page with the teacher or student opener, each getting
     * currentCourse as JSON; the feedback view asks for confirmation, the extra title view opens
     * the menu, and other views go to the base handler. The instrumentation calls bracket every
     * branch.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == subtitleView || v == titleView) {
            Gson gson = JsonProvider.getGson();
            ChatCourseInfo courseInfo = currentCourse;
            if (currentCourse != null && currentCourse.isTeacher()) {
                CourseOpener.openAsTeacher(this, !(gson instanceof Gson) ? gson.toJson(courseInfo)
                        : NBSGsonInstrumentation.toJson(gson, courseInfo));
            } else {
                CourseOpener.openAsStudent(this, !(gson instanceof Gson) ? gson.toJson(courseInfo)
                        : NBSGsonInstrumentation.toJson(gson, courseInfo));
            }
        } else if (v == feedbackView) {
            showCommentDialog();
        } else if (v == titleExtraView) {
            showAddMenu(v);
        } else {
            super.onClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Confirming submits the feedback through sendStuFeedback; cancelling does nothing.
     */
    private void showCommentDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(CourseChatActivity.this);
        dialog.setMessage("")
                .setPositiveButton(R.string.comment_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendStuFeedback();
                    }
                })
                .setNegativeButton(R.string.comment_cancle, null);
        dialog.show();
    }

    /**
     * Posts course, class, feedback id and chat id to the feedback endpoint. A successful HTTP
     * response is passed to handleExitResult; a network failure is ignored, leaving the screen
     * unchanged. Nothing is sent without a course.
     */
    public void sendStuFeedback() {
        if (currentCourse == null) return;
        CourseApiService api = ServiceFactory.forUrl("https://mobilelearn.example/").create(CourseApiService.class);
        api.submitStuFeedback(currentCourse.courseid, currentCourse.classid, feedbackId, toChatUsername)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            String result = response.body();
                            handleExitResult(result);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }

    /**
     * Only a parsed result of 1 ends the session here: the course info shows, the feedback button
     * hides, CourseStateEvent(2) is posted and the screen finishes. Any other value leaves the
     * screen as it is.
     */
    private void handleExitResult(String result) {
        Gson gson = JsonProvider.getGson();
        SimpleData resultObject = !(gson instanceof Gson) ? gson.fromJson(result, SimpleData.class)
                : NBSGsonInstrumentation.fromJson(gson, result, SimpleData.class);
        if (resultObject.getResult() == 1) {
            courseInfoView.setVisibility(View.VISIBLE);
            feedbackView.setVisibility(View.GONE);
            EventBus.getDefault().post(new CourseStateEvent(2));
            finish();
        }
    }

    /**
     * The course and its contact are built before super.onCreate, so they are in place if the base
     * setup calls the overridden title, contact or teacher methods. After it, EventBus and the
     * lifecycle callback are registered and the views set up; then the conversation data, class
     * info, group join and, unless returning from a lesson, the lesson loader run in that order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        attachmentLoader = new ChatAttachmentLoader(CourseChatActivity.this);
        // Each new instance replaces the static course, including the one any older instance was
        // still reading.
        currentCourse = getIntent().getParcelableExtra("chatCourseInfo");
        openMission = getIntent().getBooleanExtra("openMission", false);
        courseContact = new ContactPersonInfo();
        courseContact.setUid(COURSE_USER_ID);
        courseContact.setPic(currentCourse == null ? "" : currentCourse.getImageUrl());
        courseContact.setName(currentCourse == null ? "" : currentCourse.getCoursename());
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        AppContext.getInstance().registerCallback(lifecycleCallback);

        this.titleExtraView.setVisibility(View.VISIBLE);
        TextView tvSilent = findViewById(R.id.tvSilent);
        tvSilent.setText("");

        this.subtitleView.setText("");
        this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        this.titleView.setText(currentCourse != null ? currentCourse.getCoursename() : "");
        this.titleView.setTextColor(0xFF0099FF);

        this.subtitleView.setOnClickListener(this);
        this.titleView.setOnClickListener(this);
        this.courseInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(CourseChatActivity.this, CourseInfoActivity.class);
                intent.putExtra("courseInfo", currentCourse);
                // Uses the same request code 65316 as the menu's course info item, so both results
                // arrive as one case.
                PageLauncher.startForResult(CourseChatActivity.this, intent, 65316);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        this.pptContainer = findViewById(R.id.ppt_container);
        // pptTouchListener is set in a field initializer, so it already exists when onCreate runs.
        pptContainer.setOnTouchListener(pptTouchListener);


        updateConversationExtField();

        loadClazzInfo();

        joinGroupIfNeeded();

        if (!exitedFromPpt) {
            initCourseInfoLoader(currentCourse);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Keeps an existing ext field only for lesson and class chats; a course chat, or any chat with
     * an empty field, gets a fresh ConversationInfo JSON built from the course and chat id. For
     * example, a course chat with existing data has it overwritten on every open.
     */
    private void updateConversationExtField() {
        if (conversation == null) {
            return;
        }
        String extField = conversation.getExtField();
        boolean convertExtField = (chatType == ChatArgs.CHAT_TYPE_LESSON) ||
                (chatType == ChatArgs.CHAT_TYPE_CLASS);
        if (!StringUtils.isEmpty(extField) && convertExtField) {
            return;
        }
        ConversationInfo conversationInfo = new ConversationInfo();
        conversationInfo.setId(toChatUsername);
        conversationInfo.setImageResourse(R.drawable.resource_course_logo);
        conversationInfo.setTitle(currentCourse == null ? "" : currentCourse.getCoursename());
        conversationInfo.setType(11);
        conversationInfo.setChatCourseInfo(currentCourse);
        conversation.setExtField(conversationInfo.toJsonStr());
    }

    /**
     * Hides the cast controller while the tracked panel is visible and shows it again once hidden;
     * it returns false after handling the change.
     */
    public PanelVisibilityManager.OnVisibilityChangedListener screenCastVisibilityListener =
            new PanelVisibilityManager.OnVisibilityChangedListener() {
                @Override
                public boolean onVisibilityChanged(Activity activity, boolean visible, int keyboardHeight) {
                    if (visible) {
                        screenCastController.setVisibility(View.GONE);
                    } else {
                        screenCastController.setVisibility(View.VISIBLE);
                    }
                    return false;
                }
            };

    /**
     * Does nothing without a course, and hides the controller unless the cast manager reports
     * state 1 and the user is a teacher. State 0 hides it; state 1 is only recorded; state 2 shows
     * it, adds the panel listener and wires the controller buttons to pointer modes and page
     * commands that carry the chat id and both cast times.
     */
    public void updateScreenCastView(int state) {
        if (currentCourse == null) {
            return;
        }

        ClassCastScreenManager screenCastManager = ClassCastScreenManager.getInstance();
        if (screenCastManager.getState() != 1 || !currentCourse.isTeacher()) {
            screenCastController.setVisibility(View.GONE);
            return;
        }
        screenCastState = state;
        if (state == 0) {
            screenCastController.setVisibility(View.GONE);
        } else if (state == 2) {
            PanelVisibilityManager.addListener(this, screenCastVisibilityListener);
            screenCastController.setVisibility(View.VISIBLE);
            screenCastController.setOnOptionListener(new ScreenCastController.OnOptionListener() {
                @Override
                public void up(int index) {
                    ScreenCastPointer.getInstance().setPointerMode(0);
                    // up and down send the same page command and differ only in the fifth
                    // argument, 1 versus 0; both reset the pointer mode to 0 first.
                    screenCastManager.sendPageCommand(1, toChatUsername, lastCastTime, castStartTime, 1, index);
                }

                @Override
                public void spot(int index) {
                    // Index 2 sets pointer mode 2 for spot and mode 1 for laser below; any other
                    // index sets mode 0.
                    if (index == 2){
                        ScreenCastPointer.getInstance().setPointerMode(2);
                    }else{
                        ScreenCastPointer.getInstance().setPointerMode(0);
                    }
                }

                @Override
                public void down(int index) {
                    ScreenCastPointer.getInstance().setPointerMode(0);
                    screenCastManager.sendPageCommand(1, toChatUsername, lastCastTime, castStartTime, 0, index);
                }

                @Override
                public void laser(int index) {
                    if (index == 2){
                        ScreenCastPointer.getInstance().setPointerMode(1);
                    }else{
                        ScreenCastPointer.getInstance().setPointerMode(0);
                    }

                }

                @Override
                public void center() {
                    ScreenCastPointer.getInstance().setPointerMode(0);
                    screenCastManager.sendPageCommand(1, toChatUsername, lastCastTime, castStartTime, -1, 2);
                }
            });
        }
    }

    /**
     * Time the cast start was sent, 0 until then; startScreenCast uses it to send the start once,
     * and later commands carry it.
     */
    public long lastCastTime = 0;

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The instrumentation calls wrap the base call so the timing measures only super.onResume;
     * onStart and onRestart below follow the same pattern.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * Sends the cast stop when in feedback mode as a teacher, then removes the lifecycle callback
     * and the EventBus subscription added in onCreate, so neither keeps calling into a destroyed
     * screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        courseContact = null;
        stopScreenCast();
        AppContext.getInstance().unregisterCallback(lifecycleCallback);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the course menu. Each item opens a page or screen from currentCourse fields, and
     * teacher and student variants differ for the course, task and exam items. The popup is
     * anchored top-right with 8 dp and 64 dp offsets and registered with PopupWindowManager.
     */
    private void showAddMenu(View anchor) {
        ChatPopupMenu menu = new ChatPopupMenu();
        final ShareManager shareManager = ShareManager.getInstance();
        ChatPopupMenu.OnMenuClickListener listener = new ChatPopupMenu.OnMenuClickListener() {
            @Override
            public void onOpenCourse() {
                Gson gson = JsonProvider.getGson();
                ChatCourseInfo courseInfo = currentCourse;
                if (currentCourse.isTeacher()) {
                    CourseOpener.openAsTeacher(CourseChatActivity.this, !(gson instanceof Gson) ? gson.toJson(courseInfo)
                            : NBSGsonInstrumentation.toJson(gson, courseInfo));
                } else {
                    CourseOpener.openAsStudent(CourseChatActivity.this, !(gson instanceof Gson) ? gson.toJson(courseInfo)
                            : NBSGsonInstrumentation.toJson(gson, courseInfo));
                }
            }

            @Override
            public void onMaterial() {
                String text = getString(R.string.topiclist_item_material);
                String url = ApiUrls.getMaterialUrl(currentCourse.getCourseid(), currentCourse.getClassid());
                shareManager.openUrl(CourseChatActivity.this, text, 2, url);
            }

            @Override
            public void onCourseLink() {
                // The URL template from ApiUrls takes the course id as its only argument; the task
                // and exam templates below take the course id, plus the class id for students.
                String url = String.format(ApiUrls.getCourseLinkUrl(), currentCourse.getCourseid());
                shareManager.openUrl(CourseChatActivity.this, "", 2, url);
            }

            @Override
            public void onCourseInfo() {
                Intent intent = new Intent(CourseChatActivity.this, CourseInfoActivity.class);
                intent.putExtra("courseInfo", currentCourse);
                startFragmentForResult(intent, 65316);
            }

            @Override
            public void onNotice() {
                Intent intent = new Intent(CourseChatActivity.this, NoticeListActivity.class);
                intent.putExtra("courseId", currentCourse.getCourseid());
                startActivity(intent);
            }

            @Override
            public void onDiscussion() {
                if (currentCourse == null) {
                    return;
                }
                // The discussion screen wants Course and Clazz objects, so they are built from the
                // current course fields and passed with a one-element class list.
                Course course = new Course();
                course.id = currentCourse.getCourseid();
                course.teacherfactor = currentCourse.getTeacherfactor();
                course.name = currentCourse.getCoursename();
                course.imageurl = currentCourse.getImageUrl();
                course.classscore = currentCourse.getClassscore();

                Clazz clazz = new Clazz();
                clazz.id = currentCourse.getClassid();
                clazz.bbsid = currentCourse.getBbsid();
                clazz.chatid = currentCourse.getChatid();

                List<Clazz> clazzs = new ArrayList<Clazz>();
                clazzs.add(clazz);

                Intent intent = CourseActivityLauncher.createIntent(CourseChatActivity.this,
                        null, currentCourse.getBbsid(), null, course, 0, 0,
                        clazzs);
                startActivity(intent);
            }

            @Override
            public void onTask() {
                if (currentCourse.isTeacher()) {
                    String url = String.format(ApiUrls.getTeacherTaskUrl(), currentCourse.getCourseid());
                    shareManager.openUrl(CourseChatActivity.this, "", 2, url);
                } else {
                    String url = String.format(ApiUrls.getStudentTaskUrl(), currentCourse.getCourseid(), currentCourse.getClassid());
                    shareManager.openUrl(CourseChatActivity.this, "", 2, url);
                }
            }

            @Override
            public void onExam() {
                if (currentCourse.isTeacher()) {
                    String url = String.format(ApiUrls.getTeacherExamUrl(), currentCourse.getCourseid());
                    shareManager.openUrl(CourseChatActivity.this, "", 2, url);
                } else {
                    String title = getString(R.string.course_exam);
                    String url = String.format(ApiUrls.getStudentExamUrl(), currentCourse.getCourseid(), currentCourse.getClassid());
                    shareManager.openUrl(CourseChatActivity.this, title, 2, url);
                }
            }

            @Override
            public void onCourseDetail() {
                // The intent names a fragment class and is run through startFragment with the
                // course chat type, chat id and course.
                Intent intent = new Intent(CourseChatActivity.this, CourseFragment.class);
                intent.putExtra(ChatArgs.KEY_CHAT_TYPE, ChatArgs.CHAT_TYPE_COURSE);
                intent.putExtra("", CourseChatActivity.this.toChatUsername);
                intent.putExtra("courseInfo", currentCourse);
                startFragment(intent);
            }

            @Override
            public void onMore() {

            }
        };
        menu.setOnMenuClickListener(listener);
        PopupWindow popupWindow = menu.createPopupWindow(this, 2);
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT,
                DensityUtils.dp2px(this, 8),
                DensityUtils.dp2px(this, 64));
        PopupWindowManager.getInstance().add(popupWindow);
    }

    /**
     * Consumes only ACTION_DOWN on pptContainer while touchMode is 1; every other event returns
     * false so views inside still handle it.
     */
    public View.OnTouchListener pptTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (v == pptContainer && touchMode == 1) {
                    onPptTouched();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * With live parameters present and a livestatus other than 4, the guide dialog is set up with
     * two actions, both calling onCourseLeft with true; otherwise the end-lesson dialog is shown.
     */
    public void confirmExitPpt() {
        if (liveParams != null && liveParams.getLivestatus() != 4) {
            ChatGuideDialog dlg = new ChatGuideDialog(CourseChatActivity.this);
            dlg.setAnchorView(courseInfoView);
            dlg.setOnActionListener(new ChatGuideDialog.OnActionListener() {
                @Override
                public void onLeftClick() {
                    onCourseLeft(true, 0);
                }

                @Override
                public void onRightClick() {
                    onCourseLeft(true, 1);
                }
            });

        } else
            showOverSmartCourseDialog();
    }

    /**
     * Precondition: pptFragment is a CoursePptFragment. The only path here, from onBackPressed
     * through confirmExitPpt, holds that, so the cast cannot fail.
     */
    private void stopPptFragment() {
        ((CoursePptFragment) pptFragment).finishLesson();
        pptStarted = false;
    }

    /**
     * Removes the given fragment and every WebAppViewerFragment or CourseDocFragment; the commits
     * allow state loss, so this also works after the state is saved. It then sets the lesson
     * flags, posts CourseStateEvent(2), and opens the sync page once if a restart was pending.
     */
    public void removeFragment(Fragment f) {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().remove(f).commitAllowingStateLoss();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // 这里remove掉CourseDocFragment的原因是：js回调时会有对象为null 所以需要remove掉之前的
                if (fragment != null && (fragment instanceof WebAppViewerFragment
                        || fragment instanceof CourseDocFragment)) {
                    fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        }
        this.exitedFromPpt = true;
        this.isPptActive = false;

        EventBus.getDefault().post(new CourseStateEvent(2));
        if (pendingPptOpen) {
            this.pendingPptOpen = false;
            openSyncPptWeb();
        }
    }

    /**
     * Fetches the group on the shared executor and caches it, keeping the SDK error code on
     * failure. Back on the main thread a finished screen is left alone; a loaded group shows the
     * course info; codes 605 and 600 toast, delete the local conversation, run the dismiss handler
     * and finish; 602 goes to the join below.
     */
    @Override
    public void loadGroupInfo(final String groupId) {
        AsyncTask<String, Void, EMGroup> asyncTask = new AsyncTask<String, Void, EMGroup>() {
            int errorCode = 0;

            @Override
            public EMGroup doInBackground(String... params) {
                try {
                    EMGroup group = EaseGroupManager.fetchGroupFromServer(groupId);
                    EaseGroupManager.saveGroup(group);
                    return group;
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    errorCode = e.getErrorCode();
                    return null;
                }
            }

            @Override
            public void onPostExecute(EMGroup result) {
                if (ActivityUtils.isFinishing(CourseChatActivity.this)) {
                    return;
                }
                CourseChatActivity.this.onGroupLoaded(result);
                if (result != null) {
                    courseInfoView.setVisibility(View.VISIBLE);
                } else if (errorCode == 605 || errorCode == 602 || errorCode == 600) {
                    if (errorCode == 602) {
                        // Not a member on the server: the saved copy that says otherwise is dropped, so the join runs.
                        EaseGroupManager.removeGroup(groupId);
                        joinGroupIfNeeded();
                        return;
                    }
                    ToastUtils.showShort(CourseChatActivity.this, "");
                    EMClient.getInstance().chatManager().
                            deleteConversation(groupId, true);
                    GroupDismissHandler groupDismissHandler = new GroupDismissHandler();
                    groupDismissHandler.handleDismiss(CourseChatActivity.this, toChatUsername);
                    finish();
                }
            }
        };
        // Tasks are queued only while the executor accepts them; once it is shut down the group is
        // not loaded.
        if (!executor.isShutdown())
            asyncTask.executeOnExecutor(executor);
    }

    /**
     * Only for course chats. In the background it joins the group when the local manager says the
     * user is not a member, returning the SDK error code on failure. Code 604 closes the screen;
     * success loads the group info; other codes do nothing further.
     */
    private void joinGroupIfNeeded() {
        if (chatType != ChatArgs.CHAT_TYPE_COURSE) {
            return;
        }
        AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            public Integer doInBackground(Void... voids) {
                if (!EaseGroupManager.getInstance(getApplicationContext()).isMember(toChatUsername)) {
                    try {
                        EMClient.getInstance().groupManager().joinGroup(toChatUsername);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        return e.getErrorCode();
                    }
                }
                return SUCCESS_CODE;
            }

            @Override
            public void onPostExecute(Integer errorCode) {
                if (ActivityUtils.isFinishing(CourseChatActivity.this)) {
                    return;
                }
                if (errorCode == 604) { //群聊人数已满错误码604
                    ToastUtils.showShort(CourseChatActivity.this, "群聊人数已满，无法加入该群聊");
                    finish();
                } else if (errorCode == SUCCESS_CODE) {
                    loadGroupInfo(toChatUsername);
                }
            }
        };
        asyncTask.executeOnExecutor(executor);
    }

    /**
     * 发送加入课程消息
     */
    public void sendEnterCourseMessage() {
        // Group command message carrying the sender's name under the key "defalutName";
        // onCmdMessage reads the same key, so both spellings must stay identical.
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = "CMD_ENTER_INTO_COURSE";
        EMCmdMessageBody body = new EMCmdMessageBody(action);
        cmdMsg.addBody(body);
        String userName = AccountManager.getInstance().getAccount().getName();
        cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
        cmdMsg.setAttribute("defalutName", userName);
        cmdMsg.setTo(toChatUsername);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * 发送离开课程消息
     */
    public void sendExitCourseMessage() {
        // Same as the enter message except for the action string, which onCmdMessage uses to pick
        // the tip type.
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = "CMD_EXIT_COURSE";
        EMCmdMessageBody body = new EMCmdMessageBody(action);
        cmdMsg.addBody(body);
        String userName = AccountManager.getInstance().getAccount().getName();
        cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
        cmdMsg.setAttribute("defalutName", userName);
        cmdMsg.setTo(toChatUsername);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * After the base handling, stores the course as JSON in preferences under sp_live_course_info.
     */
    @Override
    public void onLiveOpened(String liveJson) {
        super.onLiveOpened(liveJson);
        Gson gson = JsonProvider.getGson();
        ChatCourseInfo courseInfo = currentCourse;
        PreferenceUtils.putString(this, "sp_live_course_info", !(gson instanceof Gson) ? gson.toJson(courseInfo)
                : NBSGsonInstrumentation.toJson(gson, courseInfo));
    }

    /**
     * Builds a JSON object with general set to 1, the chat id and the course as a nested object. A
     * JSONException gives an empty string instead.
     */
    @Override
    public String buildExtraInfoJson() {
        try {
            JSONObject extraInfo = new JSONObject();
            extraInfo.put("general", 1);
            extraInfo.put("chatid", toChatUsername);
            Gson gson = JsonProvider.getGson();
            ChatCourseInfo courseInfo = currentCourse;
            extraInfo.put("courseInfo", NBSJSONObjectInstrumentation.init(!(gson instanceof Gson)
                    ? gson.toJson(courseInfo) : NBSGsonInstrumentation.toJson(gson, courseInfo)));
            return NBSJSONObjectInstrumentation.toString(extraInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same fields as buildExtraInfoJson plus the uid array, sent as a form body of "data="
     * followed by the URL-encoded JSON, with braces and quotes percent-escaped. Either exception
     * gives an empty string.
     */
    @Override
    public String buildAddMemberParams(JSONArray uids) {
        try {
            JSONObject params = new JSONObject();
            params.put("uids", uids);
            params.put("general", 1);
            params.put("chatid", toChatUsername);
            Gson gson = JsonProvider.getGson();
            ChatCourseInfo courseInfo = currentCourse;
            params.put("courseInfo", NBSJSONObjectInstrumentation.init(!(gson instanceof Gson)
                    ? gson.toJson(courseInfo) : NBSGsonInstrumentation.toJson(gson, courseInfo)));
            return "data=" + URLEncoder.encode(NBSJSONObjectInstrumentation.toString(params), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Runs only when the conversation holds no messages, so attachments are added once. Each
     * attachment becomes a message from COURSE_USER_ID and is saved, and the adapter is refreshed
     * once after all of them.
     */
    @Override
    public void loadAttachmentMessages() {
        if (conversation.getAllMessages().size() == 0) {
            attachmentLoader.loadAttachments(toChatUsername, new AsyncCallback() {

                @SuppressWarnings("unchecked")
                @Override
                public void onPostExecute(Object data) {
                    List<Attachment> attchs = (List<Attachment>) data;
                    if (attchs == null) {
                        return;
                    }
                    for (Attachment attachment : attchs) {
                        EMMessage message = buildAttachmentMessage(CourseChatActivity.COURSE_USER_ID, attachment);

                        EaseGroupManager.saveMessage(message);
                    }
                    CourseChatActivity.this.messageAdapter.refresh();
                }

            });
        }

    }

    /**
     * Builds a received text message with the attachment JSON in its attachment attribute,
     * addressed to this group. Its time is set 2000 ms before now; with the clock at 10,000 it
     * would be 8,000.
     */
    private EMMessage buildAttachmentMessage(String from, Attachment attachment) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        EMTextMessageBody body = new EMTextMessageBody("");
        try {
            Gson gson = JsonProvider.getGson();
            message.setAttribute("attachment", NBSJSONObjectInstrumentation.init(!(gson instanceof Gson)
                    ? gson.toJson(attachment) : NBSGsonInstrumentation.toJson(gson, attachment)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.addBody(body);
        message.setFrom(from);
        message.setTo(toChatUsername);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setMsgTime(System.currentTimeMillis() - 2000);
        return message;
    }

    /**
     * Enter messages are turned into tip type 2 only when they belong to this chat and the user is
     * a teacher; exit messages become tip type 3 for a teacher without the chat check. Each tip is
     * saved and the list refreshed; other actions go to the base.
     */
    @Override
    public void onCmdMessage(final EMMessage message) {
        String action = ((EMCmdMessageBody) message.getBody()).action();
        if ("CMD_ENTER_INTO_COURSE".equals(action)) {
            if (isCurrentChatMessage(message)) { // 只有老师收到进入课程消息才有响应
                if (isTeacher()) {
                    ChatMessageTip mt = new ChatMessageTip();
                    mt.setType(2);
                    mt.setShowUserId(message.getFrom());
                    mt.setShowDefaultUserName(message
                            .getStringAttribute("defalutName", null));
                    EaseGroupManager.saveMessage(ChatMessageFactory.createTipMessage(message, mt));
                    refreshMessageList();
                }
            }
        } else if ("CMD_EXIT_COURSE".equals(action)) {
            if (isTeacher()) {
                ChatMessageTip mt = new ChatMessageTip();
                mt.setType(3);
                mt.setShowUserId(message.getFrom());
                mt.setShowDefaultUserName(message
                        .getStringAttribute("defalutName", null));
                EaseGroupManager.saveMessage(ChatMessageFactory.createTipMessage(message, mt));
                refreshMessageList();
            }
        } else {
            super.onCmdMessage(message);
        }

    }

    /**
     * In feedback mode as a teacher, outgoing messages get the notification-ignore attribute and
     * the feedback flag before the base send.
     */
    @Override
    public boolean sendMessage(EMMessage message, Attachment attachment, boolean resend) {
        if (isTeacherInCourse(feedbackId, stuFeedbackEnabled)) {
            message.setAttribute("em_ignore_notification", true);
            message.setAttribute("isStuFeedback", stuFeedbackEnabled);
        }
        return super.sendMessage(message, attachment, resend);
    }

    /**
     * Single chats mark the chat type, and group chats with a room provider add the chat info
     * JSON; every call also passes the source tag and the course.
     */
    @Override
    public void openUserInfo(String uid) {
        Intent intent = new Intent(this, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        if (!isGroupChat) {
            intent.putExtra(ChatArgs.KEY_CHAT_TYPE, ChatArgs.CHAT_TYPE_SINGLE);
        }
        if (isGroupChat && chatRoomInfoProvider != null) {
            intent.putExtra("extroInfo", buildChatInfoJson());
        }
        intent.putExtra(ChatArgs.KEY_FROM, ChatArgs.FROM_COURSE_CHAT);
        intent.putExtra("clazzData", currentCourse);
        startActivity(intent);
    }

    /**
     * Any exception while filling the object is ignored, so the JSON may lack the chat name or
     * both keys.
     */
    private String buildChatInfoJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("chatId", chatRoomInfoProvider.getChatId());
            json.put("chatName", currentCourse == null ? "" : currentCourse.getCoursename());
        } catch (Exception e) {
        }
        return NBSJSONObjectInstrumentation.toString(json);
    }

    @Override
    public boolean isTeacher() {
        return currentCourse == null ? false : currentCourse.isTeacher();
    }

    /**
     * Opens the sync lesson page from the class and course ids with client tools on, under request
     * code 65320.
     */
    private void openSyncPptWeb() {
        WebViewerParams params = new WebViewerParams();
        String url = CourseUrls.getSyncPptUrl(CourseChatActivity.this,
                currentCourse.getClassid(), currentCourse.getCourseid());
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setTitle(getString(R.string.attach_sync_ppt));
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, 65320);
    }

    /**
     * With a lesson shown, confirming sets pendingPptOpen, then ends a projected lesson through
     * the fragment or removes any other fragment; removeFragment sees the flag and opens the page
     * once. With no lesson shown, the page opens at once.
     */
    @Override
    public void confirmRestartLesson() {
        if (isPptActive && pptFragment != null) {
            AlertDialogBuilder dialog = new AlertDialogBuilder(CourseChatActivity.this);
            dialog.setMessage("课程正在上课中，确认重新开始上课？")
                    .setPositiveButton(R.string.dialog_confirm_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pendingPptOpen = true;
                            if (pptFragment instanceof CoursePptFragment) {
                                ((CoursePptFragment) pptFragment).finishLesson();
                            } else {
                                removeFragment(pptFragment);
                            }
                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel_button, null);
            dialog.show();
        } else {
            openSyncPptWeb();
        }
    }

    @Override
    public String getChatTitle() {
        if (currentCourse != null) {
            // The concatenation turns a null course name into the text "null"; without a course,
            // the base title is used.
            return "" + currentCourse.getCoursename();
        }
        return super.getChatTitle();
    }


    @Override
    public ContactPersonInfo getContactPerson(String userid) {
        if (COURSE_USER_ID.equals(userid)) {
            return courseContact;
        }
        return super.getContactPerson(userid);
    }

    /**
     * Ignores fast repeat clicks and empty URLs. The URL gets "&" or "?" so parameters can be
     * appended. When the link's class passes isTeacherInCourse, an empty classId is filled or a
     * new one appended; for "page?a=1" and class "77" that gives "page?a=1&classId=77&". Then the
     * user id is added and an empty or missing uid parameter is set to the puid.
     */
    private void openCourseWebPage(AttChatCourse course, boolean isOwner) {
        if (CommonUtils.isFastClick()) {
            return;
        }
        String url = course.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String uid = AccountManager.getInstance().getAccount().getUid();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String pageUrl;
        if (url.contains("?")) {
            pageUrl = url + "&";
        } else {
            pageUrl = url + "?";
        }
        if (course.getCourseInfo() != null) {
            String classid = course.getCourseInfo().classid;
            if (isTeacherInCourse(classid, !"0".equals(classid))) {
                if (pageUrl.contains("classId=&")) {
                    pageUrl = pageUrl.replace("classId=", "classId=" + classid);
                } else if (!pageUrl.contains("classId=")) {
                    pageUrl = pageUrl + "classId=" + classid + "&";
                }
            }
        }
        String userUrl = pageUrl + "" + uid + "&";
        if (!userUrl.contains("uid=")) {
            userUrl = userUrl + "uid=" + puid;
        } else if (userUrl.contains("uid=&")) {
            userUrl = userUrl.replace("uid=&", "uid=" + puid + "&");
        }
        String finalUrl = userUrl + "" + (isOwner ? "" : "");
        WebViewerParams params = new WebViewerParams();
        params.setUrl(finalUrl);
        params.setToolbarType(course.getToolbarType());
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        intent.putExtra(ChatArgs.KEY_CHAT_TYPE, ChatArgs.CHAT_TYPE_LESSON);
        startActivity(intent);
    }

    /**
     * Does nothing without a course. The old loader is destroyed first because initLoader with an
     * existing id keeps that loader and ignores the new bundle, so the fresh chat id would never
     * be used.
     */
    private void initCourseInfoLoader(ChatCourseInfo courseInfo) {
        if (courseInfo == null) {
            return;
        }
        getSupportLoaderManager().destroyLoader(COURSE_INFO_LOADER_ID);
        Bundle bundle = new Bundle();
        String chatId = StringUtils.isEmpty(courseInfo.getChatid()) ? "" : courseInfo.getChatid();
        bundle.putString("apiUrl", String.format(ApiUrls.getOpenClassUrl(), "", chatId));
        getSupportLoaderManager().initLoader(COURSE_INFO_LOADER_ID, bundle, new CourseInfoLoaderCallbacks());
    }

    /**
     * Background parsing is done by OpenClassCompleteListener, which puts an OpenClassInfo or
     * nothing into the result; onLoadFinished then picks the lesson UI on the main thread.
     */
    public final class CourseInfoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(CourseChatActivity.this, args);
            loader.setOnCompleteListener(new OpenClassCompleteListener());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            // The loader is destroyed right away so the next initCourseInfoLoader always starts a
            // new request.
            int status = result.getStatus();
            getSupportLoaderManager().destroyLoader(loader.getId());
            if (status == 1) {
                String currentPuid = AccountManager.getInstance().getAccount().getPuid();
                OpenClassInfo info = (OpenClassInfo) result.getData();
                // No open class means no lesson is running; a pending course link from a lesson
                // event is then opened as a plain page.
                if (info == null) {
                    pptStarted = false;
                    if (lessonActive && pendingCourseLink != null) {
                        lessonActive = false;
                        openCourseWebPage(pendingCourseLink, false);
                    }
                    return;
                } else {
                    if (info.getIsbegins() == 1) {
                        pptStarted = true;
                    } else {
                        pptStarted = false;
                    }
                }
                FragmentManager fm = getSupportFragmentManager();
                Bundle data = new Bundle();
                // Event-triggered branch. If the user started the lesson, the link opens as owner.
                // If the lesson id equals the link's id, for example 42 and "42", a student
                // without a lesson shown gets the sync fragment when sxs is 0 or the separate
                // lesson screen otherwise, then live data. Any other lesson opens the link as a
                // page.
                if (lessonActive) {
                    lessonActive = false;
                    if (StringUtils.equals(currentPuid, info.getUid())) {
                        openCourseWebPage(pendingCourseLink, true);
                    } else if (StringUtils.equals("" + info.getBsid(), pendingCourseLink.getAid())) {
                        if (!isPptActive) {
                            if (info.getSxs() == 0) {
                                isPptActive = true;
                                currentBsid = info.getBsid();
                                data.putInt("", info.getBsid());
                                data.putInt("", info.getSffxs());
                                data.putString("clazzid", info.getClazzid());
                                data.putInt("", info.getId());
                                pptFragment = CourseSyncFragment.newInstance(data);
                                fm.beginTransaction().add(R.id.ppt_container, pptFragment).commitAllowingStateLoss();
                            } else {
                                Intent intent = new Intent(CourseChatActivity.this, StudentPPTActivity.class);
                                intent.putExtra("", info.getBsid());
                                intent.putExtra("clazzid", info.getClazzid());
                                intent.putExtra("", info.getId());
                                intent.putExtra("", info.getSffxs());
                                intent.putExtra("toChatUsername", toChatUsername);
                                intent.putExtra("chatCourseInfo", currentCourse);
                                CourseChatActivity.this.startActivity(intent);
                            }
                            String liveData = info.getLiveData();
                            onLiveData(liveData);
                        }
                    } else {
                        openCourseWebPage(pendingCourseLink, false);
                    }
                } else {
                    // Plain load with no lesson shown. The user who started it gets the projection
                    // fragment, plus live data when synLive is 1. A student records the lesson id
                    // and opens it only if openMission is set or the id was not dismissed, as a
                    // fragment when sxs is 0 or a separate screen otherwise.
                    if (!isPptActive) {
                        if (StringUtils.equals(currentPuid, info.getUid())) {
                            if (info.getSynLive() == 1) {
                                String liveData = info.getLiveData();
                                onLiveData(liveData);
                            }
                            CourseProjectorScreenInfo courseProjectorSreenInfo = new CourseProjectorScreenInfo();
                            courseProjectorSreenInfo.setFilepath(info.getFilepath());
                            courseProjectorSreenInfo.setFiletype(info.getFiletype());
                            courseProjectorSreenInfo.setSfdp(info.getSfdp());
                            courseProjectorSreenInfo.setSffxs(info.getSffxs());
                            isPptActive = true;
                            data.putInt("", info.getBsid());
                            data.putInt("", info.getId());
                            data.putParcelable("courseProjectorSreenInfo", courseProjectorSreenInfo);
                            pptFragment = CoursePptFragment.newInstance(data);
                            fm.beginTransaction().add(R.id.ppt_container, pptFragment).commitAllowingStateLoss();
                        } else {
                            currentBsid = info.getBsid();
                            if (openMission || !dismissedCourseIds.contains(currentBsid)) {
                                if (info.getSxs() == 0) {
                                    if (info.getSynLive() == 1 && !exitedFromPpt) {
                                        String liveData = info.getLiveData();
                                        onLiveData(liveData);
                                    }
                                    isPptActive = true;
                                    data.putInt("", info.getBsid());
                                    data.putString("clazzid", info.getClazzid());
                                    data.putInt("", info.getId());
                                    data.putInt("", info.getSffxs());
                                    pptFragment = CourseSyncFragment.newInstance(data);
                                    fm.beginTransaction().add(R.id.ppt_container, pptFragment).commitAllowingStateLoss();
                                } else {
                                    Intent intent = new Intent(CourseChatActivity.this, StudentPPTActivity.class);
                                    intent.putExtra("chatCourseInfo", currentCourse);
                                    intent.putExtra("", info.getBsid());
                                    intent.putExtra("clazzid", info.getClazzid());
                                    intent.putExtra("", info.getId());
                                    intent.putExtra("", info.getSffxs());
                                    intent.putExtra("toChatUsername", toChatUsername);
                                    CourseChatActivity.this.startActivity(intent);
                                }
                            }
                        }
                    }
                }
            } else {
                // A failed or non-1 status is treated as no running lesson.
                pptStarted = false;
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }

    /**
     * Receives the live data string when the loader result includes live streaming; it does
     * nothing here.
     */
    public void onLiveData(String liveData) {

    }

    /**
     * Parses the open class info of the loaded result.
     */
    @NBSInstrumented
    public class OpenClassCompleteListener implements DataLoader.OnCompleteListener {
        @Override
        public void onCompleteInBackground(Context context, int id, Result result) {

            try {
                JSONObject object = NBSJSONObjectInstrumentation.init(result.getRawData());
                int status = object.optInt("status");
                if (status == 1) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        Gson gson = JsonProvider.getGson();
                        String json = data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) data) : data.toString();
                        OpenClassInfo info = !(gson instanceof Gson) ? gson.fromJson(json, OpenClassInfo.class)
                                : NBSGsonInstrumentation.fromJson(gson, json, OpenClassInfo.class);
                        result.setData(info);
                    }
                }
                result.setStatus(status);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Ignores events for other chats; status 1 turns feedback mode on and any other value turns it
     * off, then the cast UI is refreshed. With EventBus's default mode it runs on the posting
     * thread.
     */
    @Subscribe
    public void onStuFeedbackEvent(StuFeedbackEvent event) {
        if (!StringUtils.equals(event.getChatId(), toChatUsername)) {
            return;
        }
        this.feedbackId = event.getFeedbackId();
        this.stuFeedbackEnabled = event.getStatus() == 1;
        refreshScreenCastUi();
    }

    /**
     * Delivered on the main thread. Clearing every dismissed id makes sure the announced lesson is
     * never held back by an earlier leave, and the reload then matches the result against the
     * stored link.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openLessonActive(LessonActiveEvent event) {
        lessonActive = true;
        dismissedCourseIds.clear();
        pendingCourseLink = event.getCourse();
        initCourseInfoLoader(currentCourse);
    }

    /**
     * The banner starts hidden and is shown only for group chats not closed before. With a count
     * above 0 it shows the count; a tap on a single activity opens its live view when a viewer
     * name exists, otherwise its link, while several open the activity list. The close button
     * remembers the chat id, and the banner hides itself after 10,000 ms.
     */
    @Override
    public void showUnfinishedActivityBanner() {
        unfinishedTip.layout.setVisibility(View.GONE);
        final String groupId = toChatUsername;
        if (!isGroupChat) {
            return;
        }
        if (UnfinishedActivityCache.closedChatIds.contains(groupId)) {
            return;
        }
        activeInfoLoader.loadUnfinishedActive(CourseChatActivity.this, groupId, new AsyncCallback() {
            @Override
            public void onPostExecute(Object data) {
                final NoFinishActiveInfo activeInfo = (NoFinishActiveInfo) data;
                if (activeInfo != null && activeInfo.getCount() > 0) {
                    unfinishedTip.layout.setVisibility(View.VISIBLE);
                    String text = String.format("您近期有%d个未查看活动，点击查看", activeInfo.getCount());
                    unfinishedTip.text.setText(text);
                    unfinishedTip.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (activeInfo.getCount() == 1) {
                                LiveParams params = activeInfo.getDescription();
                                if (params != null && !StringUtils.isEmpty(params.getViewerName())) {
                                    Gson gson = JsonProvider.getGson();
                                    openLive(!(gson instanceof Gson) ? gson.toJson(params)
                                            : NBSGsonInstrumentation.toJson(gson, params));
                                } else if (!StringUtils.isEmpty(activeInfo.getHref())) {
                                    openWebPage(activeInfo.getHref(), null, 65348);
                                }
                            } else {
                                String url = CourseUrls.getActiveListUrl(toChatUsername, 2);
                                openWebPage(url, null, 65348);
                            }
                            unfinishedTip.layout.setVisibility(View.GONE);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });

                    unfinishedTip.closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            unfinishedTip.layout.setVisibility(View.GONE);
                            UnfinishedActivityCache.closedChatIds.add(toChatUsername);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            unfinishedTip.layout.setVisibility(View.GONE);
                        }
                    }, 10000);
                }
            }
        });
    }

    /**
     * The instrumentation records the key press before the base handling decides the result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);


    }
}
