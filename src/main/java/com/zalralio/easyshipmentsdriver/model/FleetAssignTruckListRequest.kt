package com.zalralio.easyshipmentsdriver.model

/**
 * 车队分配给司机车辆列表请求
 *
 * @param id 司机id
 * @param searchWord 查询关键字
 * @param pageNum 页码
 * @param pageSize 每页数
 **/
data class FleetAssignTruckListRequest(var id: Long?,
                                       var searchWord: String?,
                                       var pageNum: Int,
                                       val pageSize: Int = 10)
