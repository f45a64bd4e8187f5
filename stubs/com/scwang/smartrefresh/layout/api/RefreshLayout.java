// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served): its RefreshLayout interface.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
