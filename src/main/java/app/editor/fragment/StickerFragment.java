/*
 * Lets the user place sticker images over the picture and then merges them into the main bitmap.
 * Starting an edit opens the sticker picker. The picker's result, a drawable resource id, is
 * decoded and added to the activity's StickerView. applyToBitmap runs a StickerDrawTask on the
 * thread pool with the activity's main bitmap. The task draws every sticker in the view through
 * the sticker's own matrix combined with the given one, then resets the view and hands the result
 * to the activity. Build it with newInstance so that activity and stickerView are set.
 */
package app.editor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.imageeditlibrary.R;
import com.elnoren.imageeditlibrary.editimage.EditImageActivity;
import com.elnoren.imageeditlibrary.editimage.contorl.SaveMode;
import com.elnoren.imageeditlibrary.editimage.view.StickerView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import app.image.edit.editor.item.StickerItem;
import app.image.edit.editor.listener.EditOperationListener;
import app.image.edit.editor.listener.EditResultCallback;
import app.image.edit.editor.model.StickerData;
import app.image.edit.editor.task.BaseImageTask;
import app.image.edit.picker.StickerPicker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 贴纸功能
 */
@NBSInstrumented
public class StickerFragment extends BaseEditFragment implements EditOperationListener {
    public static final String TAG = StickerFragment.class.getName();
    public static final String STICKERS_KEY = "stickers";
    public View rootView;
    /*贴纸View*/
    public StickerView stickerView;
    /*保存贴纸信息*/
    public List<StickerData> stickerList = new ArrayList<>();
    /*贴纸异步*/
    public StickerDrawTask drawTask;
    /*颜色配置*/
    public int colorConfig;
    public NBSTraceUnit traceUnit;

    /**
     * Static accessor that StickerDrawTask uses through StickerFragment.this to read the
     * fragment's color config.
     */
    public static int getColorConfig(StickerFragment fragment) {
        return fragment.colorConfig;
    }

    public static StickerView getStickerView(StickerFragment fragment) {
        return fragment.stickerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(StickerFragment.class.getName(),
                "com.elnoren.imageeditlibrary.editimage.fragment.StirckerFragment", container);
        rootView = inflater.inflate(R.layout.image_edit_fragment_edit_image_sticker_type, null);
        // colorConfig stays 0 when there are no arguments, the same default used when the key is
        // absent.
        if (getArguments() != null) {
            colorConfig = getArguments().getInt("colorConfig", 0);
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(StickerFragment.class.getName(),
                "com.elnoren.imageeditlibrary.editimage.fragment.StirckerFragment");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 添加贴纸
     *
     * @param rid 贴纸的ID
     */
    public void addSticker(int rid) {
        // Decodes the resource through the NBS wrapper around BitmapFactory.decodeResource.
        // stickerView must be set, which in this class only newInstance does.
        Bitmap sticker = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), rid);
        stickerView.addBitmap(sticker);
    }

    /**
     * 新建贴纸片段
     */
    public static StickerFragment newInstance(EditImageActivity activity, int colorConfig) {
        // colorConfig travels in the arguments bundle, while activity and stickerView are plain
        // fields set directly, so a fragment recreated by the system without newInstance has only
        // the bundle.
        StickerFragment f = new StickerFragment();
        Bundle args = new Bundle();
        args.putInt("colorConfig", colorConfig);
        f.setArguments(args);
        f.activity = activity;
        f.stickerView = activity.stickerView;
        return f;
    }

    @Override
    public void applyToBitmap(EditResultCallback callback) {
        // Any earlier task is cancelled before a new one starts; cancelling a task that has
        // already finished has no effect.
        if (drawTask != null) {
            drawTask.cancel(true);
        }
        // The task gets its activity from getActivity() cast to EditImageActivity, so the fragment
        // must be attached. The input bitmap comes from the activity field.
        drawTask = new StickerDrawTask((EditImageActivity) getActivity(), callback);
        drawTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity.mainBitmap);
    }

    @Override
    public void onEditStart() {
        // Marks the sticker view as being edited before the picker opens.
        stickerView.setIsOperation(true);
        // REQUEST_STICKER is the request code that onActivityResult checks for the picker's answer.
        StickerPicker.getInstance().open(activity, EditImageActivity.REQUEST_STICKER);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. A sticker is added only on RESULT_OK with an rid extra
        // other than -1; a cancel, missing data or a missing extra adds nothing.
        if (requestCode == EditImageActivity.REQUEST_STICKER) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // -1 is the default returned when the extra is absent, so it means no sticker
                    // was chosen.
                    int rid = data.getIntExtra("rid", -1);
                    if (rid != -1) {
                        addSticker(rid);
                    }
                }
            }
            // Runs for every sticker result, whether a sticker was added or not, returning the
            // shared edit mode to NONE.
            SaveMode.getInstance().setEditMode(SaveMode.EditMode.NONE);
        }
    }

    @Override
    public void onEditCancel() {

    }

    @Override
    public void onEditFinish() {

    }

    @Override
    public void onEditEnd() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The NBS calls bracket each lifecycle callback so the tracing library records when the
        // fragment is created, started, resumed and paused.
        NBSTraceEngine.startTracingInFragment(StickerFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(StickerFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(StickerFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(StickerFragment.class.getName(),
                "com.elnoren.imageeditlibrary.editimage.fragment.StirckerFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(StickerFragment.class.getName(),
                "com.elnoren.imageeditlibrary.editimage.fragment.StirckerFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(StickerFragment.class.getName(),
                "com.elnoren.imageeditlibrary.editimage.fragment.StirckerFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(StickerFragment.class.getName(),
                "com.elnoren.imageeditlibrary.editimage.fragment.StirckerFragment");
    }

    /**
     * 一个贴画生成异步任务
     */
    public final class StickerDrawTask extends BaseImageTask {

        public StickerDrawTask(EditImageActivity activity, EditResultCallback callback) {
            // The fragment's colorConfig is passed to BaseImageTask unchanged.
            super(activity, callback, getColorConfig(StickerFragment.this));
        }

        @Override
        public void drawOnCanvas(Canvas canvas, Matrix matrix) {
            // The bank is a LinkedHashMap, so stickers are drawn in insertion order and later ones
            // land on top.
            LinkedHashMap<Integer, StickerItem> bank = getStickerView(StickerFragment.this).getBank();
            for (Integer id : bank.keySet()) {
                StickerItem item = bank.get(id);
                // postConcat changes the item's own matrix in place: the sticker's view matrix is
                // applied first, then the given one. For example, a sticker translated by (100,
                // 50) under a given scale of 2 ends at (200, 100).
                item.matrix.postConcat(matrix);
                Bitmap bitmap = item.bitmap;
                if (bitmap != null) {
                    Matrix itemMatrix = item.matrix;
                    if (itemMatrix == null) continue;
                    canvas.drawBitmap(bitmap, itemMatrix, null);
                }
            }
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            // Clears the stickers now that they are part of the finished bitmap, then the activity
            // takes that bitmap as its new main image.
            getStickerView(StickerFragment.this).reset();
            StickerFragment.this.activity.updateMainBitmap(bitmap);
        }
    }
}
