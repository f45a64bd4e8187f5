/*
 * Result of one FaceDetectController.detect call: the requested action, the number of faces, and
 * one FaceInfo per face holding the scaled face rect plus the action's scaled sub-rects and their
 * count. count equals faces.length when faces are found; otherwise count is 0 and faces is null.
 */
package face.opencv;

import android.graphics.RectF;

import com.elnoren.facedetection.opencv.FaceDetectAction;

public class FaceDetectResult{
    public FaceDetectAction action;
    public int count;
    public FaceInfo faces[];

    public FaceDetectResult(){ }

    public void setAction(FaceDetectAction action){
        this.action = action;
    }

    public FaceDetectAction getAction(){
        return action;
    }

    public FaceInfo[] getFaces(){
        return faces;
    }

    public int getCount(){
        return count;
    }

    public void setCount(int count){
        this.count = count;
    }

    public void setFaces(FaceInfo[] faces){
        this.faces = faces;
    }

    /**
     * Entry for one face; subRects stays null and count 0 when no sub-detector ran or it found
     * nothing.
     */
    public static class FaceInfo{
        public RectF rect;
        public RectF subRects[];
        public int count;

        public FaceInfo(){ }

        public RectF getRect(){
            return rect;
        }

        public int getCount(){
            return count;
        }

        public RectF[] getSubRects(){
            return subRects;
        }

        public void setRect(RectF rect){
            this.rect = rect;
        }

        public void setSubRects(RectF[] subRects){
            this.subRects = subRects;
        }

        public void setCount(int count){
            this.count = count;
        }
    }
}
