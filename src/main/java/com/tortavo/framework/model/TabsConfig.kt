package com.tortavo.framework.model

/**
 * selectColor and normalColor apply to every tab in tbs alike.
 */
data class TabsConfig(
    var tbs: List<TabConfig>,
    var selectColor: Int,
    var normalColor: Int
)
