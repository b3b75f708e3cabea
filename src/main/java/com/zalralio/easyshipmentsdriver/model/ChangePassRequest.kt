/*
 * An immutable old and new password pair, where neither value may be null.
 */
package com.zalralio.easyshipmentsdriver.model

class ChangePassRequest(
    val oldPassword: String,
    val newPassword: String
)
