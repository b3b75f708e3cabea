/*
 * Wraps each backend endpoint of the driver app in a callback function: the caller passes request
 * data and an onNext callback, and requestNetwork runs the service call and then one of two
 * lambdas, one for success and one for failure. Most methods take one of two shapes. In the inline
 * shape, a local var captures the response envelope as it passes through also, and the failure
 * lambda reads it back to report a Boolean from the status code, or the typed data, or null or
 * false. In the holder shape, one Ref.ObjectRef is shared by a helper that is given the holder, by
 * the block that returns its element, and by handler objects built from that holder and onNext.
 * Every call goes through the single service proxy held by the companion.
 */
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
import com.zalralio.network.call
import com.zalralio.network.manager.NetManager
import com.zalralio.network.model.BaseResponse
import com.zalralio.network.model.EmptyBody
import com.zalralio.network.model.PagingBody
import com.zalralio.network.requestNetwork
import java.io.File
import java.util.Locale
import kotlin.jvm.internal.Ref
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Has no instance state; every entry point lives in the companion, so callers write
 * HttpUtils.login(...) and never create an instance.
 */
class HttpUtils {
    companion object {
        private const val TAG = "HttpUtils"
        /**
         * Resolved once, when the companion is first used, and shared by every method below.
         * NetManager must be able to supply HttpService by then, because an exception here fails
         * the class's static initialisation and every later call with it.
         */
        internal val service = NetManager.getService(HttpService::class.java)

        fun checkUpdate(onNext: (UpdateResponse?) -> Unit) {
            // The holder is created outside requestNetwork so that the helper, the block and the
            // success handler all read and write the same element. The block returns whatever the
            // helper left there, which may be null.
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                checkUpdateCall(result)
                result.element
            }, { CheckUpdateCallback(result, onNext)() }, CheckUpdateFailure(onNext))
        }

        fun login(
            username: String,
            password: String,
            onNext: (LoginResponse?) -> Unit
        ) {
            // EncryptUtils returns the digest as a hex string, and lowercasing turns a digest that
            // starts "3F9B" into "3f9b", so the server always receives lowercase hex. Only this
            // hash goes into LoginRequest.
            val md5: String = EncryptUtils.encryptMD5ToString(password).toLowerCase(Locale.getDefault())
            val request = LoginRequest(username, md5)
            val result = Ref.ObjectRef<BaseResponse<out Any>?>()
            requestNetwork({
                // also stores the envelope in the holder on its way back, so LoginSuccessHandler
                // can read the whole BaseResponse, not only its data.
                service.login(request).call().also { result.element = it }
            }, { LoginSuccessHandler(result, username, password, onNext)() }, LoginFailureHandler(onNext))
        }

        fun resetPass(
                request: RequestRestPass,
                onNext: (Boolean) -> Unit
        ) {
            // Holder shape: resetPassCall receives the holder together with the request, and
            // ResetPassOnResponse is built with the same holder, so the response has to be stored
            // before the success lambda runs.
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                resetPassCall(result, request)
                result.element
            }, { ResetPassOnResponse(onNext, result)() }, ResetPassOnError(onNext))
        }

        fun register(
                request: LoginRequest,
                onNext: (CheckPhoneResponse?) -> Unit
        ) {
            // Declared as BaseResponse<out Any> rather than <*>, the same typing login uses for
            // its handlers.
            val result = Ref.ObjectRef<BaseResponse<out Any>?>()
            requestNetwork({
                registerCall(result, request)
                result.element
            }, { RegisterSuccessHandler(result, onNext)() }, RegisterFailureHandler(onNext))
        }

        fun changePass(
                request: ChangePassRequest,
                onNext: (Boolean) -> Unit
        ) {
            // Both lambdas capture this var. The block writes it as the response passes through
            // also, and the failure lambda reads it. If the call throws before also runs, it stays
            // null and the failure path reports false.
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.changePass(request).call().also { errorData = it }
            }, {
                // Success carries no payload to the caller; reaching this branch is enough to
                // report true.
                onNext.invoke(true)
            }, {
                // On failure the captured envelope still decides the result. Code 200 gives true,
                // and any other code or no envelope gives false, so code 200 reports true and code
                // 401 reports false.
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun addFeedback(
                request: AddFeedBackRequest,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                // The captured envelope is the only thing the failure lambda sees, so it must be
                // assigned inside the block and not after requestNetwork returns.
                service.addFeedback(request).call().also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                // This uses the same code-200 rule as changePass: a call that fails but still
                // captured code 200 reports true.
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun checkAccount(
                request: RequestWithPhone,
                onNext: (CheckPhoneResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.checkAccount(request).call().also { errorData = it }
            }, {
                // Forwards the value that requestNetwork hands to the success lambda without
                // checking it.
                onNext.invoke(it)
            }, {
                // On failure the captured data is forwarded only when it is a CheckPhoneResponse.
                // A missing envelope, null data or data of another type all give null, so callers
                // must treat null as "no answer".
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
            // The helper fills the holder, and SendSmsCodeOnResponse is built with that same
            // holder inside the success lambda, so it sees the element only after the block has
            // run.
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                sendSmsCodeCall(result, request)
                result.element
            }, { SendSmsCodeOnResponse(onNext, result)() }, SendSmsCodeOnError(onNext))
        }

        fun checkSmsCode(
                request: RequestCheckCode,
                onNext: (Boolean) -> Unit
        ) {
            // Same holder shape as sendSmsCode. The failure handler CheckSmsCodeFailure is built
            // eagerly with onNext alone, so it has no access to the response.
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                checkSmsCodeCall(result, request)
                result.element
            }, { CheckSmsCodeCallback(result, onNext)() }, CheckSmsCodeFailure(onNext))
        }

        fun logOffAccount(
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                // The endpoint takes an EmptyBody and not a request object. The result follows the
                // code-200 rule on failure.
                service.logOffAccount(EmptyBody()).call().also { errorData = it }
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
                // On success this reports true; on failure it reports true only when the captured
                // envelope has code 200.
                service.certificationFleet(request).call().also { errorData = it }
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
                // The envelope is kept so that the failure lambda can still hand typed data to the
                // caller.
                service.getTruckFleetInfo(EmptyBody()).call().also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                // The type check guards the cast that follows. Data of any other type, or no
                // envelope at all, reports null instead of throwing.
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
                // The inline capture lets the failure lambda recover the envelope's data.
                service.getTruckDriver(EmptyBody()).call().also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                // On failure the caller still gets a TruckDriverResponse whenever the captured
                // data has that type; otherwise it gets null.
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
                // Certification results follow the Boolean rule: true on success, and on failure
                // the result of the code-200 check.
                service.certificationTruckDriver(request).call().also { errorData = it }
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
                service.getMyAudit(EmptyBody()).call().also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                // Falls back to null unless the captured data is a MyAuditResponse.
                if (errorData?.data is MyAuditResponse) {
                    onNext.invoke(errorData?.data as MyAuditResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun uploadFileWithUri(context: Context, uris: List<Uri>, onNext: (List<String>) -> Unit) {
            // Parts are built on the calling thread before requestNetwork runs, so every uri is
            // resolved to a file first. An empty uris list gives no parts, but the request is
            // still made.
            val files = ArrayList<MultipartBody.Part>()
            for (uri in uris) {
                // The !! makes a null path from getPathFromUri throw NullPointerException here,
                // before any request is sent. Parts already built for earlier uris are then
                // dropped.
                val file = File(getPathFromUri(context, uri)!!)
                // Every part is labelled image/jpeg, whatever the file's real content.
                val requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file)
                //file 后台接收图片流的参数名
                files.add(MultipartBody.Part.createFormData("file", file.name, requestFile))
            }
            // result starts empty and is the one list that the upload helper and both forwarders
            // are built with. Whatever the helper adds is what the forwarders hold when they run.
            val result: MutableList<String> = ArrayList()
            // response is a separate holder for the envelope; the block returns its element, while
            // the URL strings go into result.
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                uploadFileWithUriBody(response, files, result)
                response.element
            }, { UploadFileCompleteForwarder(onNext, result)() }, UploadFileErrorForwarder(onNext, result))
        }

        fun getCities(
                onNext: (List<Province>?) -> Unit
        ) {
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            // Adapts onNext to List<*> so that the handlers can stay untyped. The cast is
            // unchecked because of type erasure, so element types are not verified here, and a
            // wrong element type shows up only when the caller reads an item.
            val cities: (List<*>?) -> Unit = { onNext(it as List<Province>?) }
            requestNetwork({
                getCitiesCall(result)
                result.element
            }, { GetCitiesOnResult(result, cities)() }, GetCitiesOnFailure(cities))
        }

        fun addDriveRoutes(
                request: AddDriverRoutesRequest,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                // Adding a route is a Boolean operation that uses the inline capture.
                service.addDriveRoutes(request).call().also { errorData = it }
            }, {
                onNext.invoke(true)
            }, {
                // A failed call whose envelope has code 200 still reports true.
                onNext.invoke(errorData?.code == 200)
            })
        }

        fun getDriverRouteList(
                request: PagingBody,
                onNext: (DriverRouteListResponse?) -> Unit
        ) {
            // PagingBody is passed to fetchDriverRouteList together with the holder.
            // DriverRouteListOnResult reads the holder, and DriverRouteListOnError has only
            // onNext.
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                fetchDriverRouteList(result, request)
                result.element
            }, { DriverRouteListOnResult(result, onNext)() }, DriverRouteListOnError(onNext))
        }

        fun getMyInfo(
                onNext: (MyInfoResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                // Same inline shape as getTruckDriver, with MyInfoResponse as the payload.
                service.getMyInfo(EmptyBody()).call().also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                // Typed data in a failed envelope is still delivered; anything else becomes null.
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
            // Uses the out Any holder typing, like login, register and the message calls.
            val result = Ref.ObjectRef<BaseResponse<out Any>?>()
            requestNetwork({
                removeDriverRouteCall(result, request)
                result.element
            }, { RemoveDriverRouteSuccessHandler(onNext, result)() }, RemoveDriverRouteFailureHandler(onNext))
        }

        fun editDriverRoute(
                request: AddDriverRoutesRequest,
                onNext: (Boolean) -> Unit
        ) {
            // Shares AddDriverRoutesRequest with addDriveRoutes, but it goes through the holder
            // shape, so the decision lives in EditDriverRouteOnResult and
            // EditDriverRouteOnFailure.
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                editDriverRouteCall(result, request)
                result.element
            }, { EditDriverRouteOnResult(onNext, result)() }, EditDriverRouteOnFailure(onNext))
        }

        fun getDriverRouteDetail(
                request: RequestWithId,
                onNext: (DriverRouteListResponse.DriverRoute?) -> Unit
        ) {
            // The callback is typed with the nested DriverRoute and not the list response, so the
            // handlers are built for a single route.
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                fetchDriverRouteDetail(result, request)
                result.element
            }, { DriverRouteDetailOnResult(result, onNext)() }, DriverRouteDetailOnError(onNext))
        }

        fun checkDriverHasTruck(
                onNext: (Boolean?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                service.checkDriverHasTruck(EmptyBody()).call().also { errorData = it }
            }, {
                // The caller can tell three cases apart: true, false, and null.
                onNext.invoke(it)
            }, {
                // as? gives null instead of throwing when the captured data is missing or is not a
                // Boolean, so the failure path reports true or false only when the envelope held
                // one.
                onNext.invoke(errorData?.data as? Boolean)
            })
        }

        fun getBaseDictionaryList(
                dictType: String?,
                searchWord: String?,
                onNext: (BaseDictionaryListResponse?) -> Unit
        ) {
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                // dictType and searchWord may both be null; they are passed to the helper
                // unchanged.
                getBaseDictionaryListCall(result, dictType, searchWord)
                result.element
            }, { GetBaseDictionaryListOnResult(result, onNext)() }, GetBaseDictionaryListOnFailure(onNext))
        }

        fun submitPersonInfo(
                request: SubmitPersonInfoRequest,
                onNext: (Boolean) -> Unit
        ) {
            // Holder shape with a Boolean callback; the handlers are built with onNext and, on the
            // success side, the holder.
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                submitPersonInfoCall(result, request)
                result.element
            }, { SubmitPersonInfoOnResponse(onNext, result)() }, SubmitPersonInfoOnError(onNext))
        }


        fun getDriverTruckGoodsList(
                request: SearchListRequest,
                onNext: (DriverTruckGoodsListResponse?) -> Unit
        ) {
            // Named errorData, but it serves as the ordinary holder: the helper fills it, the
            // block returns it, and the failure lambda reads it.
            val errorData = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                fetchDriverTruckGoodsList(errorData, request)
                errorData.element
            }, {
                // The success value is cast to DriverTruckGoodsListResponse?. A null value passes
                // through as null, and a non-null value of another type throws ClassCastException.
                onNext.invoke(it as DriverTruckGoodsListResponse?)
            }, {
                // Reads the holder's element and not a captured var, but the rule is the same:
                // matching typed data is forwarded, and anything else gives null.
                if (errorData.element?.data is DriverTruckGoodsListResponse) {
                    onNext.invoke(errorData.element?.data as DriverTruckGoodsListResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun getDriverTruckGoodsDetail(
                request: RequestWithId,
                onNext: (DriverOderTruckGoodsDetailResponse?) -> Unit
        ) {
            // Detail lookups by id use the holder shape, with DriverTruckGoodsDetailOnResult
            // reading the filled holder.
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                fetchDriverTruckGoodsDetail(result, request)
                result.element
            }, { DriverTruckGoodsDetailOnResult(result, onNext)() }, DriverTruckGoodsDetailOnError(onNext))
        }

        fun getWaitReceiveOrderTruckInfoList(
                request: PagingBody,
                onNext: (WaitReceiveOrderTruckListResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                // Paged list, captured inline so that a failed envelope's data can still be
                // forwarded.
                service.getWaitReceiveOrderTruckInfoList(request).call().also { errorData = it }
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
                // The detail of a waiting order is fetched by id; on failure, typed data is
                // forwarded or null.
                service.getDriverWaitOrderTruckInfoDetail(request).call().also { errorData = it }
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
                // DriverOrderTruckInfoListRequest drives the list, with the usual typed fallback
                // on failure.
                service.getDriverOrderTruckInfoList(request).call().also { errorData = it }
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
                // The check takes an EmptyBody; on failure, matching typed data is forwarded or
                // null.
                service.checkDriverTransitOrder(EmptyBody()).call().also { errorData = it }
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
            // Mixes both shapes. The holder is filled inline through also, success goes through
            // CheckFleetDispatchOrderCallback with the holder, and failure is handled inline by
            // type-checking the holder's data.
            val errorData = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                service.checkFleetDispatchOrder(request).call().also { errorData.element = it }
            }, { CheckFleetDispatchOrderCallback(errorData, onNext)() }, {
                // The callback reuses CheckDriverTransitOrderResponse, so failure forwards data
                // only of that type.
                if (errorData.element?.data is CheckDriverTransitOrderResponse) {
                    onNext.invoke(errorData.element?.data as CheckDriverTransitOrderResponse)
                } else {
                    onNext.invoke(null)
                }
            })
        }

        fun driverReceiveOrder(
                request: RequestWithId,
                onNext: (Boolean) -> Unit
        ) {
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                // The driver accepts the order: driverReceiveOrderCall is given the holder and the
                // id request.
                driverReceiveOrderCall(result, request)
                result.element
            }, { DriverReceiveOrderCallback(onNext, result)() }, DriverReceiveOrderFailure(onNext))
        }

        fun fleetReceiveOrder(
                request: RequestWithId,
                onNext: (Boolean) -> Unit
        ) {
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                // This is the fleet-side counterpart of driverReceiveOrder, with its own pair of
                // handlers.
                fleetReceiveOrderCall(result, request)
                result.element
            }, { FleetReceiveOrderOnResult(onNext, result)() }, FleetReceiveOrderOnFailure(onNext))
        }

        fun getFleetAssignTruckList(
                request: FleetAssignTruckListRequest,
                onNext: (FleetAssignTruckListResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                // On failure this forwards captured data only when it is a
                // FleetAssignTruckListResponse.
                service.getFleetAssignTruckList(request).call().also { errorData = it }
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
                // The lookup is keyed by RequestWithId; on failure, typed data is forwarded or
                // null.
                service.getFleetSelectAssignTruckList(request).call().also { errorData = it }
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
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                // Dispatch result goes through the holder, with DispatchOrderTruckFleetCallback
                // reading it after the block.
                dispatchOrderTruckFleetCall(result, request)
                result.element
            }, { DispatchOrderTruckFleetCallback(onNext, result)() }, DispatchOrderTruckFleetFailure(onNext))
        }

        fun getDriverOrderTruckInfoDetail(
                request: RequestWithId,
                onNext: (DriverOrderTruckInfoDetailResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                // Inline capture; on failure, typed data is forwarded or null.
                service.getDriverOrderTruckInfoDetail(request).call().also { errorData = it }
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
                // The same typed fallback applies, for
                // DriverOrderTruckInfoGoodsDetailInfoResponse.
                service.getDriverOrderTruckInfoGoodsDetailInfo(request).call().also { errorData = it }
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
                onNext: (List<DriverOrderTruckInfoStatusChangeResponse>?) -> Unit
        ) {
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            // Widens onNext to List<Any>? for the handlers. The cast back is unchecked, so the
            // element type is trusted and not tested here.
            val steps: (List<Any>?) -> Unit = { onNext(it as List<DriverOrderTruckInfoStatusChangeResponse>?) }
            requestNetwork({
                fetchDriverOrderTruckInfoStatusChange(result, request)
                result.element
            }, { DriverOrderTruckInfoStatusChangeOnResult(result, steps)() }, DriverOrderTruckInfoStatusChangeOnError(steps))
        }

        fun getDriverOrderTruckInfoContract(
                request: RequestWithId,
                onNext: (DriverOrderTruckInfoContractResponse?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                // The contract is fetched by id; a failed envelope holding a contract response is
                // still delivered.
                service.getDriverOrderTruckInfoContract(request).call().also { errorData = it }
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
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                // getDriverBillCostListCall receives the holder and the id request; the two
                // handlers split success and failure.
                getDriverBillCostListCall(result, request)
                result.element
            }, { GetDriverBillCostListOnResult(result, onNext)() }, GetDriverBillCostListOnFailure(onNext))
        }

        fun addOrderTruckInfoGoodsDetail(
                request: AddOrderTruckInfoGoodsRequest,
                onNext: (Boolean) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                // Adding goods detail follows the Boolean rule, with code 200 on failure counting
                // as true.
                service.addOrderTruckInfoGoodsDetail(request).call().also { errorData = it }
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
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                // Signing goes through the holder shape, and the outcome is decided by
                // SignDriverContractOnResponse or SignDriverContractOnError.
                signDriverContractCall(result, request)
                result.element
            }, { SignDriverContractOnResponse(onNext, result)() }, SignDriverContractOnError(onNext))
        }

        fun sendSignSmsCode(
                request: RequestSendSmsCode,
                onNext: (Boolean) -> Unit
        ) {
            val result = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                // This is a separate helper and handler pair from sendSmsCode, though both take
                // RequestSendSmsCode.
                sendSignSmsCodeCall(result, request)
                result.element
            }, { SendSignSmsCodeOnResponse(onNext, result)() }, SendSignSmsCodeOnError(onNext))
        }

        fun getServiceTel(
                request: ServiceTelRequest,
                onNext: (ServiceTel?) -> Unit
        ) {
            var errorData: BaseResponse<*>? = null
            requestNetwork({
                // ServiceTel is imported from the com.zalralio.easyshipmentsupervise.model package
                // and not this app's model package.
                service.getServiceTel(request).call().also { errorData = it }
            }, {
                onNext.invoke(it)
            }, {
                // On failure only a ServiceTel is forwarded; anything else gives null.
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
                // EmptyBody request; the failure path forwards a MyTruckOrderResponse or null.
                service.getMyTruckOrder(EmptyBody()).call().also { errorData = it }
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
                // Paged with PagingBody; the usual typed fallback applies on failure.
                service.getMessageList(request).call().also { errorData = it }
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
                service.getMessageStatus(EmptyBody()).call().also { errorData = it }
            }, {
                // The count is reduced to a flag: 3 unread gives true, and 0, or any negative
                // value, gives false.
                onNext.invoke(it.unreadCount > 0)
            }, {
                // On failure the captured data is used only if it is itself a Boolean; otherwise
                // the result is false, so a failed call reads as "no unread messages".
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
            val result = Ref.ObjectRef<BaseResponse<out Any>?>()
            requestNetwork({
                // readMessageCall receives the holder and the message id, and
                // ReadMessageSuccessHandler reads the same holder afterwards.
                readMessageCall(result, request)
                result.element
            }, { ReadMessageSuccessHandler(onNext, result)() }, ReadMessageFailureHandler(onNext))
        }

        fun readAllMessage(
                onNext: (Boolean) -> Unit
        ) {
            val result = Ref.ObjectRef<BaseResponse<out Any>?>()
            requestNetwork({
                // Takes no request of its own; readAllMessageCall is given only the holder.
                readAllMessageCall(result)
                result.element
            }, { ReadAllMessageSuccessHandler(onNext, result)() }, ReadAllMessageFailureHandler(onNext))
        }
    }
}
