/*
 * The number of unread messages, as the server reports it.
 */
package com.zalralio.easyshipmentsdriver.model

data class MessageStatusResponse(val unreadCount: Int)
