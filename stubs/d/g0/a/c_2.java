// Stand-in for RxPermissions under the names one caller uses (class c_2, request d); see
// com.tbruyelle.rxpermissions2.RxPermissions.
package d.g0.a;

import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

public class c_2 extends RxPermissions {

    public c_2(FragmentActivity activity) {
        super(activity);
    }

    public Observable<Boolean> d(String... permissions) {
        return request(permissions);
    }
}
