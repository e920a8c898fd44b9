/*
 * Disposes an RxJava subscription without a null check in the caller, so a field that was never
 * assigned can be passed as it is.
 */
package com.tortavo.framework.util;

import io.reactivex.disposables.Disposable;

public class RxUtils {

    /**
     * null 或已取消的不做处理
     */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
