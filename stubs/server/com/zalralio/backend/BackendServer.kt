// Stands in for the shipment platform's server (which can't be had): the API the driver app calls, on 127.0.0.1.
package com.zalralio.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

data class Received(val path: String, val headers: Map<String, String>)

class BackendServer(port: Int = 0) {
    private val platform = Platform()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    private val pool = Executors.newFixedThreadPool(4) { Thread(it, "backend").apply { isDaemon = true } }
    private val log = mutableListOf<Received>()

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"
    val received: List<Received> get() = synchronized(log) { log.toList() }

    /** path → (needs a token, handler), as HttpService declares them. */
    private val routes: Map<String, Pair<Boolean, (Req) -> Any?>> = mapOf(
        "app/common/user/register" to (false to platform::register),
        "app/common/user/appLogin" to (false to platform::appLogin),
        "platform/common/checkSmsCode" to (false to platform::checkSmsCode),
        "platform/common/sendSmsCode" to (false to platform::sendSmsCode),
        "platform/common/sendSignSmsCode" to (true to platform::sendSignSmsCode),
        "app/common/my/checkVersionUpgrade" to (false to platform::checkVersionUpgrade),
        "app/common/appCommon/getServiceTel" to (false to platform::getServiceTel),
        "app/common/appCommon/retrievePassword" to (false to platform::retrievePassword),
        "app/common/user/checkRegister" to (false to platform::checkRegister),
        "file/filesupload" to (true to platform::filesupload),
        "app/common/user/updateAccountInfoApp" to (true to platform::updateAccountInfoApp),
        "app/driver/getMyInfo" to (true to platform::getMyInfo),
        "app/common/user/updatePassword" to (true to platform::updatePassword),
        "app/common/user/logOffAccount" to (true to platform::logOffAccount),
        "app/driver/certificationFleet" to (true to platform::certificationFleet),
        "app/driver/myAudit" to (true to platform::myAudit),
        "app/common/my/addFeedback" to (true to platform::addFeedback),
        "platform/common/queryBaseAreaList" to (true to platform::queryBaseAreaList),
        "app/common/message/queryMessageList" to (true to platform::queryMessageList),
        "app/common/message/readMessageInfo" to (true to platform::readMessageInfo),
        "app/common/message/readAllMessage" to (true to platform::readAllMessage),
        "app/common/message/getUnreadMessageCount" to (true to platform::getUnreadMessageCount),
        "app/common/appCommon/queryBaseDictionaryList" to (true to platform::queryBaseDictionaryList),
        "app/driver/addDriveRoutes" to (true to platform::addDriveRoutes),
        "app/driver/editTruckDriverRoute" to (true to platform::editTruckDriverRoute),
        "app/driver/queryTruckDriverRouteList" to (true to platform::queryTruckDriverRouteList),
        "app/driver/getTruckDriverRouteById" to (true to platform::getTruckDriverRouteById),
        "app/driver/removeTruckDriverRoute" to (true to platform::removeTruckDriverRoute),
        "app/driver/orderTruck/queryWaitReceiveOrderTruckInfoList" to (true to platform::queryWaitReceiveOrderTruckInfoList),
        "app/driver/orderTruck/queryDriverWaitOrderTruckInfoDetail" to (true to platform::queryDriverWaitOrderTruckInfoDetail),
        "app/driver/orderTruck/driverReceiveOrder" to (true to platform::driverReceiveOrder),
        "app/driver/orderTruck/fleetReceiveOrder" to (true to platform::fleetReceiveOrder),
        "app/driver/getTruckFleetInfoByUserId" to (true to platform::getTruckFleetInfoByUserId),
        "app/driver/orderTruck/queryFleetAssignTruckList" to (true to platform::queryFleetAssignTruckList),
        "app/driver/orderTruck/queryFleetSelectAssignTruckList" to (true to platform::queryFleetSelectAssignTruckList),
        "app/driver/orderTruck/dispatchOrderTruckFleet" to (true to platform::dispatchOrderTruckFleet),
        "app/driver/orderTruck/queryDriverOrderTruckInfoDetail" to (true to platform::queryDriverOrderTruckInfoDetail),
        "app/driver/orderTruck/queryDriverOrderTruckInfoContract" to (true to platform::queryDriverOrderTruckInfoContract),
        "app/driver/orderTruck/signDriverContract" to (true to platform::signDriverContract),
        "app/driver/orderTruck/queryDriverBillCostList" to (true to platform::queryDriverBillCostList),
        "app/driver/orderTruck/queryDriverOrderTruckGoodsDetail" to (true to platform::queryDriverOrderTruckGoodsDetail),
        "app/driver/orderTruck/queryDriverTruckGoodsList" to (true to platform::queryDriverTruckGoodsList),
        "app/driver/orderTruck/addOrderTruckInfoGoodsDetail" to (true to platform::addOrderTruckInfoGoodsDetail),
        "app/driver/orderTruck/queryDriverOrderTruckInfoStatusChange" to (true to platform::queryDriverOrderTruckInfoStatusChange),
        "app/driver/orderTruck/checkFleetDispatchOrder" to (true to platform::checkFleetDispatchOrder),
        "app/driver/orderTruck/queryDriverOrderTruckInfoList" to (true to platform::queryDriverOrderTruckInfoList),
        "app/driver/orderTruck/queryDriverOrderTruckInfoGoodsDetailInfo" to (true to platform::queryDriverOrderTruckInfoGoodsDetailInfo),
        "app/driver/getMyTruckOrder" to (true to platform::getMyTruckOrder),
        "app/driver/orderTruck/checkDriverTransitOrder" to (true to platform::checkDriverTransitOrder),
        "app/driver/checkDriverHasTruck" to (true to platform::checkDriverHasTruck),
        "app/driver/certificationTruckDriver" to (true to platform::certificationTruckDriver),
        "app/driver/getTruckDriverByUserId" to (true to platform::getTruckDriverByUserId),
    )

