/*
 * Inflates the home header into a full-width vertical layout and turns taps on its four entries
 * into calls on one OnHeaderClickListener, chosen by view id. Taps are dropped while no listener
 * is set, and setSearchVisible can take the search entry out.
 */
package com.elnoren.mobile.study.home.homepage.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;

/**
 * The head of the home list: the search entry and the shortcuts to resources, courses and micro
 * apps.
 */
public class HomePageHeader extends LinearLayout implements View.OnClickListener {
    private OnHeaderClickListener listener;

    public interface OnHeaderClickListener {
        void onSearchClick();

        void onResourceClick();

        void onCourseClick();

        void onMicroAppClick();
    }

    public HomePageHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Params are set up front, since the view is built in code and gets none from XML.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_home_page_header, this, true);
        findViewById(R.id.tvHomeSearch).setOnClickListener(this);
        findViewById(R.id.tvHomeResources).setOnClickListener(this);
        findViewById(R.id.tvHomeCourses).setOnClickListener(this);
        findViewById(R.id.tvHomeMicroApp).setOnClickListener(this);
    }

    public void setSearchVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the other entries close up the space.
        findViewById(R.id.tvHomeSearch).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnHomeHeaderClickListener(OnHeaderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.tvHomeSearch) {
            listener.onSearchClick();
        } else if (v.getId() == R.id.tvHomeResources) {
            listener.onResourceClick();
        } else if (v.getId() == R.id.tvHomeCourses) {
            listener.onCourseClick();
        } else {
            // Only the four entries have this listener, so the remaining id is the micro app
            // entry.
            listener.onMicroAppClick();
        }
    }
}
