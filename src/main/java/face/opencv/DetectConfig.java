/*
 * Holds tuning settings for the OpenCV cascade detectors, with chainable setters that return this.
 * FaceDetectController reads actions to decide whether to build an eye detector, and passes the
 * whole config to each detector it creates. Every field is public, so direct writes bypass the
 * setters.
 */
package face.opencv;

import com.elnoren.facedetection.opencv.FaceDetectAction;

import org.opencv.objdetect.Objdetect;

public class DetectConfig{
    public boolean enabled;
    /**
     * Kept equal to actions.length by setActions; writing either field directly can break that.
     */
    public int actionCount = 1;
    public FaceDetectAction actions[] = {FaceDetectAction.Eye};
    public float minFaceRatio = 0.2f;
    public float maxFaceRatio = 0.8f;
    /**
     * minNeighbors and minEyeNeighbors default to 5; their setters accept any int with no range
     * check.
     */
    public int minNeighbors = 5;
    public float minEyeRatio = 0.2f; //识别眼睛范围
    public float maxEyeRatio = 0.5f;
    public int minEyeNeighbors = 5;
    /**
     * 1.1f is a float literal widened to double, so the stored default is 1.100000023841858, not
     * exactly 1.1.
     */
    public double scaleFactor = 1.1f;
    public int flags = Objdetect.CASCADE_SCALE_IMAGE;

    public DetectConfig(){ }

    public DetectConfig setEnabled(boolean enabled){
        this.enabled = enabled;
        return this;
    }

    public DetectConfig setMaxFaceRatio(float maxFaceRatio){
        this.maxFaceRatio = maxFaceRatio;
        return this;
    }

    public float getMaxFaceRatio(){
        return maxFaceRatio;
    }

    public int getActionCount(){
        return actionCount;
    }

    public int getMinEyeNeighbors(){
        return minEyeNeighbors;
    }

    public float getMinEyeRatio(){
        return minEyeRatio;
    }

    public int getMinNeighbors(){
        return minNeighbors;
    }

    public float getMinFaceRatio(){
        return minFaceRatio;
    }

    public int getFlags(){
        return flags;
    }

    public double getScaleFactor(){
        return scaleFactor;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public FaceDetectAction[] getActions(){
        return actions;
    }

    public DetectConfig setMinNeighbors(int minNeighbors){
        this.minNeighbors = minNeighbors;
        return this;
    }

    public DetectConfig setMinEyeRatio(float minEyeRatio){
        this.minEyeRatio = minEyeRatio;
        return this;
    }

    public DetectConfig setMinFaceRatio(float minFaceRatio){
        this.minFaceRatio = minFaceRatio;
        return this;
    }

    /**
     * Called with no arguments, actions becomes an empty array and actionCount 0, so
     * FaceDetectController builds no eye detector.
     */
    public DetectConfig setActions(FaceDetectAction ... actions){
        this.actions = actions;
        this.actionCount = actions.length;
        return this;
    }

    public float getMaxEyeRatio(){
        return maxEyeRatio;
    }

    public DetectConfig setFlags(int flags){
        this.flags = flags;
        return this;
    }

    public DetectConfig setMaxEyeRatio(float maxEyeRatio){
        this.maxEyeRatio = maxEyeRatio;
        return this;
    }

    public DetectConfig setMinEyeNeighbors(int minEyeNeighbors){
        this.minEyeNeighbors = minEyeNeighbors;
        return this;
    }

    public DetectConfig setScaleFactor(double scaleFactor){
        this.scaleFactor = scaleFactor;
        return this;
    }

}
