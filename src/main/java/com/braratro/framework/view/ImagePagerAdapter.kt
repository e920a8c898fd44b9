/*
 * Pages through a list of image strings, inflating one layout per page, loading the string into
 * its TouchImageView and adding the page to the pager container.
 */
package com.braratro.framework.view

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tortavo.framework.util.loadImage
import com.tortavo.framework.view.TouchImageView
import com.braratro.framework.R

class ImagePagerAdapter(private val context: Context,
                        private val images: MutableList<String>) : PagerAdapter() {

    /**
     * instantiateItem returns the page view itself as the key, so a page matches its key only when
     * both are the same object.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.image_adapter_layout, container, false)
        val imageView = view.findViewById<TouchImageView>(R.id.touch_image_view)
        imageView.loadImage(images[position])
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return images.size
    }
}
