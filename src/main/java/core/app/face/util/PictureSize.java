/*
 * Immutable width and height of a camera's pictures, in pixels; both values are fixed when the
 * object is made.
 */
package core.app.face.util;

/**
 * The size of the pictures a camera takes, in pixels.
 */
public class PictureSize {
    private final int width;
    private final int height;

    public PictureSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
