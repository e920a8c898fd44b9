/*
 * Stand-in for OnRefreshListener of SmartRefreshLayout 1.0.5 (com.scwang.smartrefresh), which no
 * registry here serves. Called when a pull down past the trigger distance starts a refresh.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
