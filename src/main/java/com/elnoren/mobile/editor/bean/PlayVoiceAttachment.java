/*
 * Pairs one Attachment with its list of mark times. Both fields are public, so times, which has no
 * getter, is read directly.
 */
package com.elnoren.mobile.editor.bean;

import com.elnoren.mobile.attachment.Attachment;

import java.util.ArrayList;

/**
 * A voice of a play list with its mark times (seconds).
 */
public class PlayVoiceAttachment {
    public Attachment attachment;
    public ArrayList<Integer> times;

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public void setTimes(ArrayList<Integer> times) {
        this.times = times;
    }
}
