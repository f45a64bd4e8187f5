/*
 * A read-only holder with no setters and no constructor arguments. Its fields keep their defaults
 * (null, false, 0) unless something sets them directly.
 */
package d.g.t.t.l;

/**
 * What a course group's description tells of its class session: the student feedback under way
 * (its id, whether it is on) and when the session started.
 */
public class ChatRoomInfo {
    private String feedbackId;
    private boolean stuFeedback;
    private long startTime;

    public String getFeedbackId() {
        return feedbackId;
    }

    public boolean isStuFeedback() {
        return stuFeedback;
    }

    public long getStartTime() {
        return startTime;
    }
}
