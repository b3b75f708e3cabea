/*
 * Declares the driver app's backend API as a Retrofit interface, where each method maps to one
 * POST endpoint and returns an unstarted Call wrapping a BaseResponse of the typed result. The
 * Retrofit instance built from this interface makes each request only when the caller runs execute
 * or enqueue on the returned Call. Every method sets a NeedToken header. It is false only for
 * registration, login, SMS code sending and checking, the version check, the service number,
 * password retrieval and the phone registration check. Every other endpoint, including the signing
 * SMS code, sends true.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.AddDriverRoutesRequest
import com.zalralio.easyshipmentsdriver.model.AddFeedBackRequest
import com.zalralio.easyshipmentsdriver.model.AddOrderTruckInfoGoodsRequest
import com.zalralio.easyshipmentsdriver.model.BaseDictionaryListRequest
import com.zalralio.easyshipmentsdriver.model.BaseDictionaryListResponse
import com.zalralio.easyshipmentsdriver.model.CertificationDriverRequest
import com.zalralio.easyshipmentsdriver.model.CertificationFleetRequest
import com.zalralio.easyshipmentsdriver.model.ChangePassRequest
import com.zalralio.easyshipmentsdriver.model.CheckCodeResponse
import com.zalralio.easyshipmentsdriver.model.CheckDriverTransitOrderResponse
import com.zalralio.easyshipmentsdriver.model.CheckPhoneResponse
import com.zalralio.easyshipmentsdriver.model.DispatchOrderTruckFleetRequest
import com.zalralio.easyshipmentsdriver.model.DriverBillCostListResponse
import com.zalralio.easyshipmentsdriver.model.DriverOderTruckGoodsDetailResponse
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoContractResponse
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoDetailResponse
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoGoodsDetailInfoResponse
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoListRequest
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoListResponse
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoStatusChangeResponse
import com.zalralio.easyshipmentsdriver.model.DriverRouteListResponse
import com.zalralio.easyshipmentsdriver.model.DriverTruckGoodsListResponse
import com.zalralio.easyshipmentsdriver.model.DriverWaitOrderTruckInfoDetailResponse
import com.zalralio.easyshipmentsdriver.model.FleetAssignTruckListRequest
import com.zalralio.easyshipmentsdriver.model.FleetAssignTruckListResponse
import com.zalralio.easyshipmentsdriver.model.FleetSelectAssignTruckListResponse
import com.zalralio.easyshipmentsdriver.model.LoginRequest
import com.zalralio.easyshipmentsdriver.model.LoginResponse
import com.zalralio.easyshipmentsdriver.model.MessageListResponse
import com.zalralio.easyshipmentsdriver.model.MessageStatusResponse
import com.zalralio.easyshipmentsdriver.model.MyAuditResponse
import com.zalralio.easyshipmentsdriver.model.MyInfoResponse
import com.zalralio.easyshipmentsdriver.model.MyTruckOrderResponse
import com.zalralio.easyshipmentsdriver.model.Province
import com.zalralio.easyshipmentsdriver.model.RequestCheckCode
import com.zalralio.easyshipmentsdriver.model.RequestRestPass
import com.zalralio.easyshipmentsdriver.model.RequestSendSmsCode
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.model.RequestWithPhone
import com.zalralio.easyshipmentsdriver.model.SearchListRequest
import com.zalralio.easyshipmentsdriver.model.ServiceTelRequest
import com.zalralio.easyshipmentsdriver.model.SignDriverContractRequest
import com.zalralio.easyshipmentsdriver.model.SubmitPersonInfoRequest
import com.zalralio.easyshipmentsdriver.model.TruckDriverResponse
import com.zalralio.easyshipmentsdriver.model.TruckFleetInfoResponse
import com.zalralio.easyshipmentsdriver.model.UpdateResponse
import com.zalralio.easyshipmentsdriver.model.UploadFileResponse
import com.zalralio.easyshipmentsdriver.model.WaitReceiveOrderTruckListResponse
import com.zalralio.easyshipmentsdriver.model.WithMessageIdRequest
import com.zalralio.easyshipmentsupervise.model.ServiceTel
import com.zalralio.network.model.BaseResponse
import com.zalralio.network.model.EmptyBody
import com.zalralio.network.model.PagingBody

import java.util.ArrayList

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface HttpService {
    /**
     * 注册
     */
    @Headers("NeedToken: false")
    @POST("app/common/user/register")
    fun register(@Body request: LoginRequest): Call<BaseResponse<CheckPhoneResponse>>

    /**
     * 登录
     */
    @Headers("NeedToken: false")
    @POST("app/common/user/appLogin")
    fun login(@Body request: LoginRequest): Call<BaseResponse<LoginResponse>>

    /**
     * 校验短信验证码
     */
    @Headers("NeedToken: false")
    @POST("platform/common/checkSmsCode")
    fun checkSmsCode(@Body request: RequestCheckCode): Call<BaseResponse<CheckCodeResponse>>

    /**
     * 发送短信验证码
     */
    @Headers("NeedToken: false")
    @POST("platform/common/sendSmsCode")
    fun sendSmsCode(@Body request: RequestSendSmsCode): Call<BaseResponse<EmptyBody>>

    /**
     * 发送签约短信验证码
     */
    @Headers("NeedToken: true")
    @POST("platform/common/sendSignSmsCode")
    fun sendSignSmsCode(@Body request: RequestSendSmsCode): Call<BaseResponse<EmptyBody>>

    /**
     * 获取版本更新信息
     */
    @Headers("NeedToken: false")
    @POST("app/common/my/checkVersionUpgrade")
    fun checkUpdate(@Body request: EmptyBody): Call<BaseResponse<UpdateResponse>>

    /**
     * 获取服务热线
     */
    @Headers("NeedToken: false")
    @POST("app/common/appCommon/getServiceTel")
    fun getServiceTel(@Body request: ServiceTelRequest): Call<BaseResponse<ServiceTel>>

    /**
     * 忘记密码
     */
    @Headers("NeedToken: false")
    @POST("app/common/appCommon/retrievePassword")
    fun resetPass(@Body request: RequestRestPass): Call<BaseResponse<EmptyBody>>

    /**
     * 检查手机号是否可注册
     */
    @Headers("NeedToken: false")
    @POST("app/common/user/checkRegister")
    fun checkAccount(@Body request: RequestWithPhone): Call<BaseResponse<CheckPhoneResponse>>

    /**
     * 批量上传文件
     */
    @Multipart
    @Headers("NeedToken: true")
    @POST("file/filesupload")
    fun uploadFiles(@Part file: ArrayList<MultipartBody.Part>): Call<BaseResponse<ArrayList<UploadFileResponse>>>

    /**
     * 提交个人信息
     */
    @Headers("NeedToken: true")
    @POST("app/common/user/updateAccountInfoApp")
    fun submitPersonInfo(@Body request: SubmitPersonInfoRequest): Call<BaseResponse<EmptyBody>>

    /**
     * 获取个人信息
     */
    @Headers("NeedToken: true")
    @POST("app/driver/getMyInfo")
    fun getMyInfo(@Body request: EmptyBody): Call<BaseResponse<MyInfoResponse>>

    /**
     * 修改密码
     */
    @Headers("NeedToken: true")
    @POST("app/common/user/updatePassword")
    fun changePass(@Body request: ChangePassRequest): Call<BaseResponse<EmptyBody>>

    /**
     * 注销账户
     */
    @Headers("NeedToken: true")
    @POST("app/common/user/logOffAccount")
    fun logOffAccount(@Body request: EmptyBody): Call<BaseResponse<EmptyBody>>

    /**
     * 车队认证
     */
    @Headers("NeedToken: true")
    @POST("app/driver/certificationFleet")
    fun certificationFleet(@Body request: CertificationFleetRequest): Call<BaseResponse<EmptyBody>>

    /**
     * 获取我的审核信息
     */
    @Headers("NeedToken: true")
    @POST("app/driver/myAudit")
    fun getMyAudit(@Body request: EmptyBody): Call<BaseResponse<MyAuditResponse>>

    /**
     * 意见反馈
     */
    @Headers("NeedToken: true")
    @POST("app/common/my/addFeedback")
    fun addFeedback(@Body request: AddFeedBackRequest): Call<BaseResponse<EmptyBody>>

    /**
     * 查询地区列表
     */
    @Headers("NeedToken: true")
    @POST("platform/common/queryBaseAreaList")
    fun getCities(@Body request: EmptyBody): Call<BaseResponse<List<Province>>>

    /**
     * 查询消息列表
     */
    @Headers("NeedToken: true")
    @POST("app/common/message/queryMessageList")
    fun getMessageList(@Body request: PagingBody): Call<BaseResponse<MessageListResponse>>

    /**
     * 阅读消息
     */
    @Headers("NeedToken: true")
    @POST("app/common/message/readMessageInfo")
    fun readMessage(@Body request: WithMessageIdRequest): Call<BaseResponse<EmptyBody>>

    /**
     * 阅读所有消息
     */
    @Headers("NeedToken: true")
    @POST("app/common/message/readAllMessage")
    fun readAllMessage(@Body request: EmptyBody): Call<BaseResponse<EmptyBody>>

    /**
     * 获取未读消息
     */
    @Headers("NeedToken: true")
    @POST("app/common/message/getUnreadMessageCount")
    fun getMessageStatus(@Body request: EmptyBody): Call<BaseResponse<MessageStatusResponse>>

    /**
     * 查询基础字典
     */
    @Headers("NeedToken: true")
    @POST("app/common/appCommon/queryBaseDictionaryList")
    fun getBaseDictionaryList(@Body request: BaseDictionaryListRequest): Call<BaseResponse<BaseDictionaryListResponse>>

    /**
     * 添加线路
     */
    @Headers("NeedToken: true")
    @POST("app/driver/addDriveRoutes")
    fun addDriveRoutes(@Body request: AddDriverRoutesRequest): Call<BaseResponse<EmptyBody>>

    /**
     * 编辑线路
     */
    @Headers("NeedToken: true")
    @POST("app/driver/editTruckDriverRoute")
    fun editDriverRoute(@Body request: AddDriverRoutesRequest): Call<BaseResponse<EmptyBody>>

    /**
     * 查询线路列表信息
     */
    @Headers("NeedToken: true")
    @POST("app/driver/queryTruckDriverRouteList")
    fun getDriverRouteList(@Body request: PagingBody): Call<BaseResponse<DriverRouteListResponse>>

    /**
     * 查询线路详细信息
     */
    @Headers("NeedToken: true")
    @POST("app/driver/getTruckDriverRouteById")
    fun getDriverRouteDetail(@Body request: RequestWithId): Call<BaseResponse<DriverRouteListResponse.DriverRoute>>

    /**
     * 删除线路
     */
    @Headers("NeedToken: true")
    @POST("app/driver/removeTruckDriverRoute")
    fun removeDriverRoute(@Body request: RequestWithId): Call<BaseResponse<EmptyBody>>

