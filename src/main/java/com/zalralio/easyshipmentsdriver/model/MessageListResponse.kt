package com.zalralio.easyshipmentsdriver.model

data class MessageListResponse(val total: Int, val list: List<Message>?) {
    /**
     * relId is the id of the order the message is about; type tells what happened to it.
     */
    data class Message(
        val id: Long,
        val relId: Long,
        val type: String?,
        val title: String?,
        val sendTime: String?,
        val content: String?
    )
}
