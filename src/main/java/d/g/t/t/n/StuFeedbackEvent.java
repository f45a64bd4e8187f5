/*
 * An immutable event that names the chat and the feedback and carries an int status, all fixed at
 * construction. Any status other than 1 means feedback is off.
 */
package d.g.t.t.n;

/**
 * The student feedback of a course chat's class was turned on (status 1) or off.
 */
public class StuFeedbackEvent {
    private final String chatId;
    private final String feedbackId;
    private final int status;

    public StuFeedbackEvent(String chatId, String feedbackId, int status) {
        this.chatId = chatId;
        this.feedbackId = feedbackId;
        this.status = status;
    }

    public String getChatId() {
        return chatId;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public int getStatus() {
        return status;
    }
}
