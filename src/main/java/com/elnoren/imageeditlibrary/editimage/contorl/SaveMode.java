/*
 * Holds a single shared instance recording which editor tool is at work; EditImageActivity sets it
 * when a tool opens and resets it to NONE when the tool closes.
 */
package com.elnoren.imageeditlibrary.editimage.contorl;

/**
 * Which tool of the image editor is at work.
 */
public class SaveMode {
    private static final SaveMode INSTANCE = new SaveMode();
    public EditMode editMode = EditMode.NONE;

    public static SaveMode getInstance() {
        return INSTANCE;
    }

    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
    }

    public enum EditMode {
        NONE, PAINT, STICKERS
    }
}
