/*
 * Maps FaceDetectResults to FaceMessages codes for a liveness check. checkPosition accepts exactly
 * one face lying wholly inside the guide rect. checkAction records eye-open frames in history and
 * reports readiness once a blink pattern appears. history persists across calls until reset clears
 * it.
 */
package face.opencv;

import android.graphics.RectF;

import com.elnoren.facedetection.opencv.FaceDetectAction;

import face.message.FaceMessages;

public class LivenessJudge{

    /**
     * One character per recorded frame: '1' when the face had at least one eye rect, '0'
     * otherwise.
     */
    public String history = "";

    public LivenessJudge(){ }

    public int checkPosition(FaceDetectResult result, RectF guideRect){
        int count = result.getCount();
        if(count == 0){ //没有脸
            return FaceMessages.CODE_NO_FACE;
        }else if(count == 1){
            if(result.getFaces() != null && result.getFaces().length > 0){
                FaceDetectResult.FaceInfo face = result.getFaces()[0];
                RectF faceRect = face.getRect();
                if(faceRect != null){
                    if(guideRect.contains(faceRect)){ //允许脸太小但不允许脸太大
                        return FaceMessages.CODE_OK; //脸在区域内
                    }
                }
            }
            return FaceMessages.CODE_MOVE_INTO_CIRCLE; //脸超出区域
        }else{
            return FaceMessages.CODE_MULTIPLE_FACES; //多张脸
        }
    }

    /**
     * Returns CODE_READY only for the Eye action when the first face completes a blink sequence;
     * anything else gives CODE_DONE.
     */
    public int checkAction(FaceDetectResult result){
        int code = FaceMessages.CODE_DONE;
        FaceDetectAction action = result.getAction();
        FaceDetectResult.FaceInfo faces[] = result.getFaces();
        if(faces != null && result.getFaces().length > 0){
            FaceDetectResult.FaceInfo face = result.getFaces()[0];
            if(FaceDetectAction.Eye == action){
                if(isBlinkSequence(face)){
                    code = FaceMessages.CODE_READY;
                }
            }
        }
        return code;
    }

    private boolean isBlinkSequence(FaceDetectResult.FaceInfo face){
        if(face != null){
            int eyeOpen = face.getCount() >= 1 ? 1 : 0 ;
            // Tested before the current frame is appended, so a frame counts only from the next
            // call; e.g. "1111100111" matches (open, closed, open, ending open). After a match
            // history stops growing, so later calls keep returning true until reset.
            if(history.length() >= 10 && history.matches("[0-1]*(1+0+1+)[0-1]*1+")){ //检测是否出现眨眼动作
                return true;
            }
            history += eyeOpen;
        }
        return false;
    }

    public void reset(){
        history = "";
    }
}
