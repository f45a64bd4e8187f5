/*
 * Single callback through which a CollectResult is delivered.
 */
package face.callback;

import com.elnoren.facedetection.CollectResult;

public interface CollectResultListener{
    void onCollectResult(CollectResult result);
}
