// Part of the stand-in for the shipment platform's server (which can't be had): its state and rules.
package com.zalralio.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.security.SecureRandom
import java.time.DayOfWeek
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

/** A refusal: answered as the envelope {code, msg}. */
class Fail(val code: Int, msg: String) : RuntimeException(msg)

fun fail(msg: String, code: Int = 400): Nothing = throw Fail(code, msg)

val gson = Gson()
private val FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
fun now(): String = LocalDateTime.now().format(FMT)

fun JsonObject.str(k: String): String? = get(k)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
fun JsonObject.long(k: String): Long? = str(k)?.toDoubleOrNull()?.toLong()
fun JsonObject.int(k: String): Int? = long(k)?.toInt()
fun obj(vararg kv: Pair<String, Any?>) = JsonObject().apply { for ((k, v) in kv) add(k, if (v is JsonElement) v else gson.toJsonTree(v)) }
fun JsonObject.with(vararg kv: Pair<String, Any?>) = deepCopy().apply { for ((k, v) in kv) add(k, if (v is JsonElement) v else gson.toJsonTree(v)) }

/** One request: its JSON body (or multipart files) and the user its token names. */
class Req(val body: JsonObject, val user: Account?, val files: List<Pair<String, ByteArray>> = emptyList()) {
    val me: Account get() = user!!
    fun str(k: String) = body.str(k)
    fun id(k: String = "id") = body.long(k) ?: fail("参数错误")
}

/** driver / fleet: the certification as submitted, plus auditStatus (0 none, 1 pending, 2 approved, 3 rejected). */
class Account(val userId: Long, val account: String, var password: String, var name: String, var headPortrait: String, val fleetId: Long?) {
    var driver: JsonObject? = null
    var fleet: JsonObject? = null
    var deleted = false
    val driverAudit get() = driver?.int("auditStatus") ?: 0
    val fleetAudit get() = fleet?.int("auditStatus") ?: 0
    /** 1 = fleet (its fleet certification is approved), 2 = driver. */
    val userType get() = if (fleetAudit == 2) 1 else 2
}

/** An order waiting to be taken. orderStatus: 1 waiting, 2 a fleet carries it (to dispatch), 3 taken, 7 cancelled. */
class Order(val id: Long, val goodsId: Long, val code: String, val goodsWeight: String, val isSnatchOrder: Int, val toUserId: Long?, val createTime: String) {
    var orderStatus = 1
    var fleetId: Long? = null
    var fleetTime: String? = null
}

/** status: 1 to sign, 2 signed, 4 loaded, 5 unloaded, 6 done, 7 cancelled. */
class Waybill(val id: Long, val order: Order, val code: String, val driverId: Long, val fleetId: Long?, val createTime: String) {
    var status = 1
    var contractStatus = 1
    var contractUpdateTime = createTime
    /** 1 e-contract (the PDF), 2 a paper contract signed offline (photos in contractPath) */
    var contractType = 1
    var contractPath: String? = null
    var load: JsonObject? = null
    var unload: JsonObject? = null
    var loadTime: String? = null
    var unLoadTime: String? = null
    var completeTime: LocalDateTime? = null
    val changes = mutableListOf<JsonObject>()
}

class Message(val id: Long, val userId: Long, val relId: Long, val type: String, val title: String, val content: String, val sendTime: String) {
    var read = false
}

class Dict(val id: Long, val type: String, val code: String, val value: String)

/** The platform's state and rules; every call runs under the server's lock. */
class Platform {
    var baseUrl = ""
    private var nextId = 10000L
    private fun nextId() = nextId++
    private val random = SecureRandom()

    private val accounts = LinkedHashMap<Long, Account>()
    private val tokens = HashMap<String, Long>()
    private val cargo = LinkedHashMap<Long, JsonObject>()
    private val orders = LinkedHashMap<Long, Order>()
    private val waybills = LinkedHashMap<Long, Waybill>()
    private val messages = mutableListOf<Message>()
    val routes = LinkedHashMap<Long, JsonObject>()
    private val dicts = mutableListOf<Dict>()
    private var areas = JsonArray()
    private var settings = JsonObject()
    private var appVersion = ""
    private var update: JsonObject? = null
    val sms = HashMap<String, String>()
    private val verified = HashSet<String>()
    val feedback = mutableListOf<JsonObject>()
    val files = HashMap<String, Pair<String, ByteArray>>()

