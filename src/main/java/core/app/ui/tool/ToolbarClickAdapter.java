/*
 * Empty implementation of the toolbar action callback, so subclasses override only what they need.
 */
package core.app.ui.tool;

import android.view.View;

import com.elnoren.library.widget.CToolbar;

/**
 * A CToolbar action listener that does nothing until overridden.
 */
public class ToolbarClickAdapter implements CToolbar.OnActionClickListener {
    @Override
    public void onActionClick(CToolbar toolbar, View action) {
    }
}
