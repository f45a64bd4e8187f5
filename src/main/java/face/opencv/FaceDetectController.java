/*
 * Coordinates a Haar face cascade and an optional Haar eye cascade for OpenCV detection on each
 * frame. startInit loads the cascades once on a background thread, and detect may be called only
 * after isReady returns true. detect finds faces in a Mat, runs the action's sub-detector for each
 * face, and collects the scaled rects into a FaceDetectResult.
 */
package face.opencv;

import android.content.Context;

import com.elnoren.facedetection.R;
import com.elnoren.facedetection.opencv.FaceDetectAction;

import org.opencv.core.Mat;
import org.opencv.core.Rect;

import face.detect.DetectorBase;
import face.detect.CascadeResult;
import face.detect.HaarEyeDetector;
import face.detect.HaarFaceDetector;
import face.lib.detection.opencv.result.FaceResultFactory;

public class FaceDetectController{
    public HaarFaceDetector haarDetector;
    public HaarEyeDetector eyeDetector;
    public volatile boolean initializing;
    public volatile boolean ready;
    public Rect detectRect;
    public Context context;
    public DetectConfig config;

    public FaceDetectController(Context context, DetectConfig config){
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public boolean isReady(){
        return ready;
    }

    public synchronized void initDetectors(){
        // The face cascade is always built; the eye cascade is built only when actions contains
        // Eye, and a repeated Eye entry rebuilds it.
        haarDetector = new HaarFaceDetector(context, R.raw.haarcascade_frontalface_alt2, config);
        if(config != null && config.getActions() != null){
            FaceDetectAction actions[] = config.getActions();
            for(int i = 0;i < actions.length;i++){
                FaceDetectAction action = actions[i];
                if(action == FaceDetectAction.Eye){
                    eyeDetector = new HaarEyeDetector(context, R.raw.haarcascade_eye, config);
                }
            }
        }
    }

    public synchronized void startInit(){
        // Checked and set under the lock, so concurrent callers start at most one loader thread;
        // once ready is true, later calls do nothing.
        if(!initializing && !ready){
            initializing = true;
            new Thread(new Runnable(){
                @Override
                public void run(){
                    initDetectors();
                    // Set only after initDetectors returns, so isReady true means the detectors
                    // exist; and before initializing is cleared, so startInit never sees both false.
                    ready = true;
                    initializing = false;
                }
            }).start();
        }
    }

    public void setDetectRect(Rect detectRect){
        this.detectRect = detectRect;
    }

    public void reset(){
    }

    public DetectorBase getHaarDetector(){
        return haarDetector;
    }

    public synchronized FaceDetectResult detect(FaceDetectAction action, Mat mat, float scale){
        FaceDetectResult result = new FaceDetectResult();
        result.setAction(action);
        CascadeResult faceResult = haarDetector.detect(mat);
        if(faceResult.isAction()){
            Rect rects[] = faceResult.getRects();
            // With no faces, count stays 0 and faces stays null, which LivenessJudge reports as no
            // face.
            if(rects != null && rects.length > 0){
                result.setCount(rects.length);
                FaceDetectResult.FaceInfo faces[] = new FaceDetectResult.FaceInfo[rects.length];
                for(int i = 0;i < rects.length;i++){
                    // The raw rect goes to detectInRect unchanged; only the stored copy passes
                    // through FaceResultFactory.scaleRect.
                    FaceDetectResult.FaceInfo face = detectInRect(action, mat, rects[i], scale);
                    face.setRect(FaceResultFactory.scaleRect(rects[i], scale));
                    faces[i] = face;
                }
                result.setFaces(faces);
            }
        }
        // The mat is released here, so callers must not use it after detect returns.
        mat.release();
        return result;
    }

    private FaceDetectResult.FaceInfo detectInRect(FaceDetectAction action, Mat mat, Rect rect, float scale){
        FaceDetectResult.FaceInfo face = new FaceDetectResult.FaceInfo();
        DetectorBase detector = getDetector(action);
        if(detector != null){
            // The shared detector's region is set again for each face before it detects, so one
            // face's region does not carry over to the next.
            detector.setRegion(rect);
            detector.updateRegion(detectRect);
            CascadeResult result = detector.detect(mat);
            if(result.isAction()){
                face.setCount(result.getCount());
                face.setSubRects(FaceResultFactory.scaleRects(result.getRects(), scale));
            }
        }
        return face;
    }

    public DetectorBase getDetector(FaceDetectAction action){
        // Only Eye maps to a detector; any other action gives null, and eyeDetector is null unless
        // the config requested Eye.
        switch(action){
            case Eye:
                return eyeDetector;
        }
        return null;
    }
}