    fun load(seed: JsonObject) {
        listOf(accounts, tokens, cargo, orders, waybills, routes, sms, files).forEach { it.clear() }
        listOf(messages, dicts, feedback).forEach { it.clear() }
        verified.clear(); update = null; nextId = 10000L
        appVersion = seed.str("appVersion")!!
        settings = seed.getAsJsonObject("settings")
        areas = seed.getAsJsonArray("areas")
        for ((type, entries) in seed.getAsJsonObject("dictionaries").entrySet())
            for ((code, value) in entries.asJsonObject.entrySet()) dicts += Dict(dicts.size + 1L, type, code, value.asString)
        for (e in seed.getAsJsonArray("accounts")) {
            val a = e.asJsonObject
            val acc = Account(a.long("userId")!!, a.str("account")!!, a.str("password")!!, a.str("name") ?: "", a.str("headPortrait") ?: "", a.long("fleetId"))
            acc.driver = a.getAsJsonObject("driver")?.with("id" to nextId(), "truckId" to nextId(), "auditApplyTime" to now(), "createTime" to now())
            acc.fleet = a.getAsJsonObject("fleet")?.with("id" to nextId(), "auditApplyTime" to now(), "createTime" to now())
            accounts[acc.userId] = acc
        }
        seed.getAsJsonArray("cargo").forEach { publishCargo(it.asJsonObject) }
        for (e in seed.getAsJsonArray("orders")) {
            val o = e.asJsonObject
            orders[o.long("id")!!] = Order(o.long("id")!!, o.long("goodsId")!!, o.str("orderTruckCode")!!, o.str("goodsWeight")!!,
                o.int("isSnatchOrder") ?: 0, o.long("toUserId"), now())
        }
        for (e in seed.getAsJsonArray("messages")) {
            val m = e.asJsonObject
            messages += Message(nextId(), m.long("userId")!!, m.long("relId") ?: 0, m.str("type")!!, m.str("title")!!, m.str("content")!!,
                m.str("sendTime") ?: now())
        }
    }

    fun userByToken(token: String?) = tokens[token]?.let { accounts[it] }?.takeIf { !it.deleted }
    private fun byPhone(phone: String?) = accounts.values.firstOrNull { it.account == phone && !it.deleted }
    private fun page(all: List<Any>, r: Req, size: Int = 10): JsonObject {
        val n = r.body.int("pageNum")
        val s = r.body.int("pageSize") ?: if (n == null) maxOf(all.size, 1) else size
        val p = maxOf(n ?: 1, 1)
        val last = p * s >= all.size
        return obj("total" to all.size, "isFirstPage" to (p == 1), "isLastPage" to last, "hasPreviousPage" to (p > 1),
            "hasNextPage" to !last, "list" to all.drop((p - 1) * s).take(s))
    }
    private fun match(word: String?, vararg texts: String?) = word.isNullOrBlank() || texts.any { it?.contains(word.trim()) == true }
    private fun money(d: Double) = String.format(Locale.ROOT, "%.2f", d)

    // ---------------- accounts, SMS codes, tokens ----------------

    fun sendSmsCode(r: Req): Any {
        val phone = r.str("phone") ?: fail("请输入手机号")
        val type = r.str("type") ?: fail("参数错误")
        if (type == "driver_register" && byPhone(phone) != null) fail("该手机号已注册")
        if (type == "driver_modify_password" && byPhone(phone) == null) fail("该手机号未注册")
        val code = String.format("%06d", random.nextInt(1_000_000))
        sms["$phone/$type"] = code
        println("[SMS] $phone ($type): $code")
        return JsonObject()
    }

    fun sendSignSmsCode(r: Req) = sendSmsCode(r)

    fun checkSmsCode(r: Req): Any {
        val key = "${r.str("phone")}/${r.str("type")}"
        val pass = sms[key] != null && sms[key] == r.str("code")
        if (pass) verified += key
        return obj("isPass" to if (pass) 1 else 0)
    }

    fun checkRegister(r: Req): Any {
        val phone = r.str("account") ?: ""
        return when {
            !Regex("1\\d{10}").matches(phone) -> obj("status" to 0, "reason" to "请输入正确的手机号")
            byPhone(phone) != null -> obj("status" to 0, "reason" to "该手机号已注册")
            else -> obj("status" to 1, "reason" to "")
        }
    }

    fun register(r: Req): Any {
        val phone = r.str("account") ?: ""
        val check = checkRegister(r) as JsonObject
        if (check.int("status") != 1) return check
        if (!verified.remove("$phone/driver_register")) return obj("status" to 0, "reason" to "请先验证手机号")
        val acc = Account(nextId(), phone, r.str("password") ?: fail("请输入密码"), "", "", null)
        accounts[acc.userId] = acc
        return obj("status" to 1, "reason" to "")
    }

    fun appLogin(r: Req): Any {
        val acc = byPhone(r.str("account"))
        if (acc == null || acc.password != r.str("password")) fail("账号或密码错误")
        val token = java.util.UUID.randomUUID().toString().replace("-", "")
        tokens[token] = acc.userId
        return obj("userId" to acc.userId, "token" to token, "name" to acc.name, "headPortrait" to acc.headPortrait,
            "isApply" to if (acc.driver == null && acc.fleet == null) 0 else 1)
    }

