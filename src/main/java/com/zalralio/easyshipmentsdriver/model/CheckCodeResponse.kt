/*
 * Holds one integer pass flag, and no allowed values are enforced here.
 */
package com.zalralio.easyshipmentsdriver.model

data class CheckCodeResponse(
    /*是否通过*/
    val isPass: Int
)
