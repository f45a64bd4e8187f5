/*
 * Callbacks fired as a tool's edit starts, is cancelled or finished, and ends.
 */
package app.image.edit.editor.listener;

/**
 * The steps of one edit with a tool of the image editor.
 */
public interface EditOperationListener {
    void onEditStart();

    void onEditCancel();

    void onEditFinish();

    void onEditEnd();
}
