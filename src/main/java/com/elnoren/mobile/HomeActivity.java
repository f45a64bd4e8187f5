/*
 * Shows the home page fragment in its container.
 */
package com.elnoren.mobile;

import android.os.Bundle;

import app.home.recommend.ui.HomePageFragment;
import shared.core.ui.base.BaseActivity;

/**
 * The launcher: the home page.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // On re-creation the fragment manager restores the old fragment, so adding one only on a
        // fresh start avoids a second copy on top of it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new HomePageFragment()).commit();
        }
    }
}
