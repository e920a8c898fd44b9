/*
 * Enables two buttons from the contents of two text fields. The first button follows whether the
 * first field holds non-blank text that passes isPhoneNumber, and the second follows whether both
 * fields are non-blank. bindListeners subscribes to each field's text changes.
 */
package com.tortavo.housekeeper.manager

import android.widget.Button
import android.widget.EditText
import com.tortavo.framework.util.isPhoneNumber
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

/**
 * 输入监听，改变按钮状态
 */
class ButtonStateBinder(private val firstInput: EditText,
                        private val secondInput: EditText,
                        val firstButton: Button,
                        val secondButton: Button) {

    fun bindListeners() {
        val first = RxTextView.textChanges(firstInput)
        // combineLatest waits until both fields have emitted. RxTextView emits each field's
        // current text on subscribe, so both buttons get a state right away.
        val second = RxTextView.textChanges(secondInput)

        // 1.第一个edittext不为空时监听
        first.map(NonBlankTextMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { firstButton.isEnabled = it }

        // 2.两个edittext都不为空的时候监听
        Observable
                .combineLatest(first,second, BothNonBlankCombiner)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { secondButton.isEnabled = it }
    }

    /**
     * 输入不为空且符合规则的edittext mapper，形参Function
     */
    private object NonBlankTextMapper: Function<CharSequence,Boolean> {
        /**
         * Trims before checking, so "   " disables the button; isNotEmpty short-circuits before
         * isPhoneNumber runs.
         */
        override fun apply(t: CharSequence) = t.toString().trim().run { isNotEmpty() && isPhoneNumber() }
    }


    /**
     * 输入都不为空edittext的 combiner
     */
    private object BothNonBlankCombiner: BiFunction<CharSequence, CharSequence, Boolean> {
        /**
         * No phone check here, only non-blank after trimming.
         */
        override fun apply(t1: CharSequence, t2: CharSequence) = t1.toString().trim().isNotEmpty() && t2.toString().trim().isNotEmpty()
    }
}
