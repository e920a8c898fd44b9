/*
 * Plain mutable holder for the account id, session id and role code that AccountManager fills.
 */
package com.tortavo.housekeeper.account

/**
 * 用户信息存储
 */
class AccountStore {
    var accountId: String? = null

    var sessionId: String? = null

    var roleType: Int = 0
}
