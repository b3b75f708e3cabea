/*
 * Each property is stored in the "cache" preferences file through Preference. clearCache empties
 * that file, so every value returns to its default; userId, for example, goes back to -1. The
 * JvmName renames keep the generated accessors from clashing with the explicit get and set
 * functions below.
 */
package com.zalralio.ychbase.manager

/** What the app keeps about the signed-in user; callers use both property and getter forms. */
object CacheManager {
    private const val FILE = "cache"

    @get:JvmName("phone")
    var phone: String by Preference(FILE, "phone", "")

    @get:JvmName("password")
    var password: String by Preference(FILE, "password", "")

    @get:JvmName("headUrl") @set:JvmName("headUrl")
    var headUrl: String by Preference(FILE, "headUrl", "")

    var userId: Long by Preference(FILE, "userId", -1L)

    var name: String? by Preference(FILE, "name", null)

    /**
     * The setter is renamed because its default JVM name, setAliasSetSuccess, is taken by the
     * function below.
     */
    @set:JvmName("aliasSetSuccess")
    var isAliasSetSuccess: Boolean by Preference(FILE, "isAliasSetSuccess", false)

    fun getPhone(): String = phone

    fun getPassword(): String = password

    fun getHeadUrl(): String = headUrl

    fun setHeadUrl(url: String) {
        headUrl = url
    }

    fun setAliasSetSuccess(success: Boolean) {
        isAliasSetSuccess = success
    }

    fun clearCache() {
        Preference.prefs(FILE).edit().clear().apply()
    }
}
