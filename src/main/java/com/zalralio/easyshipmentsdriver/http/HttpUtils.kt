package com.zalralio.easyshipmentsdriver.http

import android.content.Context
import android.net.Uri
import com.blankj.utilcode.util.EncryptUtils
import com.zalralio.easyshipmentsdriver.model.AddDriverRoutesRequest
import com.zalralio.easyshipmentsdriver.model.AddFeedBackRequest
import com.zalralio.easyshipmentsdriver.model.AddOrderTruckInfoGoodsRequest
import com.zalralio.easyshipmentsdriver.model.BaseDictionaryListResponse
import com.zalralio.easyshipmentsdriver.model.CertificationDriverRequest
import com.zalralio.easyshipmentsdriver.model.CertificationFleetRequest
import com.zalralio.easyshipmentsdriver.model.ChangePassRequest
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
import com.zalralio.easyshipmentsdriver.model.WaitReceiveOrderTruckListResponse
import com.zalralio.easyshipmentsdriver.model.WithMessageIdRequest
import com.zalralio.easyshipmentsdriver.utils.getPathFromUri
import com.zalralio.easyshipmentsupervise.model.ServiceTel
import com.zalralio.network.manager.NetManager
import com.zalralio.network.model.BaseResponse
import com.zalralio.network.model.PagingBody
import com.zalralio.network.requestNetwork
import java.io.File
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class HttpUtils {
    companion object {
        private const val TAG = "HttpUtils"
        internal val service = NetManager.getService(HttpService::class.java)

        fun checkUpdate(onNext: (UpdateResponse?) -> Unit) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service
                        .checkUpdate()
                        .also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData != null) {
                    //如果有缓存的错误数据
                    onNext.invoke(errorData!!.data as UpdateResponse)
                }
            })
        }

        fun login(
            username: String,
            password: String,
            onNext: (LoginResponse?) -> Unit
        ) {
            val md5: String = EncryptUtils.encryptMD5ToString(password).toLowerCase(Locale.getDefault())
            val request = LoginRequest(username, md5)
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.login(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is LoginResponse) {
                    onNext.invoke(errorData?.data as LoginResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun resetPass(
                request: RequestRestPass,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.resetPassword(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun register(
                request: LoginRequest,
                onNext: (CheckPhoneResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.register(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is CheckPhoneResponse) {
                    onNext.invoke(errorData?.data as CheckPhoneResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun changePass(
                request: ChangePassRequest,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.changePass(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun addFeedback(
                request: AddFeedBackRequest,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.addFeedback(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun checkAccount(
                request: RequestWithPhone,
                onNext: (CheckPhoneResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.checkAccount(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is CheckPhoneResponse) {
                    onNext.invoke(errorData?.data as CheckPhoneResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun sendSmsCode(
                request: RequestSendSmsCode,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.sendSmsCode(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun checkSmsCode(
                request: RequestCheckCode,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.checkSmsCode(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun logOffAccount(
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.logOffAccount().also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun certificationFleet(
                request: CertificationFleetRequest,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.certificationFleet(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun getTruckFleetInfo(
                onNext: (TruckFleetInfoResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getTruckFleetInfo().also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is TruckFleetInfoResponse) {
                    onNext.invoke(errorData?.data as TruckFleetInfoResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun getTruckDriver(
                onNext: (TruckDriverResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getTruckDriver().also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is TruckDriverResponse) {
                    onNext.invoke(errorData?.data as TruckDriverResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun certificationTruckDriver(
                request: CertificationDriverRequest,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.certificationTruckDriver(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun getMyAudit(
                onNext: (MyAuditResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getMyAudit().also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is MyAuditResponse) {
                    onNext.invoke(errorData?.data as MyAuditResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun uploadFileWithUri(context: Context, uris: List<Uri>, onNext: (List<String>) -> Unit) {
            var errorData: BaseResponse<*>? = null
            val files: MutableList<MultipartBody.Part> = ArrayList()
            for (uri in uris) {
                val file = File(getPathFromUri(context, uri)!!)
                val requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file)
                //file 后台接收图片流的参数名
                files.add(MultipartBody.Part.createFormData("file", file.name, requestFile))
            }
            val result: MutableList<String> = ArrayList()
            requestNetwork({
                service.uploadFileWithUri(files).also {
                    errorData = it
                    (it.data as? String)?.let { url -> result.add(url) }
                }
            }, {
                onNext.invoke(result)
            }, {
                onNext.invoke(result)
            })
        }

        fun getCities(
                onNext: (List<Province>) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getCities().also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is MutableList<*>) {
                    onNext.invoke(errorData?.data as MutableList<Province>)
                } else {
                    onNext.invoke(mutableListOf())
                }
            })
        }

        fun addDriveRoutes(
                request: AddDriverRoutesRequest,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.addDriveRoutes(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun getDriverRouteList(
                request: PagingBody,
                onNext: (DriverRouteListResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getDriverRouteList(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is DriverRouteListResponse) {
                    onNext.invoke(errorData?.data as DriverRouteListResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun getMyInfo(
                onNext: (MyInfoResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getMyInfo().also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is MyInfoResponse) {
                    onNext.invoke(errorData?.data as MyInfoResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun removeDriverRoute(
                request: RequestWithId,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.removeDriverRoute(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun editDriverRoute(
                request: AddDriverRoutesRequest,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.editDriverRoute(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun getDriverRouteDetail(
                request: RequestWithId,
                onNext: (DriverRouteListResponse.DriverRoute?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getDriverRouteDetail(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is DriverRouteListResponse.DriverRoute) {
                    onNext.invoke(errorData?.data as DriverRouteListResponse.DriverRoute)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun checkDriverHasTruck(
                onNext: (Boolean?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.checkDriverHasTruck().also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                onNext.invoke(errorData?.data as? Boolean)
            })
        }

        fun getBaseDictionaryList(
                dictType: String?,
                searchWord: String?,
                onNext: (BaseDictionaryListResponse) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getBaseDictionaryList(dictType, searchWord).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is BaseDictionaryListResponse) {
                    onNext.invoke(errorData?.data as BaseDictionaryListResponse)
                } else {
                    onNext.invoke(BaseDictionaryListResponse())
                }
            })
        }

        fun submitPersonInfo(
                request: SubmitPersonInfoRequest,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.submitPersonInfo(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }


        fun getDriverTruckGoodsList(
                request: SearchListRequest,
                onNext: (DriverTruckGoodsListResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getDriverTruckGoodsList(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is DriverTruckGoodsListResponse) {
                    onNext.invoke(errorData?.data as DriverTruckGoodsListResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun getDriverTruckGoodsDetail(
                request: RequestWithId,
                onNext: (DriverOderTruckGoodsDetailResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getDriverTruckGoodsDetail(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is DriverOderTruckGoodsDetailResponse) {
                    onNext.invoke(errorData?.data as DriverOderTruckGoodsDetailResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun getWaitReceiveOrderTruckInfoList(
                request: PagingBody,
                onNext: (WaitReceiveOrderTruckListResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getWaitReceiveOrderTruckInfoList(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is WaitReceiveOrderTruckListResponse) {
                    onNext.invoke(errorData?.data as WaitReceiveOrderTruckListResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun getDriverWaitOrderTruckInfoDetail(
                request: RequestWithId,
                onNext: (DriverWaitOrderTruckInfoDetailResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getDriverWaitOrderTruckInfoDetail(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is DriverWaitOrderTruckInfoDetailResponse) {
                    onNext.invoke(errorData?.data as DriverWaitOrderTruckInfoDetailResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun getDriverOrderTruckInfoList(
                request: DriverOrderTruckInfoListRequest,
                onNext: (DriverOrderTruckInfoListResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getDriverOrderTruckInfoList(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is DriverOrderTruckInfoListResponse) {
                    onNext.invoke(errorData?.data as DriverOrderTruckInfoListResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun checkDriverTransitOrder(
                onNext: (CheckDriverTransitOrderResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.checkDriverTransitOrder().also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is CheckDriverTransitOrderResponse) {
                    onNext.invoke(errorData?.data as CheckDriverTransitOrderResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun checkFleetDispatchOrder(
                request: RequestWithId,
                onNext: (CheckDriverTransitOrderResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.checkFleetDispatchOrder(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is CheckDriverTransitOrderResponse) {
                    onNext.invoke(errorData?.data as CheckDriverTransitOrderResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun driverReceiveOrder(
                request: RequestWithId,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.driverReceiveOrder(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun fleetReceiveOrder(
                request: RequestWithId,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.fleetReceiveOrder(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun getFleetAssignTruckList(
                request: FleetAssignTruckListRequest,
                onNext: (FleetAssignTruckListResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getFleetAssignTruckList(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is FleetAssignTruckListResponse) {
                    onNext.invoke(errorData?.data as FleetAssignTruckListResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun getFleetSelectAssignTruckList(
                request: RequestWithId,
                onNext: (FleetSelectAssignTruckListResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getFleetSelectAssignTruckList(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is FleetSelectAssignTruckListResponse) {
                    onNext.invoke(errorData?.data as FleetSelectAssignTruckListResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun dispatchOrderTruckFleet(
                request: DispatchOrderTruckFleetRequest,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.dispatchOrderTruckFleet(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun getDriverOrderTruckInfoDetail(
                request: RequestWithId,
                onNext: (DriverOrderTruckInfoDetailResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getDriverOrderTruckInfoDetail(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is DriverOrderTruckInfoDetailResponse) {
                    onNext.invoke(errorData?.data as DriverOrderTruckInfoDetailResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun getDriverOrderTruckInfoGoodsDetailInfo(
                request: RequestWithId,
                onNext: (DriverOrderTruckInfoGoodsDetailInfoResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getDriverOrderTruckInfoGoodsDetailInfo(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is DriverOrderTruckInfoGoodsDetailInfoResponse) {
                    onNext.invoke(errorData?.data as DriverOrderTruckInfoGoodsDetailInfoResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun getDriverOrderTruckInfoStatusChange(
                request: RequestWithId,
                onNext: (List<DriverOrderTruckInfoStatusChangeResponse>) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getDriverOrderTruckInfoStatusChange(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is List<*>) {
                    onNext.invoke(errorData?.data as List<DriverOrderTruckInfoStatusChangeResponse>)
                } else {
                    onNext.invoke(listOf())
                }
            })
        }

        fun getDriverOrderTruckInfoContract(
                request: RequestWithId,
                onNext: (DriverOrderTruckInfoContractResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getDriverOrderTruckInfoContract(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is DriverOrderTruckInfoContractResponse) {
                    onNext.invoke(errorData?.data as DriverOrderTruckInfoContractResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun getDriverBillCostList(
                request: RequestWithId,
                onNext: (DriverBillCostListResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getDriverBillCostList(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is DriverBillCostListResponse) {
                    onNext.invoke(errorData?.data as DriverBillCostListResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun addOrderTruckInfoGoodsDetail(
                request: AddOrderTruckInfoGoodsRequest,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.addOrderTruckInfoGoodsDetail(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun signDriverContract(
                request: SignDriverContractRequest,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.signDriverContract(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun sendSignSmsCode(
                request: RequestSendSmsCode,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.sendSignSmsCode(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun getServiceTel(
                request: ServiceTelRequest,
                onNext: (ServiceTel?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getServiceTel(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is ServiceTel) {
                    onNext.invoke(errorData?.data as ServiceTel)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun getMyTruckOrder(
                onNext: (MyTruckOrderResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getMyTruckOrder().also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is MyTruckOrderResponse) {
                    onNext.invoke(errorData?.data as MyTruckOrderResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun getMessageList(
                request: PagingBody,
                onNext: (MessageListResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getMessageList(request).also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is MessageListResponse) {
                    onNext.invoke(errorData?.data as MessageListResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun getMessageStatus(
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.getMessageStatus().also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                if (errorData?.data is Boolean) {
                    onNext.invoke(errorData?.data as Boolean)
                } else {
                    onNext.invoke(false)
                }
            })
        }

        fun readMessage(
                request: WithMessageIdRequest,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.readMessage(request).also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun readAllMessage(
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.readAllMessage().also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                onNext.invoke(errorData?.code == 200)
            })
        }
    }
}
