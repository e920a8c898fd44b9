package com.tortavo.framework.util

import io.reactivex.disposables.Disposable

/**
 * Disposes unless already disposed.
 */
fun Disposable.disposeIfNeeded() {
    if (!isDisposed) {
        dispose()
    }
}
