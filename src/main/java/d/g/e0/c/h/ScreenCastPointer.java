/*
 * Singleton holding the current pointer mode; setPointerMode stores the value without checking its
 * range.
 */
package d.g.e0.c.h;

/**
 * The pointer shown on the cast screen: 0 none, 1 a laser dot, 2 a spotlight.
 */
public class ScreenCastPointer {
    private static final ScreenCastPointer INSTANCE = new ScreenCastPointer();

    private int pointerMode;

    public static ScreenCastPointer getInstance() {
        return INSTANCE;
    }

    public void setPointerMode(int pointerMode) {
        this.pointerMode = pointerMode;
    }
}
