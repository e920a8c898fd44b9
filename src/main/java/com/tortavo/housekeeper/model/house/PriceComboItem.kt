/*
 * Describes one price option: fees, payment and deposit month counts, mapped from snake_case JSON.
 */
package com.tortavo.housekeeper.model.house

import com.google.gson.annotations.SerializedName

/**
 * price and penalbond lack SerializedName, so their JSON keys equal their names.
 */
data class PriceComboItem(
        @SerializedName("net_fee")val netFee: Double = 0.0,
        @SerializedName("payment_month")val paymentMonth: Int = 0,
        @SerializedName("service_price")val servicePrice: Double = 0.0,
        val price: Double = 0.0,
        @SerializedName("deposit_month")val depositMonth: Int = 0,
        val penalbond: Double = 0.0

)
