/*
 * Gathers what a punch needs and decides whether it may be made. It checks the signed-in state and
 * the smart-punch setting, whether Wi-Fi and GPS are on, and whether the last GPS fix lies near
 * the saved office. The device's id, model and system version, the location's address and
 * "lat,lng" text, and the connected Wi-Fi's name and BSSID all feed buildPunchSign. buildPunchSign
 * joins them, with the punch's other fields, into one key-ordered text. The static flags
 * isPunching and isFetching are the flow's shared state, as plain fields with no locking.
 */
package app.attendance.punch;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.baidu.location.BDLocation;
import com.elnoren.mobile.wifi.bean.WiFiBean;
import com.elnoren.study.account.AccountManager;

import java.util.Map;
import java.util.TreeMap;

import d.g.q.c.AppContext;

/**
 * The state and the checks of the punch flow.
 */
public class PunchHelper {
    // How near the office a location counts as at the office, in metres.
    private static final float OFFICE_RANGE = 500;

    // A punch is under way.
    public static boolean isPunching;

    // The day's records are being fetched, or a punch follows them.
    public static boolean isFetching;

    /**
     * [0] the device's id (msign), [1] its model, [2] its system version.
     */
    public static String[] getDeviceInfo() {
        // ANDROID_ID may come back null. It is replaced so the array never holds null.
        String id = Settings.Secure.getString(PunchManager.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return new String[]{id == null ? "" : id, Build.MODEL, "Android " + Build.VERSION.RELEASE};
    }

    /**
     * A punch can only be made for a signed-in user.
     */
    public static boolean isPunchWindowOpen(Context context) {
        return !AccountManager.getInstance().isNotLoggedIn();
    }

    public static boolean isSmartPunchEnabled() {
        // Reads the setting through the app's global context, not a caller's.
        return PunchPrefs.isSmartPunch(AppContext.getInstance().getContext());
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network is asked about. A missing service or network counts as not
        // connected.
        NetworkInfo info = manager == null ? null : manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only GPS counts here; a network-only location setting gives false.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Whether the last known location is within OFFICE_RANGE of the office set in the settings.
     */
    public static boolean isLocationInRange(Context context) {
        // A setting without exactly one comma, including none set, fails the length check below.
        String[] office = PunchPrefs.getOfficeLatLng(context).split(",");
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only GPS's last known fix is used, however old it is. Without location permission
            // this throws SecurityException, which is caught below as out of range.
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (office.length != 2 || last == null) {
                return false;
            }
            float[] distance = new float[1];
            // distanceBetween writes the metres into distance[0]. A fix 300 m from the office
            // gives 300 ≤ 500, which is in range; 600 m is not.
            Location.distanceBetween(last.getLatitude(), last.getLongitude(),
                    Double.parseDouble(office[0]), Double.parseDouble(office[1]), distance);
            return distance[0] <= OFFICE_RANGE;
        } catch (SecurityException | NumberFormatException e) {
            return false;
        }
    }

    /**
     * Appended to the parameters before they are signed.
     */
    public static String getSignKey() {
        return "";
    }

    public static String getAddress(BDLocation location) {
        // A missing location or address gives "", so callers never get null.
        return location == null || location.getAddrStr() == null ? "" : location.getAddrStr();
    }

    /**
     * "latitude,longitude", "" without a location.
     */
    public static String getLatLng(BDLocation location) {
        // For example, latitude 1.5 and longitude 2.25 give "1.5,2.25".
        return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
    }

    /**
     * The connected Wi-Fi; with none, a bean of empty name and address.
     */
    public static WiFiBean getWifiBean(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Connection info is read only while Wi-Fi is connected.
        WifiInfo info = manager == null || !isWifiConnected(context) ? null : manager.getConnectionInfo();
        // Info without a BSSID is treated like no connection.
        if (info == null || info.getBSSID() == null) {
            return new WiFiBean("", "");
        }
        // getSSID may come wrapped in quotes; getWifiName removes them.
        return new WiFiBean(info.getSSID(), info.getBSSID());
    }

    /**
     * The Wi-Fi's name without the quotes Android puts around it.
     */
    public static String getWifiName(WiFiBean bean) {
        String ssid = bean.getSsid();
        // "\"Office\"" becomes Office. A lone "\"" stays as it is, because the length must exceed
        // 1.
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    public static String getWifiMac(WiFiBean bean) {
        // The bean's address as it is; "" when no Wi-Fi was connected.
        return bean.getWifiMacAddress();
    }

    /**
     * The uploaded punch's parameters as "[key=value]" in the order of the keys, with
     * "[sign=officeApp]", as the other requests of the flow are signed.
     */
    public static String buildPunchSign(String address, int automatic, String datetime, String deptId, int duty, int seq,
                                        String device, String msign, String latLng, String uid, String wifiMac, String wifiName) {
        // The TreeMap orders the keys alphabetically, so the text doesn't depend on the order of
        // the puts. Null values are appended as "null".
        Map<String, Object> params = new TreeMap<>();
        params.put("automatic", automatic);
        params.put("clockinAddress", address);
        params.put("clockinLngLat", latLng);
        params.put("datetime", datetime);
        params.put("deptId", deptId);
        params.put("device", device);
        params.put("duty", duty);
        params.put("msign", msign);
        params.put("seq", seq);
        // sign is itself a key, so "[sign=officeApp]" falls between seq and uid in the order.
        params.put("sign", "officeApp");
        params.put("uid", uid);
        params.put("wifiMac", wifiMac);
        params.put("wifiName", wifiName);
        StringBuilder text = new StringBuilder();
        // For example, automatic 1 starts the text as "[automatic=1][clockinAddress=…]" and
        // wifiName ends it.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            text.append('[').append(param.getKey()).append('=').append(param.getValue()).append(']');
        }
        return text.toString();
    }
}
