/*
 * Liveness actions, each holding the prompt text shown to the user; only the eye action is
 * defined.
 */
package com.elnoren.facedetection.opencv;

/**
 * A liveness action the user is asked to do, with its prompt.
 */
public enum FaceDetectAction {
    Eye("请眨眨眼");

    private final String desc;

    FaceDetectAction(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
