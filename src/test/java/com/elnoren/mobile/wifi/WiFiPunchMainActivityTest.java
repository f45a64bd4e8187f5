/*
 * Checks that opening WiFiPunchMainActivity while connected to the office Wi-Fi completes a punch.
 * PunchFlow prepares the application and the Wi-Fi connection and waits for the flow to finish at
 * a given place. The test then reads the status text and the punch record the server stored.
 */
package com.elnoren.mobile.wifi;

import android.app.Application;
import android.widget.TextView;

import com.elnoren.mobile.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.attendance.punch.PunchFlow;
import server.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WiFiPunchMainActivityTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void openingTheScreenPunchesAtTheOfficeWifi() throws Exception {
        StandInServer server = StandInServer.start();
        // The server must be running and PunchFlow set up before the connection is faked and the
        // activity is built, because opening the screen starts the punch.
        Application app = PunchFlow.setUp();
        PunchFlow.connectWifi(app, "Office", PunchFlow.OFFICE_MAC);

        WiFiPunchMainActivity activity = Robolectric.buildActivity(WiFiPunchMainActivity.class).setup().get();
        // Blocks until the punch flow reports its end for place(0, 0), so the assertions below see
        // the final state.
        PunchFlow.awaitEnd(app, PunchFlow.place(0, 0));

        assertEquals("打卡成功", ((TextView) activity.findViewById(R.id.tvPunchStatus)).getText().toString());
        // The server's first punch record carries the connected network's MAC address.
        assertEquals(PunchFlow.OFFICE_MAC, server.records("punch").get(0).get("wifiMac"));
    }
}
