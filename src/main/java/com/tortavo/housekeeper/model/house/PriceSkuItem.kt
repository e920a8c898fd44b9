/*
 * Groups price combos under a month span bounded by minMonth and maxMonth.
 */
package com.tortavo.housekeeper.model.house

import com.google.gson.annotations.SerializedName

/**
 * Only priceCombo lacks a default, and it may be null.
 */
data class PriceSkuItem(
    @SerializedName("max_month")val maxMonth: Int = 0,
    @SerializedName("price_combo")val priceCombo: List<PriceComboItem>?,
    @SerializedName("min_month")val minMonth: Int = 0
)
