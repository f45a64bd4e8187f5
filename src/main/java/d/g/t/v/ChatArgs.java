package d.g.t.v;

/**
 * Keys and values of the arguments that chat screens hand on.
 */
public class ChatArgs {
    public static final String KEY_CHAT_TYPE = "chatType";
    /**
     * A chat type: picking contact persons.
     */
    public static final int VALUE_CONTACT_PERSON = 1;
}
