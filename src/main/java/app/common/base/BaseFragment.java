/*
 * Adds lookups of the app's resource ids by name and type, resolved against the host activity's
 * package at call time.
 */
package app.common.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The base of the app's support fragments, with look-ups of resources by name.
 */
public class BaseFragment extends Fragment {

    private int getId(String name, String type) {
        // getIdentifier returns 0 for an unknown name, and getActivity() is null once the fragment
        // is detached, so these lookups need an attached fragment.
        return getResources().getIdentifier(name, type, getActivity().getPackageName());
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public int getViewId(String name) {
        return getId(name, "id");
    }

    public int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public String getStringByName(String name) {
        // An unknown name gives id 0, which getString rejects by throwing
        // Resources.NotFoundException.
        return getString(getId(name, "string"));
    }

    public View findView(View parent, int id) {
        return parent.findViewById(id);
    }
}
