package com.zalralio.base.app.manager

import com.zalralio.ychbase.manager.Preference

/** The session and the user's consent, kept across app starts. */
object AppManager {
    private const val FILE = "app"

    var token: String by Preference(FILE, "token", "")

    var login: Boolean by Preference(FILE, "login", false)

    /** The same flag as [login]. */
    @set:JvmName("setIsLogin")
    var isLogin: Boolean
        get() = login
        set(value) {
            login = value
        }

    private var agree: Boolean by Preference(FILE, "agreeProtocol", false)

    fun isAgreeProtocol(): Boolean = agree

    fun setAgreeProtocol(agree: Boolean) {
        this.agree = agree
    }
}
