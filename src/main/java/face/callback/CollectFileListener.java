/*
 * Called with a collected file and an UploadListener that receives its upload result.
 */
package face.callback;

import com.elnoren.facedetection.bean.CollectFile;

public interface CollectFileListener{
    void onCollectFile(CollectFile file, UploadListener listener);
}
