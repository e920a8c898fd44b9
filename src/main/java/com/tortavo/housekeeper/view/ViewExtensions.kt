/*
 * Two extension functions turn listener interfaces into lambdas: one for EditText text changes and
 * one for BaseAdapter item clicks.
 */
package com.tortavo.housekeeper.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.tortavo.housekeeper.manager.BaseAdapter

fun EditText.setTextChangeHandler(body: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Runs on every edit with the whole current text; a null s reaches body as the string
        // "null".
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            body(s.toString())
        }

    })
}

fun <T> BaseAdapter<T>.setItemClickHandler(body: (Int, View, T) -> Unit) {
    this.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<T> {
        override fun onItemClick(index: Int, view: View, item: T) {
            // Passes the adapter's index, view and item to the lambda unchanged.
            body(index, view, item)
        }
    })
}
