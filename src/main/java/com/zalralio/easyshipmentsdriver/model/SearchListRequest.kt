package com.zalralio.easyshipmentsdriver.model

/**
 * 通用分页查询
 */
data class SearchListRequest(
    /**
     * 搜索词
     */
    var searchWord: String?,
    /**
     * 当前页
     */
    val pageNum: Int,
    /**
     * 页容量：默认10条
     */
    val pageSize: Int = 10
)
