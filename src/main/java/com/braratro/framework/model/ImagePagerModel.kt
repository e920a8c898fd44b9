/*
 * Carries the starting page index, the image list and whether to show a delete control across a
 * Parcel, so it can travel inside a fragment's arguments Bundle.
 */
package com.braratro.framework.model

import android.os.Parcel
import android.os.Parcelable

data class ImagePagerModel(val curPosition: Int = 0, val imgList: List<String>,
                           val showDel: Boolean = false) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.createStringArrayList(),
            parcel.readByte() != 0.toByte()) {
    }

    /**
     * Write order (int, string list, byte) must match the read order in the Parcel constructor, or
     * the fields come back mixed up.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(curPosition)
        parcel.writeStringList(imgList)
        parcel.writeByte(if (showDel) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImagePagerModel> {
        override fun createFromParcel(parcel: Parcel): ImagePagerModel {
            return ImagePagerModel(parcel)
        }

        override fun newArray(size: Int): Array<ImagePagerModel?> {
            return arrayOfNulls(size)
        }
    }
}
