/*
 * Shows centered toasts; showLong and showShort use the application context, while
 * showStringResLong uses the caller's context but still reads the text through ResourceUtils.
 */
package com.tortavo.framework.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavo.framework.App;

public class ToastUtils {

    public static void showLong(String str) {
        Toast toast = Toast.makeText(App.requireApplication(), str, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // When the toast's view is a TextView, the text is set on it again; if getView() returns
        // null, the instanceof test fails and this step is skipped.
        if (toast.getView() instanceof TextView) {
            ((TextView) toast.getView()).setText(str);
        }
        toast.show();
    }

    public static void showShort(String str) {
        Toast toast = Toast.makeText(App.requireApplication(), str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (toast.getView() instanceof TextView) {
            ((TextView) toast.getView()).setText(str);
        }
        toast.show();
    }

    public static void showStringResLong(int strId, Context appcontext) {
        // The string is looked up twice, once for makeText and once for the TextView.
        Toast toast = Toast.makeText(appcontext, ResourceUtils.getString(strId), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (toast.getView() instanceof TextView) {
            ((TextView) toast.getView()).setText(ResourceUtils.getString(strId));
        }
        toast.show();
    }
}
