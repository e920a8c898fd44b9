/*
 * Delivers one chosen item of type T to the caller through onSelect.
 */
package com.tortavo.framework.callback;

/**
 * 单项选择回调
 */
public interface SelectCallback<T> {
    void onSelect(T t);
}
