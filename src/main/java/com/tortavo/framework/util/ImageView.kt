/*
 * Extension shortcuts on ImageView: URL loading as plain, rounded or circular images goes to
 * ImageLoader, and drawable resources are resolved through ResourceUtils.
 */
package com.tortavo.framework.util

import android.support.annotation.DrawableRes
import android.widget.ImageView

fun ImageView.loadImage(url: String?) {
    ImageLoader.loadImage(this,url)
}


fun ImageView.loadImage(url: String?, cornerRadius: Int) {
    ImageLoader.loadRoundedImage(this,cornerRadius,url)
}

fun ImageView.loadImage(url: String?, circle: Boolean) {
    ImageLoader.loadCircleImage(this,url,circle)
}

fun ImageView.setImageResource(@DrawableRes resId:Int){
    setImageDrawable(ResourceUtils.getDrawable(resId))
}
