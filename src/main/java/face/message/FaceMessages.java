/*
 * Defines numeric result codes, a 1000 series for position checks and a 2000 series for action
 * progress. It turns the position codes into localized prompt strings from the app resources.
 */
package face.message;

import android.content.Context;

import com.elnoren.facedetection.R;

import d.g.q.c.AppContext;

public class FaceMessages {
    public static final int CODE_OK               = 1000;
    public static final int CODE_NO_FACE          = 1001;
    public static final int CODE_MULTIPLE_FACES   = 1002;
    public static final int CODE_MOVE_INTO_CIRCLE = 1003;

    public static final int CODE_READY = 2000;
    public static final int CODE_DONE = 2001;


    public static String getMessage(int code) {
        String result = "";

        Context context = AppContext.getInstance().getContext();

        // CODE_OK, the 2000-series codes and any unknown code fall through to an empty string,
        // which callers can treat as no message.
        switch (code) {
            case FaceMessages.CODE_MULTIPLE_FACES:
                result = context.getString(R.string.face_only_one_person);
                break;
            case FaceMessages.CODE_MOVE_INTO_CIRCLE:
                result = context.getString(R.string.face_move_face_into_circle);
                break;
            case FaceMessages.CODE_NO_FACE:
                result = context.getString(R.string.face_no_face_detected);
                break;
        }

        return result;
    }

}
