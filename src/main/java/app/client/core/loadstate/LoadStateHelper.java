/*
 * Creates a LoadStateFragment and puts it in a container in place of what was there. The host
 * becomes its retry listener when it implements OnRetryListener.
 */
package app.client.core.loadstate;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Puts a LoadStateFragment (loading, or an error to tap for a retry) over a screen's content.
 */
public class LoadStateHelper {

    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * Shows the loading state in the container; a tap on an error goes to the host when it is an
     * OnRetryListener.
     */
    public static LoadStateFragment attach(Fragment host, FragmentManager fm, int containerId) {
        LoadStateFragment fragment = new LoadStateFragment();
        if (host instanceof OnRetryListener) {
            fragment.setOnRetryListener((OnRetryListener) host);
        }
        // commitNow applies the replace synchronously, so the fragment is already added when
        // attach returns and the caller can use it at once.
        fm.beginTransaction().replace(containerId, fragment).commitNow();
        return fragment;
    }
}
