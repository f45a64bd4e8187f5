/*
 * Holds the outcome of one cascade pass: a kind tag, the detection action, an optional message,
 * and the rectangles found with their count. The factories pick the kind, with ofAction leaving
 * the message null and ofMessage storing the given text. Callers fill in count and rects
 * afterwards through the setters.
 */
package face.detect;

import com.elnoren.facedetection.opencv.FaceDetectAction;

import org.opencv.core.Rect;

public class CascadeResult {

    public static final int KIND_MESSAGE = 0;
    public static final int KIND_ACTION  = 1;

    public static CascadeResult ofMessage(FaceDetectAction action, String message) {
        return new CascadeResult(KIND_MESSAGE, action, message);
    }

    public static CascadeResult ofAction(FaceDetectAction action) {
        return new CascadeResult(KIND_ACTION, action, null);
    }

    /** 检测的动作 */
    private FaceDetectAction action;

    /** 扫描结果信息，如：未检测到脸部， */
    private String message;

    /** 结果类型：KIND_ACTION 或 KIND_MESSAGE */
    private int kind;

    /** 检测到的数量 */
    private int count;

    public int getCount() {
        return count;
    }

    public Rect[] getRects() {
        return rects;
    }

    /**
     * Stays null, and count stays 0, until the setters run; in the detectors here that happens
     * only for results made by ofAction.
     */
    private Rect[] rects;

    public void setCount(int count) {
        this.count = count;
    }

    public void setRects(Rect[] rects) {
        this.rects = rects;
    }

    private CascadeResult(int kind, FaceDetectAction action, String message) {
        this.kind = kind;
        this.action = action;
        this.message = message;
    }

    /**
     * The constructor is private and only the two factories call it, so this is true exactly for
     * results made by ofAction.
     */
    public boolean isAction() {
        return kind == KIND_ACTION;
    }

    public FaceDetectAction getAction() {
        return action;
    }
}
