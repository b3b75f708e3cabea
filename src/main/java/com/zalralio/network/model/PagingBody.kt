package com.zalralio.network.model

/** Asks for one page of a list; the server knows the page size. */
data class PagingBody(val pageNum: Int)
