/*
 * Shows a customer's rating. The layout is inflated at construction, and bindEvaluation fills the
 * comment text, a fixed description for the score and the star bar from one FixDetail.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.tortavo.framework.view.ratingbar.BaseRatingBar
import com.tortavo.housekeeper.model.FixDetail
import com.braratro.housekeeper.R

class RatingView(context: Context?, attributeSet: AttributeSet?, style: Int) : LinearLayout(context,attributeSet,style) {
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    init {
        orientation = VERTICAL
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_fix_rating, this)
    }

    fun bindEvaluation(model: FixDetail) {
        findViewById<TextView>(R.id.tv_comment_desc).setText(model.evaluate_desc)
        // Matches by exact float equality, so only whole scores 1 to 5 get text; 4.5 or 6 give an
        // empty description.
        val rate_desc : String = when (model.evaluate_score) {
            1f -> "非常不满意，各个方面都差"
            2f -> "不满意，比较差"
            3f -> "一般，还需改善"
            4f -> "比较满意，仍可改善"
            5f -> "非常满意，无可挑剔"
            else -> ""
        }
        findViewById<TextView>(R.id.tv_comment_rate_desc).text = rate_desc
        // Scores above 5 are capped at 5 stars, so 7 shows 5 stars; lower values, zero or
        // negative, pass through unchanged.
        if (model.evaluate_score > 5) {
            findViewById<BaseRatingBar>(R.id.rating_bar).setRating(5f)
        } else {
            findViewById<BaseRatingBar>(R.id.rating_bar).setRating(model.evaluate_score)

        }
    }
}
