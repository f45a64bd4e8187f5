/*
 * Runs Android's FaceDetector on camera preview frames off the main thread and reports the faces
 * through a supplied main handler. detect checks the frame length, copies the frame into a reused
 * buffer and posts one shared DetectTask to a dedicated HandlerThread. The busy flag drops new
 * frames until that task's run finishes. The task turns YUV into JPEG, decodes it as RGB_565,
 * applies the preview transform, drops small faces and hands the bitmap to
 * FacesListener.onFacesFound.
 */
package face.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.FaceDetector;
import android.os.Handler;
import android.os.HandlerThread;

import com.elnoren.library.log.CLog;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;

public class FaceDetectWorker{
    public HandlerThread thread;
    public Handler workHandler;
    public Handler mainHandler;
    public FacesListener listener;
    /**
     * Set by detect before posting, and cleared only in DetectTask.run's finally or when posting
     * throws; it guards both buffer and task, which are single shared instances.
     */
    public volatile boolean busy;
    /**
     * Reused across frames and reallocated only when the frame length changes.
     */
    public byte[] buffer;
    public DetectTask task;
    /**
     * Upper bound on the faces findFaces can report, and the length of the faces array.
     */
    public final static int MAX_FACES = 4;

    public FaceDetectWorker(FacesListener listener, Handler mainHandler){
        task = new DetectTask();
        this.listener = listener;
        this.mainHandler = mainHandler;
        // The worker thread starts here and its looper backs workHandler, so tasks run one at a
        // time on that thread.
        thread = new HandlerThread("FaceDetectorThread");
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }


    public boolean isBusy(){
        return busy;
    }

    public synchronized void detect(byte[] data, PreviewInfo info){
        if(busy){
            CLog.d("detect processing");
            return;
        }
        Rect previewRect = info.getPreviewRect();
        // Expected frame length in bytes: for NV21 (12 bits per pixel) at 640x480 it is 307200 *
        // 12 / 8 = 460800; a null or differently sized frame is dropped without setting busy.
        int size = (previewRect.width() * previewRect.height()) *
                ImageFormat.getBitsPerPixel(info.getFormat()) / 8;
        if(data == null || data.length != size){
            CLog.d("detect data buffer error");
            return;
        }
        busy = true;
        try{
            //复制
            CLog.d("detect copy buffer");
            // Copied so the task reads its own array, unaffected by later writes to data.
            if(buffer == null || buffer.length != data.length){
                buffer = new byte[data.length];
            }
            for(int i = 0;i < buffer.length;i++){
                buffer[i] = data[i];
            }
            task.setFrame(buffer);
            task.setInfo(info);
            // Clears anything still queued, so at most one task is pending.
            workHandler.removeCallbacksAndMessages(null);
            workHandler.post(task);
        }catch(Throwable t){
            busy = false;
            CLog.d("detect exception : " + t.getMessage());
            t.printStackTrace();
        }
    }

    @NBSInstrumented
    public class DetectTask implements Runnable{
        public byte[] frame;
        public PreviewInfo info;
        /**
         * Reused across runs and reset after each successful compress, so the next frame's JPEG
         * starts empty.
         */
        public ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
        public BitmapFactory.Options options = new BitmapFactory.Options();
        { options.inPreferredConfig = Bitmap.Config.RGB_565; }
        @Override
        public void run(){
            try{
                CLog.d("detect runnable");
                Rect previewRect = info.getPreviewRect();
                CLog.d("run priviewRect : " + previewRect.toString());
                YuvImage image = new YuvImage(frame, info.getFormat(), previewRect.width(), previewRect.height(), null);
                // Compresses the whole preview rect at quality 100; if this returns false nothing
                // is reported, and busy is still cleared in finally.
                if(image.compressToJpeg(info.getPreviewRect(), 100, jpegStream)){
                    byte data[] = jpegStream.toByteArray();
                    jpegStream.reset();
                    final Bitmap raw = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, options);
                    CLog.d("raw w : " + raw.getWidth() + " h : " + raw.getHeight());
                    // Applies info's transform to the whole decoded image, so face positions refer
                    // to the transformed bitmap.
                    final Bitmap pre = Bitmap.createBitmap(raw, 0, 0,
                            raw.getWidth(), raw.getHeight(), info.getTransform(), false);
                    CLog.d("pre w : " + pre.getWidth() + " h : " + pre.getHeight());
                    raw.recycle();
                    //图片必须是RGB_565，否者发生异常
                    FaceDetector detector = new FaceDetector(pre.getWidth(), pre.getHeight(),
                            MAX_FACES);
                    final FaceDetector.Face faces[] = new FaceDetector.Face[MAX_FACES];
                    int faceCount = detector.findFaces(pre, faces);
                    CLog.d("faceCount 1 : " + faceCount);
                    //对返回结果进行处理
                    for(int i = 0;i < faces.length;i++){
                        if(faces[i] != null && faces[i].eyesDistance() < 80){
                            faces[i] = null;
                            faceCount--;
                        }
                    }
                    CLog.d("faceCount 2 : " + faceCount);
                    // pre is not recycled on this path; the listener receives it.
                    if(mainHandler != null && listener != null){
                        final int count = faceCount;
                        mainHandler.post(new Runnable(){
                            @Override
                            public void run(){
                                // Checked again on the main thread because listener is a public
                                // field that can change before this runs.
                                if(listener != null){
                                    listener.onFacesFound(pre, info.getCropRect(), count, faces);
                                }
                            }
                        });
                    }else{
                        pre.recycle();
                    }
                }
            }catch(Throwable t){
                CLog.d("detect runnable exception : " + t.getMessage());
                t.printStackTrace();
            }finally{
                // Runs on every path, exceptions included, so the next detect call is accepted.
                busy = false;
            }
        }

        public void setFrame(byte[] frame){
            this.frame = frame;
        }

        public void setInfo(PreviewInfo info){
            this.info = info;
        }

    }
}
