// Stand-in for RxPermissions (runtime permissions as an RxJava 2 Observable), which Maven Central
// does not serve. Permissions already granted give true at once; otherwise a headless fragment
// asks for them and gives whether all were granted.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "com.tbruyelle.rxpermissions2.RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks at the call, not on subscribe as RxPermissions does, so a result that comes before
     * subscription is lost; no permissions at all give true here, where RxPermissions throws
     * IllegalArgumentException.
     */
    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        Requester requester = (Requester) manager.findFragmentByTag(TAG);
        if (requester == null) {
            requester = new Requester();
            manager.beginTransaction().add(requester, TAG).commitNow();
        }
        return requester.ask(permissions);
    }

    public static class Requester extends Fragment {
        private PublishSubject<Boolean> result;

        Observable<Boolean> ask(String[] permissions) {
            result = PublishSubject.create();
            requestPermissions(permissions, 1);
            return result;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int grant : grantResults) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            if (result != null) {
                result.onNext(granted);
                result.onComplete();
            }
        }
    }
}
