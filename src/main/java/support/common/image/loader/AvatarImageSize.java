/*
 * An ImageSize whose width and height go straight to the base constructor, adding nothing of its
 * own.
 */
package support.common.image.loader;

import app.common.image.loader.ImageSize;

/**
 * The size an image is decoded at, as the gallery asks for it.
 */
public class AvatarImageSize extends ImageSize {

    public AvatarImageSize(int width, int height) {
        super(width, height);
    }
}