/**
 * ---------------------------货车订单相关-----------------------------
 */

    /**
     * 查询货车待接单货源列表信息
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/queryWaitReceiveOrderTruckInfoList")
    fun getWaitReceiveOrderTruckInfoList(@Body request: PagingBody): Call<BaseResponse<WaitReceiveOrderTruckListResponse>>

    /**
     * 查询待接单货源详情
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/queryDriverWaitOrderTruckInfoDetail")
    fun getDriverWaitOrderTruckInfoDetail(@Body request: RequestWithId): Call<BaseResponse<DriverWaitOrderTruckInfoDetailResponse>>

    /**
     * 司机接单
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/driverReceiveOrder")
    fun driverReceiveOrder(@Body request: RequestWithId): Call<BaseResponse<EmptyBody>>

    /**
     * 车队接单
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/fleetReceiveOrder")
    fun fleetReceiveOrder(@Body request: RequestWithId): Call<BaseResponse<EmptyBody>>

    /**
     * 获取车队信息
     */
    @Headers("NeedToken: true")
    @POST("app/driver/getTruckFleetInfoByUserId")
    fun getTruckFleetInfo(@Body request: EmptyBody): Call<BaseResponse<TruckFleetInfoResponse>>

    /**
     * 查询车队可分配车辆列表
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/queryFleetAssignTruckList")
    fun getFleetAssignTruckList(@Body request: FleetAssignTruckListRequest): Call<BaseResponse<FleetAssignTruckListResponse>>

    /**
     * 查询车队已选分配车辆列表
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/queryFleetSelectAssignTruckList")
    fun getFleetSelectAssignTruckList(@Body request: RequestWithId): Call<BaseResponse<FleetSelectAssignTruckListResponse>>

    /**
     * 车队分配车辆
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/dispatchOrderTruckFleet")
    fun dispatchOrderTruckFleet(@Body request: DispatchOrderTruckFleetRequest): Call<BaseResponse<EmptyBody>>

    /**
     * 查询货车货源详情
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/queryDriverOrderTruckInfoDetail")
    fun getDriverOrderTruckInfoDetail(@Body request: RequestWithId): Call<BaseResponse<DriverOrderTruckInfoDetailResponse>>

    /**
     * 查询货车货源合同信息
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/queryDriverOrderTruckInfoContract")
    fun getDriverOrderTruckInfoContract(@Body request: RequestWithId): Call<BaseResponse<DriverOrderTruckInfoContractResponse>>

    /**
     * 签订司机合同
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/signDriverContract")
    fun signDriverContract(@Body request: SignDriverContractRequest): Call<BaseResponse<EmptyBody>>

    /**
     * 查询司机货运账单
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/queryDriverBillCostList")
    fun getDriverBillCostList(@Body request: RequestWithId): Call<BaseResponse<DriverBillCostListResponse>>

    /**
     * 查询运输货物详情
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/queryDriverOrderTruckGoodsDetail")
    fun getDriverTruckGoodsDetail(@Body request: RequestWithId): Call<BaseResponse<DriverOderTruckGoodsDetailResponse>>

    /**
     * 查询司机运输货物列表
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/queryDriverTruckGoodsList")
    fun getDriverTruckGoodsList(@Body request: SearchListRequest): Call<BaseResponse<DriverTruckGoodsListResponse>>

    /**
     * 添加及变更运输货物照片
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/addOrderTruckInfoGoodsDetail")
    fun addOrderTruckInfoGoodsDetail(@Body request: AddOrderTruckInfoGoodsRequest): Call<BaseResponse<EmptyBody>>

    /**
     * 获取司机货单状态变更流程
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/queryDriverOrderTruckInfoStatusChange")
    fun getDriverOrderTruckInfoStatusChange(@Body request: RequestWithId): Call<BaseResponse<List<DriverOrderTruckInfoStatusChangeResponse>>>

    /**
     * 检查车队派单
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/checkFleetDispatchOrder")
    fun checkFleetDispatchOrder(@Body request: RequestWithId): Call<BaseResponse<CheckDriverTransitOrderResponse>>

    /**
     * 查询司机货单列表
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/queryDriverOrderTruckInfoList")
    fun getDriverOrderTruckInfoList(@Body request: DriverOrderTruckInfoListRequest): Call<BaseResponse<DriverOrderTruckInfoListResponse>>

    /**
     * 获取司机货物详情
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/queryDriverOrderTruckInfoGoodsDetailInfo")
    fun getDriverOrderTruckInfoGoodsDetailInfo(@Body request: RequestWithId): Call<BaseResponse<DriverOrderTruckInfoGoodsDetailInfoResponse>>

    /**
     * 获取我的货车订单
     */
    @Headers("NeedToken: true")
    @POST("app/driver/getMyTruckOrder")
    fun getMyTruckOrder(@Body request: EmptyBody): Call<BaseResponse<MyTruckOrderResponse>>

    /**
     * 检查司机运输中货单
     */
    @Headers("NeedToken: true")
    @POST("app/driver/orderTruck/checkDriverTransitOrder")
    fun checkDriverTransitOrder(@Body request: EmptyBody): Call<BaseResponse<CheckDriverTransitOrderResponse>>

    /**
     * 检查司机是否有车辆
     */
    @Headers("NeedToken: true")
    @POST("app/driver/checkDriverHasTruck")
    fun checkDriverHasTruck(@Body request: EmptyBody): Call<BaseResponse<Boolean>>

/**
 * ---------------------------车辆相关-----------------------------
 */

    /**
     * 个人车主认证
     */
    @Headers("NeedToken: true")
    @POST("app/driver/certificationTruckDriver")
    fun certificationTruckDriver(@Body request: CertificationDriverRequest): Call<BaseResponse<EmptyBody>>

    /**
     * 获取车辆信息
     */
    @Headers("NeedToken: true")
    @POST("app/driver/getTruckDriverByUserId")
    fun getTruckDriver(@Body request: EmptyBody): Call<BaseResponse<TruckDriverResponse>>
}
