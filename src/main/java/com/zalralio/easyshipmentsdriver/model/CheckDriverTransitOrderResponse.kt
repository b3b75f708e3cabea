/*
 * Holds one integer pass flag, and any Int value is accepted.
 */
package com.zalralio.easyshipmentsdriver.model

data class CheckDriverTransitOrderResponse(

    /*是否通过*/
    val isPass: Int
)
