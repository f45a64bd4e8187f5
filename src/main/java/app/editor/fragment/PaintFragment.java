/*
 * Lets the user draw strokes over the image being edited and then burns them into the main bitmap.
 * The fragment borrows the activity's CustomPaintView, which holds the strokes, and only sets its
 * brush, color and operation flag; the color selector and the undo button both act on that view.
 * applyToBitmap runs a PaintBitmapTask on the thread pool with the activity's main bitmap. The
 * task copies the paint view's stroke bitmap onto the canvas through the given matrix, then clears
 * the view and hands the result to the activity. Build it with newInstance so that activity and
 * paintView are set before the lifecycle callbacks run.
 */
package app.editor.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnoren.imageeditlibrary.R;
import com.elnoren.imageeditlibrary.editimage.EditImageActivity;
import com.elnoren.imageeditlibrary.editimage.view.CustomPaintView;
import com.elnoren.imageeditlibrary.editimage.view.MainColorSelectorView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import app.image.edit.editor.listener.EditOperationListener;
import app.image.edit.editor.listener.EditResultCallback;
import app.image.edit.editor.task.BaseImageTask;
import lib.util.DensityUtils;

/**
 * 画笔功能
 */
@NBSInstrumented
public class PaintFragment extends BaseEditFragment implements View.OnClickListener, EditOperationListener {
    /*底层操作View*/
    public CustomPaintView paintView;
    /*撤销按钮*/
    public ImageView revokeButton;
    /*选择颜色*/
    public MainColorSelectorView colorSelector;
    /*颜色配置*/
    public int colorConfig;
    /*绘画图片异步任务*/
    public PaintBitmapTask drawTask;
    public NBSTraceUnit traceUnit;
    /**
     * 选择颜色监听
     */
    public MainColorSelectorView.OnColorSelectListener colorListener = new MainColorSelectorView.OnColorSelectListener() {
        @Override
        public void onColorSelected(int color) {
            // Forwards the picked color through setPaintColor, so paintView must already be set
            // when the selector fires.
            setPaintColor(color);
        }
    };

    /**
     * 初始化画笔
     */
    private void initPaintView() {
        // Takes the paint view from the activity again and resets it to a 3 dp red brush each time
        // the fragment's activity is created. Without a paint view there is nothing to draw on, so
        // the activity is closed. With no activity at all nothing happens, and paintView keeps
        // whatever newInstance set.
        if (activity != null && activity.paintView != null) {
            paintView = activity.paintView;
            paintView.setWidth(DensityUtils.dipToPx(activity, 3.0F));
            paintView.setColor(Color.RED);
        } else {
            if (activity != null)
                activity.finish();
        }
    }

    /**
     * Static accessor that PaintBitmapTask uses through PaintFragment.this to read the fragment's
     * color config.
     */
    public static int getColorConfig(PaintFragment fragment) {
        return fragment.colorConfig;
    }

