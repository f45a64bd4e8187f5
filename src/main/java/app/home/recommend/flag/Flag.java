/*
 * Holds a mutable enabled flag that is set at construction.
 */
package app.home.recommend.flag;

public class Flag {
    public boolean enabled;

    public Flag(boolean enabled) {
        this.enabled = enabled;
    }
}