    fun retrievePassword(r: Req): Any {
        val acc = byPhone(r.str("phone")) ?: fail("该手机号未注册")
        if (!verified.remove("${acc.account}/driver_modify_password")) fail("请先验证手机号")
        acc.password = r.str("password") ?: fail("请输入密码")
        return JsonObject()
    }

    fun updatePassword(r: Req): Any {
        if (r.me.password != r.str("oldPassword")) fail("原密码错误")
        r.me.password = r.str("newPassword") ?: fail("请输入新密码")
        return JsonObject()
    }

    fun logOffAccount(r: Req): Any {
        r.me.deleted = true
        tokens.values.removeAll { it == r.me.userId }
        return JsonObject()
    }

    fun updateAccountInfoApp(r: Req): Any {
        r.str("headPic")?.let { r.me.headPortrait = it }
        r.str("name")?.takeIf { it.isNotBlank() }?.let { r.me.name = it }
        return JsonObject()
    }

    private fun fleetOf(a: Account) = (a.fleet ?: a.fleetId?.let { accounts[it]?.fleet })?.str("name") ?: ""

    fun getMyInfo(r: Req): Any = r.me.let {
        obj("userId" to it.userId, "account" to it.account, "name" to it.name, "headPortrait" to it.headPortrait,
            "driverAuditStatus" to it.driverAudit, "fleetAuditStatus" to it.fleetAudit,
            "licensePlateNumber" to (it.driver?.str("licensePlateNumber") ?: ""), "truckFleetName" to fleetOf(it))
    }

    fun myAudit(r: Req): Any = obj("headPortrait" to r.me.headPortrait, "driverAuditStatus" to r.me.driverAudit, "fleetAuditStatus" to r.me.fleetAudit)

    // ---------------- certification ----------------

    private fun certify(r: Req, old: JsonObject?): JsonObject {
        if (r.me.name.isBlank()) r.str("name")?.let { r.me.name = it }
        return r.body.with("id" to (old?.long("id") ?: nextId()), "auditStatus" to 1, "auditFailedReason" to null,
            "auditApplyTime" to now(), "createTime" to (old?.str("createTime") ?: now()), "updateTime" to now())
    }

    fun certificationTruckDriver(r: Req): Any {
        r.me.driver = certify(r, r.me.driver).with("truckId" to (r.me.driver?.long("truckId") ?: nextId()))
        return JsonObject()
    }

    fun certificationFleet(r: Req): Any {
        r.me.fleet = certify(r, r.me.fleet)
        return JsonObject()
    }

    fun getTruckDriverByUserId(r: Req): Any =
        (r.me.driver ?: fail("未提交司机认证")).with("truckFleetId" to r.me.fleetId, "driverType" to if (r.me.fleetId == null) 1 else 2)

    fun getTruckFleetInfoByUserId(r: Req): Any = r.me.fleet ?: fail("未提交车队认证")

    fun checkDriverHasTruck(r: Req): Any = r.me.driverAudit == 2 && !r.me.driver?.str("licensePlateNumber").isNullOrBlank()

    fun reviewCertification(userId: Long, driver: Boolean, approved: Boolean, reason: String?) {
        val acc = accounts[userId] ?: error("no account $userId")
        val c = (if (driver) acc.driver else acc.fleet) ?: error("account $userId has no ${if (driver) "driver" else "fleet"} certification")
        c.addProperty("auditStatus", if (approved) 2 else 3)
        c.addProperty("auditFailedReason", if (approved) null else reason)
        c.addProperty("auditPassTime", if (approved) now() else null)
        c.addProperty("auditorId", "platform")
        c.addProperty("updateTime", now())
    }

    // ---------------- cargo and orders waiting to be taken ----------------

    fun publishCargo(c: JsonObject): Long {
        val id = c.long("id") ?: nextId()
        cargo[id] = c.with("id" to id, "auditStatus" to 2, "createTime" to System.currentTimeMillis(), "auditApplyTime" to (c.str("auditApplyTime") ?: now()))
        return id
    }

    fun publishOrder(goodsId: Long, goodsWeight: String, toUserId: Long?, isSnatchOrder: Int): Long {
        val g = cargo[goodsId] ?: error("no cargo $goodsId")
        val id = nextId()
        orders[id] = Order(id, goodsId, "YD$id", goodsWeight, isSnatchOrder, toUserId, now())
        if (toUserId != null) messages += Message(nextId(), toUserId, id, "TRUCK_WAIT_RECEIVE", "新的待接运单",
            "您有一条${g.str("goodsName")}运单待接：${addr(g, "consignor")} 至 ${addr(g, "consignee")}", now())
        return id
    }

    private fun addr(g: JsonObject, who: String) = listOf("Province", "City", "Area", "Address").joinToString("") { g.str(who + it) ?: "" }