    init {
        http.createContext("/") { handle(it) }
        http.executor = pool
        reset()
    }

    fun start(): BackendServer = apply {
        http.start()
        println("backend stand-in listening on $baseUrl")
    }

    fun stop() {
        http.stop(0)
        pool.shutdown()
    }

    /** Reloads the seed data file (system property backend.seed, default stubs/server/seed.json). */
    fun reset() {
        val seed = File(System.getProperty("backend.seed") ?: "stubs/server/seed.json")
        require(seed.isFile) { "seed data file not found: ${seed.absolutePath}" }
        synchronized(platform) {
            platform.load(JsonParser().parse(seed.readText()).asJsonObject)
            platform.baseUrl = baseUrl
        }
        synchronized(log) { log.clear() }
    }

    /** The last code sent to this phone for this type, as the SMS gateway would deliver it. */
    fun smsCode(phone: String, type: String): String? = synchronized(platform) { platform.sms["$phone/$type"] }

    /** The feedback and the drivers' routes as stored (copies). */
    fun feedback(): List<JsonObject> = synchronized(platform) { platform.feedback.map { it.deepCopy() } }

    fun routes(): List<JsonObject> = synchronized(platform) { platform.routes.values.map { it.deepCopy() } }

    // Operator calls: what the shipper or the platform does, which no user of the app does.

    /** A shipper publishes cargo, given as a JSON object in the seed file's cargo form; returns its id. */
    fun publishCargo(json: String): Long = synchronized(platform) { platform.publishCargo(JsonParser().parse(json).asJsonObject) }

    /** A shipper publishes an order for one truck of that cargo (to one user, who gets a message, or to all); returns its id. */
    fun publishOrder(goodsId: Long, goodsWeight: String, toUserId: Long? = null, isSnatchOrder: Int = 0): Long =
        synchronized(platform) { platform.publishOrder(goodsId, goodsWeight, toUserId, isSnatchOrder) }

    fun reviewCertification(userId: Long, driver: Boolean, approved: Boolean, reason: String?) =
        synchronized(platform) { platform.reviewCertification(userId, driver, approved, reason) }

