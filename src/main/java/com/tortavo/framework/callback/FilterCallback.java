/*
 * Delivers one result value of type T to the caller through onSelect.
 */
package com.tortavo.framework.callback;

/**
 * 筛选结果回调
 */
public interface FilterCallback<T> {
    void onSelect(T t);
}
