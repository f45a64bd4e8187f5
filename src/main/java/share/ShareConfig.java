package share;

/**
 * Global mutable settings: a flag that starts true and a string that starts empty.
 */
public class ShareConfig {
    public static boolean enabled = true;
    public static String lastValue = "";
}
