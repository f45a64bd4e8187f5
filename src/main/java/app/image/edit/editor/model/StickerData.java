package app.image.edit.editor.model;

/**
 * A sticker kept by the sticker panel.
 */
public class StickerData {
}
