/*
 * Queues file uploads on one shared background thread, so they run strictly one after another and
 * outlive the screen that asked for them. A static map from upload id to Task marks which uploads
 * are live. upload adds an entry, and whichever of pause, cancel or the finishing send removes it
 * first decides the outcome, because every later step checks the map. Each state change is posted
 * to the main thread, where the views registered in UploadStateHelper for that id are told; after
 * a final event their listeners are dropped. init must be called before release.
 */
package cloud.zallario.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.study.account.AccountManager;
import com.elnoren.upload.entity.UploadFileInfo;
import com.fanzhou.cloud.view.UploadView;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.cloud.upload.manager.UploadManager;
import app.common.upload.UploadStateHelper;
import app.core.lib.network.ServiceFactory;
import app.core.main.network.progress.ProgressListener;
import app.core.main.network.progress.ProgressRequestBody;
import dalnetia.api.CloudApi;
import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs the uploads of files to the cloud disk (CloudApi#uploadFile at the record's upload URL),
 * one at a time and beyond the screen that started them. Each keeps its record's completed state
 * (0 running, 1 done, 2 paused or failed) and tells the rows that follow it, on the main thread.
 */
public class UploadHelper {
    /**
     * Event codes for post; their order matters, because post treats every code from PAUSED upward
     * as final.
     */
    private static final int WAITING = 0;
    private static final int STARTED = 1;
    private static final int PROGRESS = 2;
    private static final int PAUSED = 3;
    private static final int FINISHED = 4;
    private static final int CANCELLED = 5;

    /**
     * One worker thread, so a second queued upload waits until the first send returns; pause and
     * cancel run on the caller's thread and are not held up by it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Live uploads by upid; a ConcurrentHashMap because the worker and the calling thread both
     * remove entries.
     */
    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Activity activity;

    /**
     * One queued or running upload. call is set under the task's own lock, so stop either sees the
     * call and cancels it, or send sees the map entry gone and never makes the call.
     */
    private static class Task {
        UploadManager manager;
        UploadFileInfo info;
        Call<String> call;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * The rows of this helper's screen stop following the uploads, which go on.
     */
    public void release() {
        UploadStateHelper.removeListeners(activity);
        activity = null;
    }

    /**
     * Queues the upload unless it is already queued or running; the view, when given, follows it.
     */
    public void upload(UploadManager manager, UploadFileInfo info, UploadView view) {
        final String upid = info.getUpid();
        // The view is attached even when the upload is already running, so a reopened screen still
        // gets that upload's later events.
        if (view != null) {
            UploadStateHelper.addListener(upid, view);
        }
        if (UploadStateHelper.isUploading(upid)) {
            return;
        }
        final Task task = new Task();
        task.manager = manager;
        task.info = info;
        TASKS.put(upid, task);
        // Both the record and the manager's copy show completed 0 from the moment the upload is
        // queued, not only once it starts sending.
        info.setCompleted(0);
        manager.setCompleted(upid, 0);
        UploadStateHelper.setWaiting(upid);
        post(upid, WAITING, 0, 0);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                send(task);
            }
        });
    }

    public void pauseUpload(String upid) {
        Task task = stop(upid);
        if (task != null) {
            // Paused keeps completed 2, the same value a failed send leaves.
            task.info.setCompleted(2);
            task.manager.setCompleted(upid, 2);
            post(upid, PAUSED, 0, 0);
        }
    }

    public void cancelUpload(String upid) {
        // Cancel leaves completed untouched, so a record cancelled after upload still holds the 0
        // it set.
        if (stop(upid) != null) {
            post(upid, CANCELLED, 0, 0);
        }
    }

    /**
     * Removes the task from the map first, so a send still in flight finds it gone and reports
     * nothing, then cancels its HTTP call under the task lock. Returns null when the id was not
     * live, which makes pause and cancel do nothing.
     */
    private static Task stop(String upid) {
        Task task = TASKS.remove(upid);
        if (task != null) {
            UploadStateHelper.remove(upid);
            synchronized (task) {
                if (task.call != null) {
                    task.call.cancel();
                }
            }
        }
        return task;
    }

    private static void send(Task task) {
        final String upid = task.info.getUpid();
        File file = new File(task.info.getLocalPath());
        // The body is built before the lock and the map check, so an upload paused while it waited
        // still builds one and then returns without sending; progress callbacks are forwarded to
        // the main thread as PROGRESS events.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("puid", AccountManager.getInstance().getAccount().getPuid())
                .addFormDataPart("file", file.getName(), new ProgressRequestBody(file, new ProgressListener() {
                    @Override
                    public void onProgress(long current, long total, boolean completed) {
                        post(upid, PROGRESS, current, total);
                    }
                }))
                .build();
        Call<String> call;
        synchronized (task) {
            // Returns before any call is made if the task was paused or cancelled while queued
            // (its entry is gone or replaced), or if UploadStateHelper.start refuses it.
            if (TASKS.get(upid) != task || !UploadStateHelper.start(upid)) {
                return;
            }
            call = ServiceFactory.builder().baseUrl(task.info.getUploadUrl()).create(CloudApi.class).uploadFile(body);
            task.call = call;
        }
        post(upid, STARTED, 0, 0);
        boolean done = false;
        try {
            // Blocks the worker thread; a cancel from stop makes it throw, which lands in the
            // catch with done still false.
            Response<String> response = call.execute();
            // Success needs an HTTP 2xx and a JSON body whose result is 1. For example, 200 with
            // {"result":0} gives done false and completed 2, and a missing or non-JSON body throws
            // and is caught the same way.
            done = response.isSuccessful() && new JSONObject(response.body()).optInt("result") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // remove(key, value) succeeds only while this exact task is still mapped, so after a pause
        // or cancel nothing here runs and their event stays the last one the views see.
        if (TASKS.remove(upid, task)) {
            UploadStateHelper.remove(upid);
            task.info.setCompleted(done ? 1 : 2);
            task.manager.setCompleted(upid, done ? 1 : 2);
            post(upid, done ? FINISHED : PAUSED, 0, 0);
        }
    }

    /**
     * The listener list is read when the runnable runs on the main thread, not when it was posted.
     */
    private static void post(final String upid, final int event, final long current, final long total) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (UploadView view : UploadStateHelper.getListeners(upid)) {
                    switch (event) {
                        case WAITING:
                            view.showWaiting(upid);
                            break;
                        case STARTED:
                            view.showStarted(upid);
                            break;
                        case PROGRESS:
                            view.showProgress(upid, current, total);
                            break;
                        case PAUSED:
                            view.showPausedState(upid);
                            break;
                        case FINISHED:
                            view.showFinished(upid);
                            break;
                        default:
                            view.showCancelled(upid);
                            break;
                    }
                }
                // After PAUSED, FINISHED or CANCELLED the id's listeners are dropped, unless
                // UploadStateHelper still reports the id as uploading.
                if (event >= PAUSED && !UploadStateHelper.isUploading(upid)) {
                    UploadStateHelper.removeListeners(upid);
                }
            }
        });
    }
}