    private fun dictList(g: JsonObject, key: String, type: String) = JsonArray().apply {
        g.getAsJsonArray(key)?.forEachIndexed { i, code ->
            val d = dicts.firstOrNull { it.type == type && it.code == code.asString }
            add(obj("id" to g.long("id")!! * 100 + i, "goodsId" to g.long("id"), "dictionaryType" to type.toInt(), "dictionaryCode" to code.asString,
                "dictionaryId" to d?.id, "dictionarylValue" to (d?.value ?: code.asString), "createTime" to g.long("createTime")))
        }
    }

    private fun goodsView(g: JsonObject) = g.with("truckTypeList" to dictList(g, "truckTypes", "1"), "truckLengthList" to dictList(g, "truckLengths", "2"),
        "transportationList" to dictList(g, "transportations", "20"), "goodsWeightAll" to g.str("goodsWeight"))
        .apply { listOf("truckTypes", "truckLengths", "transportations").forEach { remove(it) } }

    private fun certified(a: Account) = a.driverAudit == 2 || a.fleetAudit == 2

    private fun amount(g: JsonObject) = g.str("goodsWeight").orEmpty().ifEmpty { g.str("goodsVolume").orEmpty() }

    private fun listItem(g: JsonObject, me: Account) = obj("goodsName" to g.str("goodsName"), "freightPrice" to g.str("freightPrice"),
        "freightPriceUnit" to g.int("freightPriceUnit"), "cargoOwnerName" to g.str("cargoOwnerName"),
        "cargoPhone" to if (certified(me)) g.str("cargoPhone") else "", "consignorAddress" to addr(g, "consignor"), "consigneeAddress" to addr(g, "consignee"))

    fun queryDriverTruckGoodsList(r: Req): Any = page(cargo.values.reversed().filter {
        match(r.str("searchWord"), it.str("goodsName"), addr(it, "consignor"), addr(it, "consignee"), it.str("cargoOwnerName"), it.str("orderTruckCode"))
    }.map { g ->
        val phone = g.str("cargoPhone") ?: ""
        listItem(g, r.me).with("id" to g.long("id"), "orderTruckCode" to g.str("orderTruckCode"), "goodsWeight" to amount(g),
            "vaguePhone" to if (phone.length > 7) phone.take(3) + "****" + phone.takeLast(4) else phone,
            "driverAuditStatus" to r.me.driverAudit, "fleetAuditStatus" to r.me.fleetAudit)
    }, r)

    fun queryDriverOrderTruckGoodsDetail(r: Req): Any = goodsView(cargo[r.id()] ?: fail("货源不存在"))

    /** Orders this user may take now (a certified driver or fleet), and those its fleet carries and must dispatch. */
    private fun waitingFor(me: Account) = orders.values.reversed().filter {
        (it.orderStatus == 1 && (it.toUserId == null || it.toUserId == me.userId) && (me.userType == 1 || me.driverAudit == 2)) ||
            (it.orderStatus == 2 && it.fleetId == me.userId)
    }

    fun queryWaitReceiveOrderTruckInfoList(r: Req): Any = page(waitingFor(r.me).map { o ->
        val g = cargo[o.goodsId]!!
        listItem(g, r.me).with("id" to o.id, "orderTruckCode" to o.code, "goodsWeight" to o.goodsWeight, "goodsGoodsWeight" to amount(g),
            "isSnatchOrder" to o.isSnatchOrder, "orderStatus" to o.orderStatus)
    }, r).with("userType" to r.me.userType)

    fun queryDriverWaitOrderTruckInfoDetail(r: Req): Any {
        val o = orders[r.id()] ?: fail("运单不存在")
        val g = cargo[o.goodsId]!!
        val status = when {
            o in waitingFor(r.me) -> 2
            o.orderStatus == 7 -> 7
            else -> 3
        }
        return goodsView(g).with("id" to o.id, "goodsId" to g.long("id"), "orderTruckCode" to o.code, "goodsWeight" to o.goodsWeight,
            "goodsGoodsWeight" to g.str("goodsWeight"), "orderStatus" to o.orderStatus, "status" to status, "isSnatchOrder" to o.isSnatchOrder,
            "userType" to r.me.userType, "createTime" to o.createTime, "truckFleetId" to (o.fleetId ?: 0), "driverUserId" to 0, "truckId" to 0)
    }

    private fun waitingOrder(r: Req, need: Boolean, refusal: String): Order {
        val o = orders[r.id()] ?: fail("运单不存在")
        if (o.orderStatus != 1 || o !in waitingFor(r.me)) fail("该运单已被接走或已取消")
        if (!need) fail(refusal)
        return o
    }

    private fun inTransit(a: Account) = waybills.values.any { it.driverId == a.userId && it.status in 1..5 }

