/*
 * Opens the Wi-Fi punch-clock screen from the stored activity whatever the payload says.
 * FLAG_ACTIVITY_NEW_TASK lets it start even when the stored context is not an activity's own task.
 */
package app.web.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.wifi.WiFiPunchMainActivity;
import com.fanzhou.ui.WebClient;

import app.core.mobile.web.JsProtocol;

@JsProtocol(name = "CLIENT_OPEN_WIFIPUNCHCLOCK")
public class WifiPunchClient extends JsProtocalExecutor {
    public Activity activity;

    public WifiPunchClient(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.activity = activity;
    }

    @Override
    public void handle(String jsonData) {
        Intent intent = new Intent(activity, WiFiPunchMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
