/*
 * Kotlin extension that delegates to ActivityUtils.getActivity, so it throws in the same cases.
 */
package com.tortavo.framework.util

import android.app.Activity
import android.view.View

fun View.getActivity(): Activity = ActivityUtils.getActivity(this)
