/*
 * Provides shared helpers for the punch tests. setUp clears the singletons, static flags, sticky
 * events and reminder database left by earlier tests, signs in a fixed user and selects a
 * department. connectWifi and place set the device's network and location through Robolectric
 * shadows. punch and awaitEnd drive a flow by idling the main looper and feeding the location fix
 * whenever a listener is registered. They read the flow's result as a sticky PunchEvent.
 */
package app.attendance.punch;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.app.mobile.attendance.PunchEvent;
import com.app.mobile.attendance.remind.RemindInfoDao;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a signed-in user and a fresh punch flow per test, the device's Wi-Fi and places,
 * and running a flow to its end.
 */
public class PunchFlow {
    public static final String OFFICE_MAC = "5c:63:bf:10:20:30";

    public static Application setUp() throws Exception {
        PunchManager.instance = null;
        LocationHelper.instance = null;
        // The DAO singleton is reached by reflection because its field is not accessible, and it
        // is closed before being cleared so no open database carries into the next test.
        Field dao = RemindInfoDao.class.getDeclaredField("instance");
        dao.setAccessible(true);
        if (dao.get(null) != null) {
            ((RemindInfoDao) dao.get(null)).close();
            dao.set(null, null);
        }
        PunchHelper.isPunching = false;
        PunchHelper.isFetching = false;
        // Otherwise a sticky event from an earlier flow could end the next flow's wait at once.
        EventBus.getDefault().removeAllStickyEvents();
        Account account = new Account();
        account.setUid("u1001");
        account.setPuid("1001");
        account.setName("Alice");
        AccountManager.getInstance().saveAccount(account);
        // a department without the stand-in's seeded attendance rules
        RuntimeEnvironment.getApplication().getSharedPreferences("attendance_dept", 0).edit().putInt("dept_id", 2).commit();
        return RuntimeEnvironment.getApplication();
    }

    public static void connectWifi(Application app, String ssid, String bssid) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    public static Location place(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current time, as a fresh fix would be.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Starts a flow and runs it to its end, answering its location request with the fix. Null
     * when no flow ended within five seconds.
     */
    public static PunchEvent punch(Application app, Location fix) throws InterruptedException {
        // Cleared first so only the event posted by this flow counts as its end.
        EventBus.getDefault().removeStickyEvent(PunchEvent.class);
        PunchManager.getInstance(app).startPunchFlow();
        return awaitEnd(app, fix);
    }

    public static PunchEvent awaitEnd(Application app, Location fix) throws InterruptedException {
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        // Runs up to 100 rounds of 50 ms, about five seconds, before giving up with null.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            PunchEvent end = EventBus.getDefault().getStickyEvent(PunchEvent.class);
            if (end != null) {
                return end;
            }
            // The fix is sent again each round while listeners remain, since the flow may register
            // one only after an earlier round. A null fix leaves the request unanswered.
            if (fix != null && !locations.getLocationUpdateListeners().isEmpty()) {
                locations.simulateLocation(fix);
            }
            Thread.sleep(50);
        }
        return null;
    }
}
