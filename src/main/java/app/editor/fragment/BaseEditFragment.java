/*
 * The base for the editor's tool panels, which reach the editor through the activity field.
 */
package app.editor.fragment;

import android.support.v4.app.Fragment;

import com.elnoren.imageeditlibrary.editimage.EditImageActivity;

import app.image.edit.editor.listener.EditResultCallback;

/**
 * A tool panel of the image editor: it works on its host's image and merges its layer into it.
 */
public abstract class BaseEditFragment extends Fragment {
    /**
     * Public and null until assigned, so it must be set before the panel uses its host.
     */
    public EditImageActivity activity;

    /**
     * Draws this tool's layer onto the host's main bitmap and reports to the callback.
     */
    public abstract void applyToBitmap(EditResultCallback callback);
}
