// Stand-in for the iFlytek speech SDK: a failed recognition, with the host recogniser's error code.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    /**
     * Here the code is kept only in the message text; iFlytek's SpeechError also gives it through
     * getErrorCode().
     */
    public SpeechError(int errorCode) {
        super("speech recognition error " + errorCode);
    }
}