    // the app tells the driver: at most two waybills in transit at once
    private fun atTransitLimit(a: Account) = waybills.values.count { it.driverId == a.userId && it.status in 1..5 } >= 2

    fun checkDriverTransitOrder(r: Req): Any = obj("isPass" to if (atTransitLimit(r.me)) 0 else 1)

    fun driverReceiveOrder(r: Req): Any {
        val o = waitingOrder(r, r.me.driverAudit == 2, "请先完成司机认证")
        if (atTransitLimit(r.me)) fail("只能同时运输2单，请运输完成后再接单")
        createWaybill(o.id, o, o.code, r.me, null)
        o.orderStatus = 3
        return JsonObject()
    }

    fun fleetReceiveOrder(r: Req): Any {
        val o = waitingOrder(r, r.me.userType == 1, "请先完成车队认证")
        o.orderStatus = 2
        o.fleetId = r.me.userId
        o.fleetTime = now()
        return JsonObject()
    }

    fun checkFleetDispatchOrder(r: Req): Any = obj("isPass" to if ((orders[r.id()] ?: fail("运单不存在")).orderStatus == 7) 0 else 1)

    private fun fleetDrivers(me: Account) = accounts.values.filter { it.fleetId == me.userId && !it.deleted }

    fun queryFleetAssignTruckList(r: Req): Any {
        val all = fleetDrivers(r.me).filter { match(r.str("searchWord"), it.name, it.account, it.driver?.str("licensePlateNumber")) }.map {
            obj("userId" to it.userId, "name" to it.name, "emptyOrHeavy" to if (inTransit(it)) 1 else 0, "category" to it.driver?.str("category"),
                "loadQuality" to it.driver?.str("loadQuality"), "licensePlateNumber" to it.driver?.str("licensePlateNumber"))
        }
        val p = page(all, r)
        return obj("total" to p.get("total"), "list" to p.get("list"))
    }

    fun queryFleetSelectAssignTruckList(r: Req): Any {
        val id = r.id()
        return waybills.values.filter { it.order.id == id && it.status != 7 }.map { it.driverId }
    }

    fun dispatchOrderTruckFleet(r: Req): Any {
        val o = orders[r.id("orderTruckId")] ?: fail("运单不存在")
        if (o.orderStatus != 2 || o.fleetId != r.me.userId) fail(if (o.orderStatus == 7) "该运单已取消" else "该运单不能派单")
        val ids = r.body.getAsJsonArray("dispatchList")?.mapNotNull { it.asJsonObject.long("userId") }?.distinct().orEmpty()
        if (ids.isEmpty()) fail("请至少选择一个司机")
        val drivers = ids.map { id -> fleetDrivers(r.me).firstOrNull { it.userId == id } ?: fail("司机不属于本车队") }
        drivers.forEachIndexed { i, d ->
            val w = createWaybill(if (i == 0) o.id else nextId(), o, if (i == 0) o.code else "${o.code}-${i + 1}", d, r.me)
            messages += Message(nextId(), d.userId, w.id, "TRUCK_DISPATCH", "派单通知",
                "${fleetOf(r.me)}给您派了运单${w.code}，请及时签署合同", now())
        }
        o.orderStatus = 3
        return JsonObject()
    }

    // ---------------- waybills ----------------

    private fun createWaybill(id: Long, o: Order, code: String, driver: Account, fleet: Account?): Waybill {
        val w = Waybill(id, o, code, driver.userId, fleet?.userId, now())
        waybills[id] = w
        if (fleet != null) change(w, 3, fleet, o.fleetTime!!)
        change(w, 0, null)
        change(w, 4, fleet ?: driver)
        change(w, 5, null)
        files["contract-$id.pdf"] = "application/pdf" to contractPdf(w, driver)
        return w
    }

    /** A step in the status-change list (0 created, 3 fleet carries, 4 taken, 5 to sign, 6 signed, 7 loaded, 8 unloaded, 9 done, 10 cancelled). */
    private fun change(w: Waybill, status: Int, who: Account?, time: String = now()) {
        w.changes += obj("id" to nextId(), "orderTruckId" to w.id, "status" to status, "createTime" to time,
            "operatorId" to (who?.userId ?: 0).toString(), "operatorName" to (who?.let { if (it.userId == w.fleetId) fleetOf(it) else it.name } ?: "平台"),
            "operatorType" to when (who?.userId) { null -> 0; w.fleetId -> 1; else -> 2 })
    }

    private fun myWaybill(r: Req, key: String = "id"): Waybill {
        val w = waybills[r.id(key)]
        if (w == null || (w.driverId != r.me.userId && w.fleetId != r.me.userId)) fail("运单不存在")
        return w
    }

    private fun weight(w: Waybill) = (w.unload ?: w.load)?.str("goodsWeight") ?: w.order.goodsWeight

