package com.tortavo.framework.model

/**
 * selectColor and normalColor apply to every tab in tabs alike.
 */
data class TabsConfig(
    var tabs: List<TabConfig>,
    var selectColor: Int,
    var normalColor: Int
)
