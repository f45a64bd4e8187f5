/*
 * Describes a preview frame for FaceDetectWorker: format gives bytes per pixel and the YuvImage
 * format, previewRect gives the frame size and JPEG area, transform is applied to the decoded
 * bitmap, and cropRect passes unchanged to FacesListener.
 */
package face.android;

import android.graphics.Matrix;
import android.graphics.Rect;

public class PreviewInfo{
    public int format;
    public Rect previewRect;
    public Rect cropRect;
    public Matrix transform;

    public void setFormat(int format){
        this.format = format;
    }

    public void setPreviewRect(Rect previewRect){
        this.previewRect = previewRect;
    }

    public int getFormat(){
        return format;
    }

    public Rect getPreviewRect(){
        return previewRect;
    }

    public Rect getCropRect(){
        return cropRect;
    }

    public Matrix getTransform(){
        return transform;
    }

    public void setCropRect(Rect cropRect){
        this.cropRect = cropRect;
    }

    public void setTransform(Matrix transform){
        this.transform = transform;
    }
}