    private fun freight(w: Waybill): Double {
        val g = cargo[w.order.goodsId]!!
        val price = g.str("freightPrice")?.toDoubleOrNull() ?: 0.0
        val t = weight(w).toDoubleOrNull() ?: 0.0
        return when (g.int("freightPriceUnit")) {
            2 -> price
            3 -> price * t * (g.str("distance")?.toDoubleOrNull() ?: 0.0)
            else -> price * t
        }
    }

    fun queryDriverOrderTruckInfoList(r: Req): Any {
        val status = r.body.int("status")
        val type = r.body.int("userType")
        val list = waybills.values.reversed().filter { w ->
            val g = cargo[w.order.goodsId]!!
            val myType = if (w.fleetId == r.me.userId) 1 else if (w.driverId == r.me.userId) 2 else 0
            myType != 0 && (type == null || type == myType) && (status == null || status == w.status) &&
                match(r.str("searchWord"), w.code, g.str("goodsName"), addr(g, "consignor"), addr(g, "consignee"), g.str("cargoOwnerName"),
                    accounts[w.driverId]?.name)
        }.map { w ->
            val g = cargo[w.order.goodsId]!!
            listItem(g, r.me).with("id" to w.id, "orderTruckCode" to w.code, "orderStatus" to w.status, "goodsWeight" to weight(w),
                "goodsGoodsWeight" to amount(g), "isSnatchOrder" to w.order.isSnatchOrder, "userType" to if (w.fleetId == r.me.userId) 1 else 2)
        }
        return page(list, r).with("userType" to r.me.userType)
    }

    fun queryDriverOrderTruckInfoDetail(r: Req): Any {
        val w = myWaybill(r)
        val g = cargo[w.order.goodsId]!!
        val d = accounts[w.driverId]!!
        return goodsView(g).with("id" to w.id, "goodsId" to g.long("id"), "orderTruckCode" to w.code, "status" to w.status, "orderStatus" to w.status,
            "goodsWeight" to w.order.goodsWeight, "goodsGoodsWeight" to g.str("goodsWeight"), "loadGoodsWeight" to w.load?.str("goodsWeight"),
            "unLoadGoodsWeight" to w.unload?.str("goodsWeight"), "createTime" to w.createTime, "driverReceiveTime" to w.createTime,
            "loadTime" to w.loadTime, "unLoadTime" to w.unLoadTime, "driverUserId" to d.userId, "driverName" to d.name,
            "licensePlateNumber" to d.driver?.str("licensePlateNumber"), "truckId" to d.driver?.long("truckId"), "truckFleetId" to w.fleetId,
            "userType" to if (w.fleetId == r.me.userId) 1 else 2, "isSnatchOrder" to w.order.isSnatchOrder,
            "totalPayFreightAmount" to money(freight(w)), "alreadyPayFreightAmount" to money(if (w.status == 6) freight(w) else 0.0))
    }

    fun queryDriverOrderTruckInfoContract(r: Req): Any {
        val w = myWaybill(r)
        return obj("id" to w.id, "orderTruckId" to w.id, "contractPath" to (w.contractPath ?: "${baseUrl}files/contract-${w.id}.pdf"), "contractType" to w.contractType,
            "createTime" to w.createTime, "updateTime" to w.contractUpdateTime, "signatory" to 1, "status" to w.contractStatus,
            "phone" to accounts[w.driverId]!!.account)
    }

    fun signDriverContract(r: Req): Any {
        val w = myWaybill(r, "orderTruckId")
        if (w.status != 1) fail(if (w.status == 7) "运单已取消" else "合同已签署")
        w.contractStatus = 2
        w.contractUpdateTime = now()
        w.status = 2
        change(w, 6, r.me)
        return JsonObject()
    }

    fun addOrderTruckInfoGoodsDetail(r: Req): Any {
        val w = myWaybill(r, "orderTruckId")
        val type = r.body.int("handlingType")
        val weight = r.str("goodsWeight")?.takeIf { (it.toDoubleOrNull() ?: 0.0) > 0 } ?: fail("请输入正确的吨位")
        val pics = r.str("pics")?.takeIf { it.isNotBlank() } ?: fail("请上传单据照片")
        val old = if (type == 1) w.load else w.unload
        val info = obj("id" to (old?.long("id") ?: nextId()), "orderTruckId" to w.id, "handlingType" to type, "goodsWeight" to weight, "pics" to pics,
            "createTime" to now(), "mileage" to cargo[w.order.goodsId]!!.str("distance"), "operatorId" to r.me.userId,
            "operatorUserType" to (if (w.fleetId == r.me.userId) 1 else 2).toString(), "status" to 1)
        when {
            type == 1 && w.status == 2 -> { w.status = 4; w.loadTime = now(); change(w, 7, r.me) }
            type == 1 && w.status == 4 -> {}
            type == 2 && w.status == 4 -> { w.status = 5; w.unLoadTime = now(); change(w, 8, r.me) }
            type == 2 && w.status == 5 -> {}
            else -> fail(if (type == 1) "当前运单不能上传装货信息" else "当前运单不能上传卸货信息")
        }
        if (type == 1) w.load = info else w.unload = info
        return JsonObject()
    }

