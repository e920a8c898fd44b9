/*
 * Horizontal tab bar whose tabs are the children of a fixed inflated layout that are visible at
 * inflation, indexed by their order among those visible children. bindTabs gives each tab its
 * icon, label and colors from a TabsConfig and marks the selected one. A click first moves the
 * selected state to the clicked tab, then reports its index to the listener. addFragments shows
 * the fragment at the index set by bindTabs and installs its own listener, which replaces any
 * listener set earlier through setOnTabChange.
 */
package com.tortavo.framework.view

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tortavo.framework.model.TabsConfig
import com.tortavo.framework.util.ActivityUtils
import com.tortavo.framework.util.ResourceUtils
import com.braratro.framework.R
import com.braratro.framework.util.UiHelper
import kotlinx.android.synthetic.main.view_fragment_tab.view.*

class FragmentTabView : LinearLayout {

    // index is the tab's position among the tabs that were visible at inflation, not among all
    // children.
    interface OnTabChangeListener {
        fun onTabChanged(index: Int, view: View)
    }

    private var listener: OnTabChangeListener? = null

    private val tabViews = mutableListOf<View>()

    // Set by bindTabs and read by addFragments to pick the first fragment; it stays 0 if bindTabs
    // has not run first.
    private var selectedIndex:Int=0

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        initTabs()
    }


    // Only children visible when inflated become tabs, so with children A, B (gone) and C,
    // tabViews is [A, C] and clicking C reports index 1.
    private fun initTabs() {
        var visibleCount = 0
        inflate(context, R.layout.view_fragment_tab, this)
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i)
            if (tab.visibility == View.VISIBLE) {
                visibleCount++
                tabViews.add(tab)
                tab.setOnClickListener {
                    updateSelection(tab)

                    val tabIndex = tabViews.indexOf(tab)
                    listener?.onTabChanged(tabIndex,tab)
                }
            }
        }

    }

    // tabsConfig.tabs is indexed by visible-tab position, so it needs at least as many entries as
    // tabViews.
    fun bindTabs(tabsConfig: TabsConfig,selected:Int) {
        this.selectedIndex=selected
        tabViews.forEachIndexed { index, tab ->
            val iv: ImageView? = tab.findViewWithTag(ResourceUtils.getString(R.string.image_tag))
            val tv: TextView? = tab.findViewWithTag(ResourceUtils.getString(R.string.text_tag))

            val config = tabsConfig.tabs[index]
            // Each tab gets its own selector drawable, so its icon switches with isSelected.
            val drawable = UiHelper.instance.createSelectorDrawable(config.normalId, config.selectId)
            val textColors = UiHelper.instance.createTextColorList(tabsConfig.normalColor, tabsConfig.selectColor)
            iv?.setImageDrawable(drawable)
            tv?.text = config.tabText


            tv!!.setTextColor(textColors)

            // Only the visual state changes here; the listener is not called for the initial
            // selection.
            iv?.isSelected = selected == index
            tv?.isSelected = selected == index
        }
    }

    // The selected state on each tab's image and text drives the selector drawable and color list
    // built in bindTabs.
    private fun updateSelection(view: View) {
        tabViews.forEach { tab ->
            val iv: ImageView? = tab.findViewWithTag(ResourceUtils.getString(R.string.image_tag))
            iv?.isSelected = tab == view

            val tv: TextView? = tab.findViewWithTag(ResourceUtils.getString(R.string.text_tag))
            tv?.isSelected = tab == view
        }
    }

    fun setOnTabChange(listener: OnTabChangeListener) {
        this.listener = listener
    }

    private var currentFragment: Fragment? = null
    fun addFragments(fragmentList:List<Fragment>,containerId:Int){
        val activity= ActivityUtils.getActivity(this) as FragmentActivity

        // Only the initially selected fragment is added now; each other one is added the first
        // time its tab is picked.
        activity.supportFragmentManager.beginTransaction()
                .add(containerId,fragmentList[selectedIndex])
                .show(fragmentList[selectedIndex])
                .commitAllowingStateLoss()
        currentFragment=fragmentList[selectedIndex]

        setOnTabChange(object :OnTabChangeListener{
            override fun onTabChanged(index: Int, view: View) {
                val fragment=fragmentList[index]
                // Clicking the tab that is already current does nothing.
                if (currentFragment != fragment) {
                    val fm = activity.supportFragmentManager
                    val ft = fm.beginTransaction()
                    // Checking the manager's fragment list keeps a fragment from being added
                    // twice, so later switches only hide and show.
                    if (!fm.fragments.contains(fragment)) {
                        ft.add(containerId, fragment)
                    }
                    ft.hide(currentFragment!!).show(fragment).commitAllowingStateLoss()
                    currentFragment = fragment
                }
            }
        })
    }


}
