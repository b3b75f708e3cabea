/*
 * Request body that wraps a single message id as a Long.
 */
package com.zalralio.easyshipmentsdriver.model

data class WithMessageIdRequest(
    val messageId: Long
)
