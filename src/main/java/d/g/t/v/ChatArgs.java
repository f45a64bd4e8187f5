/*
 * String keys and int codes that chat screens pass on in their arguments. The codes go under
 * KEY_CHAT_TYPE and KEY_FROM.
 */
package d.g.t.v;

/**
 * Keys and values of the arguments that chat screens hand on.
 */
public class ChatArgs {
    /**
     * VALUE_CONTACT_PERSON (1) and CHAT_TYPE_SINGLE through CHAT_TYPE_CLASS (2 to 5) share this
     * key without overlapping.
     */
    public static final String KEY_CHAT_TYPE = "chatType";
    /**
     * A chat type: picking contact persons.
     */
    public static final int VALUE_CONTACT_PERSON = 1;
    /**
     * Holds FROM_COURSE_CHAT.
     */
    public static final String KEY_FROM = "from";
    /**
     * Chat types: one person, a course's group, a lesson's, a class's.
     */
    public static final int CHAT_TYPE_SINGLE = 2;
    public static final int CHAT_TYPE_COURSE = 3;
    public static final int CHAT_TYPE_LESSON = 4;
    public static final int CHAT_TYPE_CLASS = 5;
    /**
     * Where a screen was opened from: the course chat.
     */
    public static final int FROM_COURSE_CHAT = 1;
}
