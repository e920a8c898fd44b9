package com.tortavo.housekeeper.manager

import com.tortavo.framework.util.PhoneUtils
import com.tortavo.housekeeper.model.params.SeeParams
import com.tortavo.housekeeper.model.params.SignRoomInfo
import com.tortavo.housekeeper.model.params.SignUserInfo
import com.tortavo.housekeeper.view.CredentialsView
import com.tortavo.housekeeper.view.RoomInView

/**
 * Returns true when a required field is missing or the phone number is not valid,
 * false when all fields are filled in.
 */
fun SeeParams.isSeeParamsInvalid(): Boolean {
    // For gender, preorder_time and sourcechannel_id, a zero value counts as not filled in.
    if (gender == 0) {
        return true
    }

    if (preorder_time == 0L) {
        return true
    }

    if (house_code.isNullOrEmpty()) {
        return true
    }

    if (tentant_name.isNullOrEmpty()) {
        return true
    }

    if (sourcechannel_id == 0) {
        return true
    }

    // The empty check runs first, so PhoneUtils never receives a null or empty number.
    if (tentant_phone.isNullOrEmpty() ||
            !PhoneUtils.isPhoneNumber(tentant_phone)) {
        return true
    }

    return false
}

/**
 * Returns the view's userPic unchanged.
 */
fun CredentialsView.extractUserPic(): SignUserInfo.UserPic {
    return userPic
}

fun RoomInView.extractRoomPic(): SignRoomInfo.RoomPic {
    return roomPic
}
