// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served): its RefreshLayout interface,
// under the name its callers use.
package d.d0.a.b.b;

public interface j_2 {
}
