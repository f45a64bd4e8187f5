/*
 * Shows UploadFragment in the shared fragment container and injects the shelf and book DAOs into
 * it as it attaches.
 */
package com.fanzhou.cloud.upload;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;

import app.common.dao.BookDao;
import app.common.dao.ShelfDao;
import cloud.zallario.ui.UploadFragment;
import shared.core.ui.base.BaseActivity;

/**
 * Hosts UploadFragment (pick local books to upload) and hands it its DAOs.
 */
public class UploadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new UploadFragment()).commit();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // This also runs for restored fragments, so the DAOs are set on every attach and not only
        // after the add above.
        if (fragment instanceof UploadFragment) {
            ((UploadFragment) fragment).shelfDao = new ShelfDao(this);
            ((UploadFragment) fragment).bookDao = new BookDao(this);
        }
    }
}
