/*
 * Stand-in for the RefreshLayout interface of SmartRefreshLayout 1.0.5 (com.scwang.smartrefresh),
 * which no registry here serves. This app only passes it to its listeners; SmartRefreshLayout
 * implements it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
