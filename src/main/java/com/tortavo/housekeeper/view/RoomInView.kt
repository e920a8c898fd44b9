/*
 * Shows five meter and utility photo slots for room sign-in and, when editable, lets each be
 * filled from the media picker. A tap records the slot in picType and opens the picker. setImage
 * then routes the picked path to both the matching ImageView and the roomPic field. After each
 * pick, the host activity's room images are rebuilt from the view and its next button is
 * refreshed. setRoomPics only displays given pictures and leaves roomPic unchanged.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.tortavo.framework.callback.MultiSelectCallback
import com.tortavo.framework.util.ActivityUtils
import com.tortavo.framework.util.isNotEmptyCollection
import com.tortavo.framework.util.loadImage
import com.tortavo.housekeeper.manager.extractRoomPic
import com.tortavo.housekeeper.model.params.SignRoomInfo
import com.tortavo.housekeeper.ui.sign.SignRoomInfoActivity
import com.braratro.framework.util.UiHelper
import com.braratro.housekeeper.R

class RoomInView(context: Context?, attrs: AttributeSet?, style: Int) : LinearLayout(context, attrs, style) {
    companion object {
        // Picture slot types, each one two bits above the previous
        private var TYPE_PEACE: Int = 0x01
        /**
         * The values work out to 1, 4, 16, 64 and 256, so each slot has a distinct int for picType
         * comparisons.
         */
        private var TYPE_VALLEY: Int = TYPE_PEACE.shl(2)
        private var TYPE_TOTAL: Int = TYPE_VALLEY.shl(2)
        private var TYPE_WATER: Int = TYPE_TOTAL.shl(2)
        private var TYPE_GAS : Int = TYPE_WATER.shl(2)

        fun getTypePeace() = TYPE_PEACE

        fun getTypeValley() = TYPE_VALLEY

        fun getTypeTotal() = TYPE_TOTAL

        fun getTypeWater() = TYPE_WATER

        fun getTypeGas() = TYPE_GAS
    }

    /**
     * Filled path by path as setImage runs, one field per slot.
     */
    internal val roomPic = SignRoomInfo.RoomPic()
    /**
     * Slot awaiting a picked image; 0 matches no slot, so setImage does nothing before any tap.
     */
    private var picType = 0
    private var editable = false

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        val ta = context!!.obtainStyledAttributes(attrs, R.styleable.RoomInView)
        editable = ta.getBoolean(R.styleable.RoomInView_room_editable, false)
        ta.recycle()
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_room_in_layout, this)

        // Tap-to-pick is wired only when the editable attribute is true; it defaults to false.
        if (editable) {
            findViewById<ImageView>(R.id.iv_peace).setOnClickListener {
                pickImage(getTypePeace())
            }

            findViewById<ImageView>(R.id.iv_valley).setOnClickListener {
                pickImage(getTypeValley())
            }

            findViewById<ImageView>(R.id.iv_total).setOnClickListener {
                pickImage(getTypeTotal())
            }

            findViewById<ImageView>(R.id.iv_water).setOnClickListener {
                pickImage(getTypeWater())
            }

            findViewById<ImageView>(R.id.iv_gas).setOnClickListener { pickImage(getTypeGas()) }
        }
    }

    fun setRoomPics(roomPic: SignRoomInfo.RoomPic) {
        findViewById<ImageView>(R.id.iv_peace).loadImage(roomPic.ele_peace_pic)
        findViewById<ImageView>(R.id.iv_valley).loadImage(roomPic.ele_valley_pic)
        findViewById<ImageView>(R.id.iv_total).loadImage(roomPic.ele_total_pic)
        findViewById<ImageView>(R.id.iv_water).loadImage(roomPic.water_pic)
        findViewById<ImageView>(R.id.iv_gas).loadImage(roomPic.gas_pic)
    }

    private fun pickImage(type: Int) {
        // Stored before the picker opens because the callback passes only a path, and setImage
        // needs the slot from here.
        picType = type
        // The host activity must be a SignRoomInfoActivity, or this cast throws
        // ClassCastException.
        val activity = ActivityUtils.getActivity(this@RoomInView) as SignRoomInfoActivity
        UiHelper.instance.selectMedia(
            activity,
            1,
            object : MultiSelectCallback<String> {
                override fun onSingleSelect(model: String?) {
                    // A null single selection throws here because of the non-null assertion.
                    setImage(model!!)
                    saveRoomImages(activity)
                }

                override fun onMultiSelect(list: List<String>?) {
                    // Null or empty lists are ignored; otherwise only the first path is used.
                    if (isNotEmptyCollection(list)) {
                        setImage(list!![0])
                        saveRoomImages(activity)
                    }
                }
            }
        )
    }

    private fun saveRoomImages(activity: SignRoomInfoActivity) {
        val roomInfo = activity.roomInfo
        // Reads the pictures back from the activity's view_room_pics view, which is not
        // necessarily this instance, and stores the result on roomInfo before the next button
        // state is recomputed.
        roomInfo.room_imgs = activity.findViewById<RoomInView>(R.id.view_room_pics).extractRoomPic()
        activity.refreshNextButton()
    }

    fun setImage(path: String) {
        if (picType == getTypePeace()) {
            findViewById<ImageView>(R.id.iv_peace).loadImage(path)
            roomPic.ele_peace_pic = path
        } else if (picType == getTypeValley()) {
            findViewById<ImageView>(R.id.iv_valley).loadImage(path)
            roomPic.ele_valley_pic = path
        } else if (picType == getTypeTotal()) {
            findViewById<ImageView>(R.id.iv_total).loadImage(path)
            roomPic.ele_total_pic = path
        } else if (picType == getTypeWater()) {
            findViewById<ImageView>(R.id.iv_water).loadImage(path)
            roomPic.water_pic = path
        } else if (picType == getTypeGas()) {
            findViewById<ImageView>(R.id.iv_gas).loadImage(path)
            roomPic.gas_pic = path
        }
    }
}
