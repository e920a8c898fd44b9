/*
 * Abstract base that fixes the filter item layout; subclasses supply the binding.
 */
package com.tortavo.housekeeper.manager

import com.braratro.housekeeper.R

abstract class FilterBaseAdapter<T> : BaseAdapter<T>(R.layout.view_filter_item){}