    fun queryDriverOrderTruckInfoGoodsDetailInfo(r: Req): Any {
        val w = myWaybill(r)
        return obj("goodsWeight" to w.order.goodsWeight, "goodsWeightLoad" to (w.load?.str("goodsWeight") ?: ""),
            "goodsWeightUnLoad" to (w.unload?.str("goodsWeight") ?: ""), "mileage" to cargo[w.order.goodsId]!!.str("distance"),
            "loadInfo" to w.load, "unLoadInfo" to w.unload)
    }

    fun queryDriverOrderTruckInfoStatusChange(r: Req): Any = myWaybill(r).changes.reversed()

    fun queryDriverBillCostList(r: Req): Any {
        val amount = money(freight(myWaybill(r)))
        return obj("list" to listOf(obj("id" to 1, "feeName" to "运费", "amount" to amount)), "totalAmount" to amount)
    }

    fun getMyTruckOrder(r: Req): Any {
        val today = LocalDateTime.now().toLocalDate()
        val done = waybills.values.filter { it.status == 6 && (it.driverId == r.me.userId || it.fleetId == r.me.userId) }
            .map { it.completeTime!!.toLocalDate() }
        return obj("todayComplete" to done.count { it == today },
            "weekComplete" to done.count { it.with(DayOfWeek.MONDAY) == today.with(DayOfWeek.MONDAY) },
            "monthComplete" to done.count { YearMonth.from(it) == YearMonth.from(today) })
    }

    fun completeWaybill(id: Long) {
        val w = waybills[id] ?: error("no waybill $id")
        check(w.status == 5) { "waybill $id is not unloaded (status ${w.status})" }
        w.status = 6
        w.completeTime = LocalDateTime.now()
        change(w, 9, null)
    }

    fun signContractOffline(id: Long, photos: List<ByteArray>): List<String> {
        val w = waybills[id] ?: error("no waybill $id")
        check(w.status == 1) { "waybill $id is not waiting for its contract (status ${w.status})" }
        val urls = photos.mapIndexed { i, bytes -> files["offline-$id-$i.jpg"] = "image/jpeg" to bytes; "${baseUrl}files/offline-$id-$i.jpg" }
        w.contractType = 2
        w.contractPath = urls.joinToString(",")
        w.contractStatus = 2
        w.contractUpdateTime = now()
        w.status = 2
        change(w, 6, null)
        return urls
    }

    fun cancelOrder(id: Long) {
        orders[id]?.takeIf { it.orderStatus in 1..2 }?.orderStatus = 7
        waybills[id]?.takeIf { it.status in 1..5 }?.let { it.status = 7; change(it, 10, null) }
    }

    private val steps = mapOf(0 to "创建运单", 3 to "车队已承运", 4 to "已接单", 5 to "待签章", 6 to "已签章", 7 to "已装货", 8 to "已卸货",
        9 to "已完成", 10 to "已取消")

