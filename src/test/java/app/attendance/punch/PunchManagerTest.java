/*
 * Runs whole punch flows through PunchFlow against a StandInServer and checks what they send,
 * store and show. It covers Wi-Fi punches without rules, where the time of day picks clock-in or
 * clock-out, and rule-driven punches by distance from the office. It also covers flows that end
 * without a punch when the location is missing or far away or the upload fails, the conditions for
 * a flow to start, and how a punch resets reminders and arms the next alarm. Each test starts with
 * a new server and reset state.
 */
package app.attendance.punch;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.location.LocationManager;

import com.app.mobile.attendance.PunchEvent;
import com.app.mobile.attendance.remind.RemindInfoDao;
import com.app.common.StorageUtils;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PunchManagerTest {
    /**
     * The tests treat these as the office. A place 0.1 degree of latitude away, about 11 km, is
     * expected to end without a punch, while 0.001 degree of longitude still punches.
     */
    private static final double OFFICE_LAT = 30.2741;
    private static final double OFFICE_LNG = 120.1551;

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = PunchFlow.setUp();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private List<Map<String, String>> punches() {
        return server.records("punch");
    }

    @Test
    public void withoutRulesOfficeWifiPunchesInBeforeNoonOutAfter() throws Exception {
        PunchFlow.connectWifi(app, "Office", PunchFlow.OFFICE_MAC);
        PunchEvent end = PunchFlow.punch(app, PunchFlow.place(0, 0));

        assertTrue(end.isSuccess());
        Map<String, String> punch = punches().get(0);
        // Asks the same helper for the time of day, so the expected values match whichever side of
        // noon the test runs on: seq 1 with duty 1 when in, seq 4 with duty 2 when out.
        boolean in = TimeUtils.isPunchInTime(app);
        assertEquals(in ? "1" : "4", punch.get("seq"));
        assertEquals(in ? "1" : "2", punch.get("duty"));
        assertEquals("Office", punch.get("wifiName"));
        assertEquals(PunchFlow.OFFICE_MAC, punch.get("wifiMac"));
        assertEquals("1001", punch.get("uid"));
        assertEquals("1", punch.get("automatic"));
        assertEquals(32, punch.get("enc").length());
        // The punch time sent to the server must equal the last punch time kept in preferences.
        assertEquals(Long.parseLong(punch.get("clockinDate")), PunchPrefs.getLastPunchTime(app));
        String text = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0)
                .extras.getString("android.text");
        assertEquals(in ? "上班打卡成功" : "下班打卡成功", text);
        assertTrue(new String(Files.readAllBytes(new File(StorageUtils.appDir, "log/quickPunch.log").toPath()),
                StandardCharsets.UTF_8).contains(text));
    }

    @Test
    public void rulesPunchTheSlotsInTurnByPlaceThenStop() throws Exception {
        Map<String, String> rules = new HashMap<>();
        rules.put("deptId", "2");
        rules.put("scheduleNum", "1");
        // due all day: in up to 23:59, out from 00:00
        rules.put("clockinTimes", "23:59,00:00");
        server.keep("attendanceRules", rules);

        // The first flow takes the in slot and the second the out slot, while the third finds both
        // done and ends without punching.
        assertTrue(PunchFlow.punch(app, PunchFlow.place(OFFICE_LAT, OFFICE_LNG + 0.001)).isSuccess());
        assertTrue(PunchFlow.punch(app, PunchFlow.place(OFFICE_LAT, OFFICE_LNG)).isSuccess());
        assertFalse(PunchFlow.punch(app, PunchFlow.place(OFFICE_LAT, OFFICE_LNG)).isSuccess());

        assertEquals(2, punches().size());
        assertEquals("1", punches().get(0).get("seq"));
        assertEquals("1", punches().get(0).get("duty"));
        // No Wi-Fi is connected here, so the place alone decides and the MAC is sent empty.
        assertEquals("", punches().get(0).get("wifiMac"));
        // Expected as latitude then longitude, joined by a comma.
        assertEquals(OFFICE_LAT + "," + (OFFICE_LNG + 0.001), punches().get(0).get("clockinLngLat"));
        assertEquals("4", punches().get(1).get("seq"));
        assertEquals("2", punches().get(1).get("duty"));
    }

    @Test
    public void noLocationOrAwayFromOfficeEndsWithoutPunch() throws Exception {
        // With both providers off no fix can come, and a null fix means awaitEnd never answers, so
        // the flow has to end on its own.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(PunchFlow.punch(app, null).isSuccess());

        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertFalse(PunchFlow.punch(app, PunchFlow.place(OFFICE_LAT + 0.1, OFFICE_LNG)).isSuccess());

        assertTrue(punches().isEmpty());
        // Both flags are expected back at false once a flow ends without a punch.
        assertFalse(PunchHelper.isPunching || PunchHelper.isFetching);
    }

    @Test
    public void failedOrEmptyUploadEndsFlowAndNextFlowPunches() throws Exception {
        PunchFlow.connectWifi(app, "Office", PunchFlow.OFFICE_MAC);
        // A 500 from the submit endpoint must end the flow without success.
        server.route("/attendance/clockin/submit", request -> StandInServer.Response.status(500, "busy"));
        assertFalse(PunchFlow.punch(app, PunchFlow.place(0, 0)).isSuccess());
        // A restarted server is expected to answer the submit normally again, so this is the only
        // stored punch.
        restartServer();
        assertTrue(PunchFlow.punch(app, PunchFlow.place(0, 0)).isSuccess());
        assertEquals(1, punches().size());

        restartServer();
        // An empty JSON body counts as a failed upload, and the flow must still end with an event
        // instead of hanging.
        server.route("/attendance/clockin/submit", request -> StandInServer.Response.json(""));
        PunchEvent end = PunchFlow.punch(app, PunchFlow.place(0, 0));
        assertNotNull(end);
        assertFalse(end.isSuccess());
        assertFalse(PunchHelper.isPunching || PunchHelper.isFetching);
    }

    private void restartServer() throws Exception {
        StandInServer.stop();
        server = StandInServer.start();
    }

    @Test
    public void flowStartsOnlyForSignedInUserAndWithSmartPunchAtOffice() throws Exception {
        // An account without ids counts as signed out, so no fetch starts.
        AccountManager.getInstance().saveAccount(new com.elnoren.study.account.Account());
        PunchManager.getInstance(app).startPunchFlow();
        assertFalse(PunchHelper.isFetching);

        // Resets state and signs in again before testing the smart punch condition.
        PunchFlow.setUp();
        app.getSharedPreferences("punch_prefs", 0).edit().putBoolean("smart_punch", true)
                .putString("office_lat_lng", OFFICE_LAT + "," + OFFICE_LNG).apply();
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                PunchFlow.place(OFFICE_LAT + 0.1, OFFICE_LNG));
        // With smart punch on and the last known place 0.1 degree away, the flow does not start.
        // At the office it starts and isFetching turns true.
        PunchManager.getInstance(app).startPunchFlow();
        assertFalse(PunchHelper.isFetching);

        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                PunchFlow.place(OFFICE_LAT, OFFICE_LNG));
        PunchManager.getInstance(app).startPunchFlow();
        assertTrue(PunchHelper.isFetching);
        assertTrue(PunchFlow.awaitEnd(app, PunchFlow.place(OFFICE_LAT, OFFICE_LNG)).isSuccess());
    }

    @Test
    public void punchResetsDoneRemindersAndArmsTheNextWhichGoesOff() throws Exception {
        // Reminder 1 starts with operation 3 and is expected back at 0 after a punch, with exactly
        // one alarm then scheduled.
        insertReminder(1, "08:30", 3);
        insertReminder(2, "18:00", 0);
        PunchFlow.connectWifi(app, "Office", PunchFlow.OFFICE_MAC);
        assertTrue(PunchFlow.punch(app, PunchFlow.place(0, 0)).isSuccess());

        assertEquals(0, RemindInfoDao.getInstance(app).query("1001").get(0).getOperation());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        // Delivers the alarm's saved intent by hand, as the system would when the alarm fires.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new PunchReminder().onReceive(app, fired);
        assertEquals("该打卡了", shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(PunchNotifier.REMIND_ID).extras.getString("android.text"));
        assertTrue(new File(StorageUtils.appDir, "log/punchReminder.log").exists());
        // After going off, the reminder still leaves exactly one alarm scheduled.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    private long insertReminder(int type, String time, int operation) {
        ContentValues values = new ContentValues();
        values.put("puid", "1001");
        values.put("remind_type", type);
        values.put("remind_time", time);
        values.put("operation", operation);
        return RemindInfoDao.getInstance(app).getWritableDatabase().insert(RemindInfoDao.TABLE, null, values);
    }
}
