package face.opencv;

import android.graphics.RectF;

import com.elnoren.facedetection.opencv.FaceDetectAction;

/**
 * Tracks eye state across frames as a string of 1 (open) and 0 (closed).
 */
public class LivenessJudge{

    public String history = "";

    public LivenessJudge(){ }

    public int checkPosition(FaceDetectResult result, RectF guideRect){
        int count = result.getCount();
        if(count == 0){ //没有脸
            return 1001;
        }else if(count == 1){
            if(result.getFaces() != null && result.getFaces().length > 0){
                FaceDetectResult.FaceInfo face = result.getFaces()[0];
                RectF faceRect = face.getRect();
                if(faceRect != null){
                    if(guideRect.contains(faceRect)){ //允许脸太小但不允许脸太大
                        return 1000; //脸在区域内
                    }
                }
            }
            return 1003; //脸超出区域
        }else{
            return 1002; //多张脸
        }
    }

    /**
     * Returns 2000 only for the Eye action when the first face completes a blink sequence;
     * anything else gives 2001.
     */
    public int checkAction(FaceDetectResult result){
        int code = 2001;
        FaceDetectAction action = result.getAction();
        FaceDetectResult.FaceInfo faces[] = result.getFaces();
        if(faces != null && result.getFaces().length > 0){
            FaceDetectResult.FaceInfo face = result.getFaces()[0];
            if(FaceDetectAction.Eye == action){
                if(isBlinkSequence(face)){
                    code = 2000;
                }
            }
        }
        return code;
    }

    private boolean isBlinkSequence(FaceDetectResult.FaceInfo face){
        if(face != null){
            int eyeOpen = face.getCount() >= 1 ? 1 : 0 ;
            // Needs at least 10 samples, an open, closed, open run, and an open ending, e.g.
            // "1111100111". Checked before appending, so this frame counts from the next call.
            if(history.length() >= 10 && history.matches("[0-1]*(1+0+1+)[0-1]*1+")){ //检测是否出现眨眼动作
                return true;
            }
            history += eyeOpen;
        }
        return false;
    }

    /**
     * Call between sessions so an earlier blink does not pass the next check.
     */
    public void reset(){
        history = "";
    }
}
