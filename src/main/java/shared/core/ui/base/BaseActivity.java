/*
 * Base activity for the app's screens, with one hook, getBaseStatusBarColor, for subclasses to
 * override.
 */
package shared.core.ui.base;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The status bar colour a screen asks for; 0 leaves the theme's.
     */
    public int getBaseStatusBarColor() {
        return 0;
    }
}
