/*
 * Shows and collects identity-document pictures in one of two layouts: a top group of three image
 * slots and a bottom group of two, with showLayout choosing which one is visible. Unless the
 * credentials_read_only attribute is true, tapping a slot records its code in selectedPicType and
 * opens a one-item media picker. The chosen path goes through setImage into the matching ImageView
 * and userPic field, and then fillUserPic pushes the pictures into the host SignUserInfoActivity
 * and refreshes its next button. showUserPic works the other way, painting stored paths into the
 * slots for a given type. selectedPicType is state shared between the click and the picker
 * callback, so it must be set before the picker answers.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tortavo.framework.callback.MultiSelectCallback
import com.tortavo.framework.util.ActivityUtils
import com.tortavo.framework.util.CollectionUtils
import com.tortavo.framework.util.StringUtils
import com.tortavo.framework.util.loadImage
import com.tortavo.housekeeper.manager.extractUserPic
import com.tortavo.housekeeper.model.params.SignUserInfo
import com.tortavo.housekeeper.ui.sign.SignUserInfoActivity
import com.braratro.framework.util.UiHelper
import com.braratro.housekeeper.R

/**
 * Both secondary constructors delegate here, and context must be non-null because init
 * dereferences it with !!.
 */
class CredentialsView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
    : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the code of the last tapped slot (1, 4, 16, 64 or 256) for setImage to read when the
     * picker returns; the starting 0 matches no branch, so nothing changes.
     */
    private var selectedPicType = 0 // 选中的图片位于哪个位置
    //各个图片的地址
    internal var userPic: SignUserInfo.UserPic = SignUserInfo.UserPic()

    private var readOnly = false  // 是否只读模式

    init {
        val ta = context!!.obtainStyledAttributes(attrs, R.styleable.CredentialsView)
        // When the attribute is absent the view is editable.
        readOnly = ta.getBoolean(R.styleable.CredentialsView_credentials_read_only, false)
        ta.recycle()
        // initView must run after readOnly is read, because it decides from that flag whether to
        // attach click listeners.
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.view_credential_layout, this)
        // In read-only mode no listeners are attached, so the slots can't be tapped, and the
        // warning text stays hidden.
        if (!readOnly) { // 有修改权限，点击监听
            val tvWarn = findViewById<TextView>(R.id.tv_pic_warn)
            tvWarn.visibility = View.VISIBLE
            // Each slot passes its own code, which setImage maps back to this slot's label,
            // ImageView and userPic field.
            findViewById<ImageView>(R.id.iv_one).setOnClickListener { chooseImage(1) }
            findViewById<ImageView>(R.id.iv_two).setOnClickListener { chooseImage(4) }
            findViewById<ImageView>(R.id.iv_three).setOnClickListener { chooseImage(16) }
            //上下结构的点击事件
            findViewById<ImageView>(R.id.iv_four).setOnClickListener { chooseImage(64) }
            findViewById<ImageView>(R.id.iv_five).setOnClickListener { chooseImage(256) }
        } else {
            val tvWarn = findViewById<TextView>(R.id.tv_pic_warn)
            tvWarn.visibility = View.GONE
        }
    }

    private fun chooseImage(picType: Int) {
        selectedPicType = picType
        // The host must be a SignUserInfoActivity, because with any other host this cast throws.
        val activity = ActivityUtils.getActivity(this) as SignUserInfoActivity
        // Asks the picker for one item; both callbacks send the first path to setImage and then to
        // fillUserPic, and an empty multi-select result changes nothing.
        UiHelper.selectMedia(activity, 1, object : MultiSelectCallback<String> {

            override fun onSingleSelect(media: String?) {
                // A null single selection throws here.
                setImage(media!!)
                fillUserPic(activity)
            }

            override fun onMultiSelect(medias: List<String>?) {
                if (CollectionUtils.isNotEmptyCollection(medias)) {
                    setImage(medias!![0])
                    fillUserPic(activity)
                }
            }// 多选时使用
        })
    }

    /**
     * Shows the slot's label, loads the picture and stores the path; for example, tapping iv_four
     * (code 64) stores the path in img_right, the same field that iv_one (code 1) uses.
     */
    private fun setImage(path: String) {
        when (selectedPicType) {
            1 -> {
                with(findViewById<TextView>(R.id.tv_one)) { visibility = View.VISIBLE }
                val ivOne = findViewById<ImageView>(R.id.iv_one)
                ivOne.loadImage(path)
                userPic.img_right = path
            }
            4 -> {
                with(findViewById<TextView>(R.id.tv_two)) { visibility = View.VISIBLE }
                val ivTwo = findViewById<ImageView>(R.id.iv_two)
                ivTwo.loadImage(path)
                userPic.img_reverse = path
            }
            16 -> {
                with(findViewById<TextView>(R.id.tv_three)) { visibility = View.VISIBLE }
                val ivThree = findViewById<ImageView>(R.id.iv_three)
                ivThree.loadImage(path)
                userPic.img_hand_on = path
            }
            64 -> {
                with(findViewById<TextView>(R.id.tv_four)) { visibility = View.VISIBLE }
                val ivFour = findViewById<ImageView>(R.id.iv_four)
                ivFour.loadImage(path)
                userPic.img_right = path
            }
            256 -> {
                with(findViewById<TextView>(R.id.tv_five)) { visibility = View.VISIBLE }
                val ivFive = findViewById<ImageView>(R.id.iv_five)
                ivFive.loadImage(path)
                userPic.img_reverse = path
            }
            else -> {
            }
        }
    }

    /**
     * Pictures are read back from the view with id credential_view in the activity, not from this
     * instance. user_pic must be set before refreshNextButton runs.
     */
    private fun fillUserPic(activity: SignUserInfoActivity) {
        val info = activity.userInfo
        val credentialsView = activity.findViewById<CredentialsView>(R.id.credential_view)
        info.user_pic = credentialsView.extractUserPic()
        activity.refreshNextButton()
    }

    /**
     * Adopts the given object so later picks write into it, then loads each non-blank path,
     * showing labels only when the view is editable; type 1 reads only img_right and img_reverse
     * into the bottom slots, and any other type fills all three top slots.
     */
    fun showUserPic(type: Int, userPic: SignUserInfo.UserPic) {
        showLayout(type)
        this.userPic = userPic
        if (type == 1) {
            //上下结构身份证
            if (!StringUtils.isEmptyOrBlank(userPic.img_right)) {
                val ivFour = findViewById<ImageView>(R.id.iv_four)
                ivFour.loadImage(userPic.img_right)
                if (!readOnly) {
                    val tvFour = findViewById<TextView>(R.id.tv_four)
                    tvFour.visibility = View.VISIBLE
                }
            }
            if (!StringUtils.isEmptyOrBlank(userPic.img_reverse)) {
                val ivFive = findViewById<ImageView>(R.id.iv_five)
                ivFive.loadImage(userPic.img_reverse)
                if (!readOnly) {
                    val tvFive = findViewById<TextView>(R.id.tv_five)
                    tvFive.visibility = View.VISIBLE
                }
            }
        } else {
            if (!StringUtils.isEmptyOrBlank(userPic.img_right)) {
                val ivOne = findViewById<ImageView>(R.id.iv_one)
                ivOne.loadImage(userPic.img_right)
                if (!readOnly) {
                    val tvOne = findViewById<TextView>(R.id.tv_one)
                    tvOne.visibility = View.VISIBLE
                }
            }
            if (!StringUtils.isEmptyOrBlank(userPic.img_reverse)) {
                val ivTwo = findViewById<ImageView>(R.id.iv_two)
                ivTwo.loadImage(userPic.img_reverse)
                if (!readOnly) {
                    val tvTwo = findViewById<TextView>(R.id.tv_two)
                    tvTwo.visibility = View.VISIBLE
                }
            }
            if (!StringUtils.isEmptyOrBlank(userPic.img_hand_on)) {
                val ivThree = findViewById<ImageView>(R.id.iv_three)
                ivThree.loadImage(userPic.img_hand_on)
                if (!readOnly) {
                    val tvThree = findViewById<TextView>(R.id.tv_three)
                    tvThree.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Type 1 shows bottom_cl and hides top_cl, and every other value does the opposite.
     */
    fun showLayout(type: Int) {
        //type是1，获取上下结构的布局
        if (type == 1) {
            val topLayout = findViewById<ConstraintLayout>(R.id.top_cl)
            topLayout.visibility = View.GONE
            val bottomLayout = findViewById<ConstraintLayout>(R.id.bottom_cl)
            bottomLayout.visibility = View.VISIBLE
        } else {
            val topLayout = findViewById<ConstraintLayout>(R.id.top_cl)
            topLayout.visibility = View.VISIBLE
            val bottomLayout = findViewById<ConstraintLayout>(R.id.bottom_cl)
            bottomLayout.visibility = View.GONE
        }
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object
}
