/*
 * Identifies one dispatch target by user id and carries nothing else.
 */
package com.zalralio.easyshipmentsdriver.model

data class Dispatch(
    /**
     * 派单用户id
     */
    val userId: Long
)