    /** The track page the app's web view opens. */
    fun trackPage(id: Long?): String {
        val w = id?.let { waybills[it] }
        val body = if (w == null) "<p>运单不存在</p>" else {
            val g = cargo[w.order.goodsId]!!
            "<h3>运单 ${w.code}</h3><p>${addr(g, "consignor")} → ${addr(g, "consignee")}</p>" +
                "<p>车辆：${accounts[w.driverId]?.driver?.str("licensePlateNumber") ?: ""}</p><ul>" +
                w.changes.reversed().joinToString("") { "<li>${it.str("createTime")} ${steps[it.int("status")]}</li>" } + "</ul>"
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>车辆轨迹</title></head><body>$body</body></html>"
    }

    // ---------------- routes, messages, dictionaries, misc ----------------

    private fun routeFrom(r: Req, id: Long, createTime: String) = obj("id" to id, "userId" to r.me.userId, "createTime" to createTime,
        "remark" to r.str("remark"), "currentPosition" to r.str("currentPosition"),
        "startRoutes" to (r.body.getAsJsonArray("startRoutes") ?: JsonArray()), "endRoutes" to (r.body.getAsJsonArray("endRoutes") ?: JsonArray()))

    private fun myRoute(r: Req) = routes[r.id()]?.takeIf { it.long("userId") == r.me.userId } ?: fail("线路不存在")

    fun addDriveRoutes(r: Req): Any {
        val id = nextId()
        routes[id] = routeFrom(r, id, now())
        return JsonObject()
    }

    fun editTruckDriverRoute(r: Req): Any {
        val old = myRoute(r)
        routes[old.long("id")!!] = routeFrom(r, old.long("id")!!, old.str("createTime")!!)
        return JsonObject()
    }

    fun queryTruckDriverRouteList(r: Req): Any = page(routes.values.reversed().filter { it.long("userId") == r.me.userId }, r)

    fun getTruckDriverRouteById(r: Req): Any = myRoute(r)

    fun removeTruckDriverRoute(r: Req): Any {
        routes.remove(myRoute(r).long("id"))
        return JsonObject()
    }

    private fun myMessages(r: Req) = messages.filter { it.userId == r.me.userId }

    fun queryMessageList(r: Req): Any {
        val p = page(myMessages(r).reversed().map {
            obj("id" to it.id, "relId" to it.relId, "type" to it.type, "title" to it.title, "sendTime" to it.sendTime, "content" to it.content,
                "isRead" to if (it.read) 1 else 0)
        }, r, 20)
        return obj("total" to p.get("total"), "list" to p.get("list"))
    }

    fun readMessageInfo(r: Req): Any {
        (myMessages(r).firstOrNull { it.id == r.id("messageId") } ?: fail("消息不存在")).read = true
        return JsonObject()
    }

    fun readAllMessage(r: Req): Any {
        myMessages(r).forEach { it.read = true }
        return JsonObject()
    }

    fun getUnreadMessageCount(r: Req): Any = obj("unreadCount" to myMessages(r).count { !it.read })

    fun addFeedback(r: Req): Any {
        val content = r.str("content")?.takeIf { it.isNotBlank() } ?: fail("请输入反馈内容")
        feedback += obj("userId" to r.me.userId, "type" to r.str("type"), "content" to content, "createTime" to now())
        return JsonObject()
    }

    fun queryBaseAreaList(r: Req): Any = areas

    fun queryBaseDictionaryList(r: Req): Any = page(dicts.filter { it.type == r.str("type") && match(r.str("value"), it.value, it.code) }.map {
        obj("id" to it.id, "code" to it.code, "value" to it.value, "status" to 1, "parentId" to 0, "parentCode" to "", "parentValue" to "")
    }, r)

    fun getServiceTel(r: Req): Any = obj("serviceTel" to (settings.str(r.str("key") ?: "") ?: fail("未配置该项")))

    fun checkVersionUpgrade(r: Req): Any {
        val u = update
        val newer = u != null && newer(u.str("version")!!, appVersion)
        return obj("isUpdate" to if (newer) 1 else 0, "isForceUpdate" to if (newer) u!!.int("force") else 0,
            "version" to (u?.str("version") ?: appVersion), "url" to (u?.let { "${baseUrl}files/app-${it.str("version")}.apk" } ?: ""),
            "contentList" to (u?.getAsJsonArray("notes") ?: JsonArray()))
    }

    private fun newer(a: String, b: String): Boolean {
        val x = a.split(".").map { it.toIntOrNull() ?: 0 }
        val y = b.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) if (x.getOrElse(i) { 0 } != y.getOrElse(i) { 0 }) return x.getOrElse(i) { 0 } > y.getOrElse(i) { 0 }
        return false
    }

    fun publishUpdate(version: String, force: Boolean, notes: List<String>) {
        update = obj("version" to version, "force" to if (force) 1 else 0, "notes" to notes)
        files["app-$version.apk"] = "application/vnd.android.package-archive" to "stand-in apk $version".toByteArray()
    }

    fun filesupload(r: Req): Any {
        if (r.files.isEmpty()) fail("请选择文件")
        return r.files.map { (filename, bytes) ->
            val ext = filename.substringAfterLast('.', "jpg").lowercase()
            val name = "f${nextId()}.$ext"
            files[name] = (if (ext == "png") "image/png" else if (ext == "pdf") "application/pdf" else "image/jpeg") to bytes
            obj("url" to "${baseUrl}files/$name")
        }
    }

    /** A one-page PDF (ASCII text, the built-in Helvetica font) for the waybill's contract. */
    private fun contractPdf(w: Waybill, driver: Account): ByteArray {
        val lines = listOf("Transport contract", "Waybill: ${w.code}", "Carrier phone: ${driver.account}",
            "Goods weight: ${w.order.goodsWeight} t", "Freight: ${money(freight(w))} CNY", "Date: ${w.createTime}")
        val text = lines.mapIndexed { i, s ->
            "BT /F1 ${if (i == 0) 20 else 12} Tf 72 ${770 - i * 28} Td (${s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")}) Tj ET"
        }.joinToString("\n")
        val objs = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val sb = StringBuilder("%PDF-1.4\n")
        val offsets = objs.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = sb.length
        sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { sb.append(String.format("%010d 00000 n \n", it)) }
        sb.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return sb.toString().toByteArray(Charsets.US_ASCII)
    }
}
