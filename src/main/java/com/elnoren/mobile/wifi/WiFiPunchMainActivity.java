/*
 * Registers with the default EventBus, starts PunchManager's punch flow, and writes each
 * PunchEvent into the status text until the screen is destroyed.
 */
package com.elnoren.mobile.wifi;

import android.os.Bundle;
import android.widget.TextView;

import com.app.mobile.attendance.PunchEvent;
import com.elnoren.mobile.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.attendance.punch.PunchManager;
import shared.core.ui.base.BaseActivity;

/**
 * The Wi-Fi punch screen: starts the quick punch flow and shows how it goes.
 */
public class WiFiPunchMainActivity extends BaseActivity {
    private TextView tvPunchStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_punch_main);
        tvPunchStatus = findViewById(R.id.tvPunchStatus);
        // Registering before the flow starts means events posted as soon as it begins are not
        // missed.
        EventBus.getDefault().register(this);
        PunchManager.getInstance(this).startPunchFlow();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPunchEvent(PunchEvent event) {
        // isStarted is checked first, so a started event shows running whatever its success flag;
        // otherwise the success flag picks success or failed.
        tvPunchStatus.setText(event.isStarted() ? R.string.punch_running
                : event.isSuccess() ? R.string.punch_success : R.string.punch_failed);
    }
}
