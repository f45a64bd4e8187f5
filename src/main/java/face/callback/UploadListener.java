/*
 * Single callback through which an UploadResult is delivered.
 */
package face.callback;

import com.elnoren.facedetection.UploadResult;

public interface UploadListener{
    void onUploadResult(UploadResult result);
}
