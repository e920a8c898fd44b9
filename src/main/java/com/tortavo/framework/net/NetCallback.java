/*
 * Receives a request's result: onSuccess or onError, followed by onFinish in both cases.
 */
package com.tortavo.framework.net;

import com.tortavo.framework.model.NetStatus;

/**
 * 网络请求结果回调
 */
public interface NetCallback<T> {
    void onSuccess(T t);

    void onError(NetStatus status);

    /**
     * 请求结束时调用，无论成功或失败
     */
    void onFinish();
}
