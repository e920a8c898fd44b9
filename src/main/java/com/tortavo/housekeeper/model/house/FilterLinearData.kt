package com.tortavo.housekeeper.model.house

import com.google.gson.annotations.SerializedName

/**
 * 筛选数据ORM源
 */
data class FilterLinearData(val name: String,
                            val type: String,
                            @SerializedName("list")
                            val filters: List<FilterCell>)