    public static CustomPaintView getPaintView(PaintFragment fragment) {
        return fragment.paintView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(PaintFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(PaintFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(PaintFragment.class.getName(),
                "com.elnoren.imageeditlibrary.editimage.fragment.PaintFragment", container);
        // Inflates with a null parent, so the root's layout params are not applied here; the
        // fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.image_edit_fragment_edit_paint, null);
        revokeButton = rootView.findViewById(R.id.paint_revoke);
        colorSelector = rootView.findViewById(R.id.colorSelectorView);
        colorSelector.setOnColorSelector(colorListener);
        // colorConfig stays 0 when there are no arguments, the same default used when the key is
        // absent.
        if (getArguments() != null) {
            colorConfig = getArguments().getInt("colorConfig", 0);
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(PaintFragment.class.getName(),
                "com.elnoren.imageeditlibrary.editimage.fragment.PaintFragment");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so revokeButton is already inflated, and after the activity
        // exists, which initPaintView needs.
        revokeButton.setOnClickListener(this);

        initPaintView();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the undo button is wired to this listener; the undo itself is left to
        // paintView.revoke.
        if (v == revokeButton) {
            paintView.revoke();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a task that is still pending or running, with interruption, so AsyncTask will
        // not run its onPostExecute after the fragment is gone.
        if (drawTask != null && !drawTask.isCancelled()) {
            drawTask.cancel(true);
        }
    }

    /**
     * 设置画笔颜色
     */
    public void setPaintColor(int color) {
        // Needs paintView to be non-null; it is set by newInstance or by initPaintView.
        paintView.setColor(color);
    }

    /**
     * 新建画笔片段
     */
    public static PaintFragment newInstance(EditImageActivity activity, int colorConfig) {
        // colorConfig travels in the arguments bundle, which the system keeps when it recreates a
        // fragment. activity and paintView are plain fields set directly, so a fragment recreated
        // without newInstance has only the bundle.
        PaintFragment f = new PaintFragment();
        Bundle args = new Bundle();
        args.putInt("colorConfig", colorConfig);
        f.setArguments(args);
        f.activity = activity;
        f.paintView = activity.paintView;
        return f;
    }

    @Override
    public void applyToBitmap(EditResultCallback callback) {
        // Keeps one draw task at a time: an unfinished earlier task is cancelled before the new
        // one starts.
        if (drawTask != null && !drawTask.isCancelled()) {
            drawTask.cancel(true);
        }
        drawTask = new PaintBitmapTask(activity, callback);
        // Uses the shared thread pool rather than AsyncTask's default serial executor, and passes
        // the current main bitmap as the task's input.
        drawTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity.mainBitmap);
    }

    @Override
    public void onEditStart() {
        // Paired with setIsOperation(false) in onEditEnd, so the flag on the shared view marks the
        // whole paint session.
        paintView.setIsOperation(true);
    }

    @Override
    public void onEditCancel() {

    }

    @Override
    public void onEditFinish() {

    }

    @Override
    public void onEditEnd() {
        // Shows the activity's menu again when paint mode ends.
        activity.menuLayout.setVisibility(View.VISIBLE);
        paintView.setIsOperation(false);

    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(PaintFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The NBS calls bracket each lifecycle callback so the tracing library records when the
        // fragment is created, started, resumed and paused.
        NBSFragmentSession.fragmentSessionResumeBegin(PaintFragment.class.getName(),
                "com.elnoren.imageeditlibrary.editimage.fragment.PaintFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(PaintFragment.class.getName(),
                "com.elnoren.imageeditlibrary.editimage.fragment.PaintFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(PaintFragment.class.getName(),
                "com.elnoren.imageeditlibrary.editimage.fragment.PaintFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(PaintFragment.class.getName(),
                "com.elnoren.imageeditlibrary.editimage.fragment.PaintFragment");
    }

    public final class PaintBitmapTask extends BaseImageTask {
        public PaintBitmapTask(EditImageActivity activity, EditResultCallback callback) {
            // The fragment's colorConfig is passed to BaseImageTask unchanged.
            super(activity,callback, getColorConfig(PaintFragment.this));
        }

        @Override
        public void drawOnCanvas(Canvas canvas, Matrix matrix) {
            // Matrix.getValues fills a row-major 3x3 array, in which indices 2 and 5 are the x and
            // y translation. The int cast drops any fraction, so a translation of 40.7 becomes 40.
            float[] values=new float[9];
            matrix.getValues(values);
            int x=(int) values[2];
            int y=(int) values[5];
            float xZoom=values[0];
            float yZoom=values[4];
            // save and restore keep the translation from reaching anything drawn on this canvas
            // afterwards.
            canvas.save();
            // Bitmap.createBitmap with a matrix places its result at the origin and drops the
            // translation, so the canvas is shifted by the matrix's translate entries (indices 2
            // and 5) first. A translate of (40, 60) gives a shift of (40, 60).
            canvas.translate(x,y);
            try {
                // The stroke bitmap is also checked for recycling, because createBitmap throws
                // when its source has been recycled.
                if (getPaintView(PaintFragment.this).getPaintBit() != null) {
                    Bitmap currentBitmap = getPaintView(PaintFragment.this).getPaintBit();
                    if (currentBitmap != null && !currentBitmap.isRecycled()) {
                        // Maps the whole stroke bitmap through the matrix into a new bitmap, with
                        // filtering off. The copy is recycled right after drawing to free its
                        // memory at once.
                        Bitmap ret = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(),
                                currentBitmap.getHeight(), matrix, false);
                        canvas.drawBitmap(ret, 0, 0, null);
                        ret.recycle();
                    }
                }

            } catch (Throwable e) {
                // The catch is for Throwable, so an OutOfMemoryError from createBitmap lands here
                // as well.
                e.printStackTrace();
                // Nothing is delivered, so the strokes stay in the paint view.
                cancel(false);
            }
            canvas.restore();
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            // Clears the strokes now that they are part of the finished bitmap, then the activity
            // takes that bitmap as its new main image.
            getPaintView(PaintFragment.this).reset();
            PaintFragment.this.activity.updateMainBitmap(bitmap);
        }
    }
}
