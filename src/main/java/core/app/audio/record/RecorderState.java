/*
 * Global recorder status kept in public static fields with no setters, so writers assign them
 * directly. getInstance and getRecordStatus both return the same static status object.
 */
package core.app.audio.record;

/**
 * What the voice recorder is doing: the cid of the voice attachment it records and its status
 * (state 1 while recording); both null while nothing records.
 */
public class RecorderState {
    public static String recordingCid;
    public static RecorderState recordStatus;
    public int state;

    public static String getRecordingCid() {
        return recordingCid;
    }

    public static RecorderState getRecordStatus() {
        return recordStatus;
    }

    public int getState() {
        return state;
    }

    /**
     * The recorder's status, null while nothing records.
     */
    public static RecorderState getInstance() {
        return recordStatus;
    }
}
