/*
 * Keeps the signed-in account in one process-wide instance and mirrors it to preferences through
 * the getString, getInt, putString, putInt and remove helpers. Each read path (isLoggedIn, the
 * role checks, getAccountStore) first reloads id, session and role from those preferences. The
 * in-memory AccountStore therefore acts only as a cache, and preference writes made elsewhere show
 * up on the next call. login writes the response fields to both places. logout fires a logout
 * request with empty callbacks, then wipes the stored values and opens the login screen.
 */
package com.tortavo.housekeeper.account

import android.content.Context
import android.text.TextUtils
import com.tortavo.framework.util.getInt
import com.tortavo.framework.util.getString
import com.tortavo.framework.util.putString
import com.tortavo.framework.util.remove
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.model.LoginModel
import com.tortavo.housekeeper.ui.LoginActivity
import com.braratro.framework.util.ActivityNavigator
import com.tortavo.framework.util.putInt

/**
 * 获取账户信息
 */
class AccountManager private constructor() {
    private var accountStore: AccountStore? = AccountStore()

    companion object {
        @JvmField
        val instance = SingletonHolder.instance

        fun getInstance(): AccountManager {
            return instance
        }
    }

    private object SingletonHolder {
        val instance = AccountManager()
    }

    fun isLoggedIn(): Boolean {
        refreshFromPrefs()
        // Both session and account id must be non-empty; the role is not checked here.
        return !TextUtils.isEmpty(accountStore!!.sessionId) && !TextUtils.isEmpty(accountStore!!.accountId)
    }

    fun isRoleTypeOne(): Boolean {
        return getAccountStore()!!.roleType == 1001
    }

    fun isRoleTypeTwo(): Boolean {
        return getAccountStore()!!.roleType == 1002
    }

    fun isGuest(): Boolean {
        // Any role value other than the two codes counts as guest.
        return !isRoleTypeOne() && !isRoleTypeTwo()
    }

    fun getAccountStore(): AccountStore? {
        refreshFromPrefs()
        return accountStore
    }

    private fun refreshFromPrefs() {
        if (accountStore == null) {
            accountStore = AccountStore()
        }
        // All three fields are overwritten on each call, so values set only in memory are lost on
        // the next read.
        accountStore!!.accountId = getString("sp://user//id")
        accountStore!!.sessionId = getString("sp://user//session")
        accountStore!!.roleType = getInt("sp://role//type")
    }

    fun clearSession() {
        if (accountStore != null) {
            // roleType is left in memory, but the next refresh re-reads it from the now-removed
            // preference.
            accountStore!!.sessionId = ""
            accountStore!!.accountId = ""
        }
        remove("sp://user//id")
        remove("sp://user//session")
        remove("sp://role//type")
    }

    fun login(loginModel: LoginModel) {
        refreshFromPrefs()
        accountStore!!.accountId = loginModel.data.account_id
        accountStore!!.sessionId = loginModel.data.session_id
        accountStore!!.roleType = loginModel.data.employee_role

        // The !! here expects the login response to carry a non-null account id and session id.
        putString("sp://user//id", accountStore!!.accountId!!)
        putString("sp://user//session", accountStore!!.sessionId!!)
        putInt("sp://role//type", accountStore!!.roleType)
    }

    fun logout(context: Context) {
        // Success and failure are both ignored, so the local session is cleared whatever the
        // server answers.
        getNetService().logout().enqueueWithCallbacks({}, {})
        clearSession()
        ActivityNavigator.startActivity(context, LoginActivity::class.java)
    }
}
