// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served): its OnRefreshListener,
// under the name its callers use.
package d.d0.a.b.e;

import android.support.annotation.NonNull;

import d.d0.a.b.b.j_2;

public interface d_2 {
    void onRefresh(@NonNull j_2 refreshLayout);
}