    fun completeWaybill(orderTruckId: Long) = synchronized(platform) { platform.completeWaybill(orderTruckId) }

    /** The shipper records the waybill's contract as signed on paper; the photos of it are served as its contract; returns their urls. */
    fun signContractOffline(orderTruckId: Long, photos: List<ByteArray>): List<String> =
        synchronized(platform) { platform.signContractOffline(orderTruckId, photos) }

    /** The shipper cancels an order still waiting, or a waybill not yet done. */
    fun cancelOrder(orderTruckId: Long) = synchronized(platform) { platform.cancelOrder(orderTruckId) }

    fun publishUpdate(version: String, force: Boolean, notes: List<String>) = synchronized(platform) { platform.publishUpdate(version, force, notes) }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.trimStart('/')
            val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
            synchronized(log) { log += Received(path, headers) }
            val bytes = ex.requestBody.readBytes()
            when {
                path.startsWith("files/") -> {
                    val f = synchronized(platform) { platform.files[path.removePrefix("files/")] }
                    if (f == null) send(ex, 404, "text/plain", "not found".toByteArray()) else send(ex, 200, f.first, f.second)
                }
                path.startsWith("h5/orderTackH5ForT/") -> {
                    val page = synchronized(platform) { platform.trackPage(path.substringAfterLast('/').toLongOrNull()) }
                    send(ex, 200, "text/html; charset=utf-8", page.toByteArray())
                }
                else -> send(ex, 200, "application/json; charset=utf-8", gson.toJson(api(path, headers, bytes)).toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(envelope(500, e.toString(), null)).toByteArray())
        } finally {
            ex.close()
        }
    }

    private fun api(path: String, headers: Map<String, String>, bytes: ByteArray): JsonObject {
        val (needToken, handler) = routes[path] ?: return envelope(404, "接口不存在", null)
        synchronized(platform) {
            val user = platform.userByToken(headers["token"])
            if (needToken && user == null) return envelope(401, "请先登录", null)
            val type = headers["content-type"].orEmpty()
            val req = if (type.startsWith("multipart/")) Req(JsonObject(), user, multipart(type, bytes))
            else Req(bytes.toString(Charsets.UTF_8).takeIf { it.isNotBlank() }?.let { JsonParser().parse(it).asJsonObject } ?: JsonObject(), user)
            return try {
                envelope(200, "操作成功", handler(req))
            } catch (f: Fail) {
                envelope(f.code, f.message ?: "", null)
            }
        }
    }

    private fun envelope(code: Int, msg: String, data: Any?) = obj("code" to code, "msg" to msg, "data" to data)

    private fun send(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, body.size.toLong())
        ex.responseBody.write(body)
    }

    /** The parts of a multipart/form-data body that carry a file: (file name, bytes). */
    private fun multipart(type: String, body: ByteArray): List<Pair<String, ByteArray>> {
        val boundary = ("--" + type.substringAfter("boundary=").substringBefore(';').trim('"')).toByteArray()
        val parts = mutableListOf<Pair<String, ByteArray>>()
        var at = find(body, boundary, 0)
        while (at >= 0) {
            val start = at + boundary.size + 2
            val next = find(body, boundary, start)
            if (next < 0) break
            val headEnd = find(body, "\r\n\r\n".toByteArray(), start)
            if (headEnd in 0 until next) {
                val head = String(body, start, headEnd - start, Charsets.UTF_8)
                Regex("filename=\"([^\"]*)\"").find(head)?.let { parts += it.groupValues[1] to body.copyOfRange(headEnd + 4, next - 2) }
            }
            at = next
        }
        return parts
    }

    private fun find(data: ByteArray, what: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - what.size) {
            for (j in what.indices) if (data[i + j] != what[j]) continue@outer
            return i
        }
        return -1
    }
}

/** Starts the stand-in alone: port args[0], else system property backend.port, else 8080. */
fun main(args: Array<String>) {
    BackendServer((args.getOrNull(0) ?: System.getProperty("backend.port"))?.toInt() ?: 8080).start()
    Thread.currentThread().join()
}
