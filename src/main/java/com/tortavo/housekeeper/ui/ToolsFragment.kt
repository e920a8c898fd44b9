/*
 * Shows a dialog with four shortcut buttons, each of which opens a create or add screen and then
 * dismisses the dialog. The buttons animate to their resting position once the activity is
 * created. Three of them route their clicks through RoleCheckListener, using the guest state read
 * from AccountManager.
 */
package com.tortavo.housekeeper.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.tortavo.framework.BaseDialogFragment
import com.tortavo.framework.listener.RoleCheckListener
import com.tortavo.framework.util.ViewUtils
import com.tortavo.housekeeper.account.AccountManager
import com.tortavo.housekeeper.ui.sign.SignPhoneActivity
import com.braratro.framework.util.ActivityNavigator
import com.braratro.housekeeper.R

class ToolsFragment : BaseDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.main_add_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each button slides to translationY 0 over 200 ms on a decelerating curve. Start delays
        // of 0, 50, 100 and 150 ms make them arrive one after another, create first and
        // add-customer last.
        view!!.findViewById<ImageView>(R.id.iv_create).animate().translationY(0f).setDuration(200).setInterpolator(DecelerateInterpolator()).start()
        view!!.findViewById<ImageView>(R.id.iv_sign).animate().translationY(0f).setDuration(200).setInterpolator(DecelerateInterpolator()).setStartDelay(50).start()
        view!!.findViewById<ImageView>(R.id.iv_booking).animate().translationY(0f).setDuration(200).setInterpolator(DecelerateInterpolator()).setStartDelay(100).start()
        view!!.findViewById<ImageView>(R.id.iv_add_customer).animate().translationY(0f).setDuration(200).setInterpolator(DecelerateInterpolator()).setStartDelay(150).start()
    }

    private fun bindClickListeners() {
        view!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // dismissAllowingStateLoss closes the dialog even after the host's state has been
            // saved, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }

        // isGuest() is read once, when the listeners are bound, so these listeners do not see a
        // later change in account state until the view is rebuilt.
        view!!.findViewById<ImageView>(R.id.iv_create).setOnClickListener(RoleCheckListener(AccountManager.instance.isGuest(), View.OnClickListener {
            // The activity comes from the clicked view's context, not from the fragment, and the
            // dialog is dismissed after the new screen is started.
            val activity = ViewUtils.getActivity(it)
            ActivityNavigator.startActivity(activity, CreateLookActivity::class.java)
            dismissAllowingStateLoss()
        }))

        view!!.findViewById<ImageView>(R.id.iv_booking).setOnClickListener(RoleCheckListener(AccountManager.instance.isGuest(), View.OnClickListener {
            val activity = ViewUtils.getActivity(it)
            ActivityNavigator.startActivity(activity, CreateBookingActivity::class.java)
            dismissAllowingStateLoss()
        }))

        view!!.findViewById<ImageView>(R.id.iv_sign).setOnClickListener(RoleCheckListener(AccountManager.instance.isGuest(), View.OnClickListener {
            val activity = ViewUtils.getActivity(it)
            ActivityNavigator.startActivity(activity, SignPhoneActivity::class.java)
            dismissAllowingStateLoss()
        }))

        // Add customer is the one button not wrapped in RoleCheckListener.
        view!!.findViewById<ImageView>(R.id.iv_add_customer).setOnClickListener {
            val activity = ViewUtils.getActivity(it)
            ActivityNavigator.startActivity(activity, AddCustomerActivity::class.java)
            dismissAllowingStateLoss()
        }
    }
}
