/*
 * Button that counts down once per second after startCountdown, staying disabled and showing the
 * remaining seconds, then restores the given text. The countdown's subscription is disposed on
 * restart, on reset and when the button is detached from the window.
 */
package com.braratro.framework.view

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import android.widget.EditText
import com.tortavo.framework.util.RxUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class TimerButton : AppCompatButton {
    var rlEt: EditText? = null

    private var disposable: Disposable? = null
    /**
     * While this is true, setEnabled always disables the button, so outside calls cannot re-enable
     * it mid-countdown.
     */
    private var counting = false

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attributeSet: AttributeSet) : super(ctx, attributeSet)
    constructor(ctx: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(ctx, attributeSet, defStyleAttr)

    fun startCountdown(seconds: Long, realText: String) {
        RxUtils.dispose(disposable)
        disposable = Observable.interval(1, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            val tick = it
            // interval emits 0, 1, 2 and so on, starting one second after subscribing; with
            // seconds = 3 the text shows 3s, 2s, 1s, and tick 3 resets.
            if (seconds - tick > 0) {
                counting = true
                setEnabled(false)
                setText((seconds - tick).toString() + "s")
            } else {
                resetWithText(realText)
            }
        }
    }

    fun setRelationView(rlEt: EditText) {
        this.rlEt = rlEt
    }

    override fun setEnabled(enabled: Boolean) {
        if (!counting) {
            super.setEnabled(enabled)
        } else {
            super.setEnabled(false)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        RxUtils.dispose(disposable)
    }

    fun resetWithText(realText: String) {
        RxUtils.dispose(disposable)
        // Cleared before setEnabled so the override passes the value through; the button is
        // enabled when the text of rlEt converts to a non-empty string.
        counting = false
        setEnabled(rlEt?.text.toString().length > 0)
        setText(realText)
    }

}
