package com.zalralio.easyshipmentsdriver.model

/**
 * 司机提交更新头像和名称
 *
 * @property headPic 头像
 * @property name 名称
 */
class SubmitPersonInfoRequest {
    /**
     * Both fields default to null and stay null unless assigned.
     */
    var headPic: String? = null
    var name: String? = null
}
