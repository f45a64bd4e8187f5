/*
 * Uses the same hosting pattern as UploadActivity, but for UploadListFragment, which receives only
 * a ShelfDao.
 */
package com.fanzhou.cloud.upload;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;

import app.common.dao.ShelfDao;
import cloud.zallario.ui.UploadListFragment;
import shared.core.ui.base.BaseActivity;

/**
 * Hosts UploadListFragment (the cloud-disk upload list) and hands it its DAO.
 */
public class UploadListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // Skipped on recreation, so the restored fragment is not duplicated.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new UploadListFragment()).commit();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A new DAO is created on each attach, including for fragments restored after recreation.
        if (fragment instanceof UploadListFragment) {
            ((UploadListFragment) fragment).shelfDao = new ShelfDao(this);
        }
    }
}
