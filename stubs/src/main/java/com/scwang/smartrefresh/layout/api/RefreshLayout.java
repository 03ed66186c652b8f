/*
 * Stand-in for SmartRefreshLayout's RefreshLayout: what a refresh listener is handed.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    boolean autoRefresh();

    RefreshLayout finishRefresh(int delayed);
}
