/*
 * An underscore followed by the current milliseconds; two calls in the same millisecond return
 * equal suffixes.
 */
package shared.app.imaging.name;

/**
 * A suffix that makes a new file's name differ from the one it was made from.
 */
public class FileNameSuffix {

    public static String create() {
        return "_" + System.currentTimeMillis();
    }
}
