/*
 * Runs the cargo hall, order, waybill, dispatch and message screens end to end under Robolectric
 * against the test backend. Each test logs in a seeded account, opens screens through open or
 * follow, and waits on list counts and texts. It then checks what shows and, through HttpUtils,
 * what the backend now holds. Every activity built by open is kept in controllers so tearDown can
 * close them. Rows are reached by scrolling a RecyclerView until the holder for a position exists.
 * publishCargo, publishOrder and reviewCertification add data beyond the seed that reset reloads
 * before each test.
 */
package com.zalralio.easyshipmentsdriver.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.TestBackend
import com.zalralio.easyshipmentsdriver.Ui
import com.zalralio.easyshipmentsdriver.events.Events
import com.zalralio.easyshipmentsdriver.events.MessageEvent
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoDetailResponse
import com.zalralio.easyshipmentsdriver.model.DriverWaitOrderTruckInfoDetailResponse
import com.zalralio.easyshipmentsdriver.model.MessageListResponse
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.ui.main.MainActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.CertificationActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.DriverAuthDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.MotorcadeAuthDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.order.SendOrderActivity
import com.zalralio.easyshipmentsdriver.ui.main.order.TakeOrderDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.order.fragment.TakeOrderFragment
import com.zalralio.easyshipmentsdriver.ui.main.sourcehall.MessageActivity
import com.zalralio.easyshipmentsdriver.ui.main.sourcehall.SourceGoodsDetailsActivity
import com.zalralio.easyshipmentsdriver.ui.main.sourcehall.SourceGoodsSearchActivity
import com.zalralio.easyshipmentsdriver.ui.main.sourcehall.fragment.SourceTheHallFragment
import com.zalralio.easyshipmentsdriver.ui.main.waybill.WaybillDetailActivity
import com.zalralio.easyshipmentsdriver.widget.YchToolbar
import com.zalralio.network.model.PagingBody
import com.zalralio.ychbase.manager.CacheManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CargoOrderJobsTest {
    /**
     * Holds the controller of each activity built by open, in opening order. tearDown walks the
     * list backwards so later screens close first, and runCatching keeps one failing close from
     * stopping the rest.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    /**
     * Records the name of each MessageEvent posted on the default EventBus while it is registered.
     * This lets a test see which refresh events a page switch sends.
     */
    class Posted {
        val names = mutableListOf<String>()
        @Subscribe
        fun on(event: MessageEvent<*>) { names += event.name }
    }

    @Before
    fun setUp() { TestBackend.reset() }

    @After
    fun tearDown() { controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } } }

    @Test
    fun mainShellSwitchesPagesAsksForNotificationsAndSetsTheAliasOnce() {
        // With notifications off, MainActivity opens the app notification settings; that is the
        // first Intent checked below.
        shadowOf(Ui.app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val user = Ui.login("13800000001")
        val main = open(MainActivity::class.java)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, Ui.nextStarted().action)
        // The alias is checked only after the cache flag is set, so the broadcasts are counted
        // once the alias has gone out.
        TestBackend.waitFor { CacheManager.isAliasSetSuccess }
        // This is a lambda, not a value, so each call reads the broadcast log again; the count is
        // read once more after a second MainActivity opens.
        val aliasCalls = { shadowOf(Ui.app).broadcastIntents.filter { it.action == "cn.jpush.android.intent.RECEIVE_MESSAGE" } }
        // The alias sent is the user id as text, here "1".
        assertEquals(listOf(user.userId.toString()), aliasCalls().map { it.getStringExtra("alias") })

        val pager = main.findViewById<ViewPager>(R.id.vp_main)
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNavView)
        assertEquals(4, pager.adapter!!.count)
        // The recorder is registered only around the two taps, so it records just the events those
        // page switches post.
        val posted = Posted().also { EventBus.getDefault().register(it) }
        Ui.click(nav.findViewById(R.id.nav_order))
        assertEquals(1, pager.currentItem)
        Ui.click(nav.findViewById(R.id.nav_waybill))
        assertEquals(2, pager.currentItem)
        EventBus.getDefault().unregister(posted)
        // Filtering out REFRESH_WAY_BILL means its presence is not checked. The other two events
        // must come in this order: the order page first, then the waybill page.
        assertEquals(listOf(Events.REFRESH_RECEIVE_ORDER, Events.REFRESH_ORDER_INFO), posted.names.filter { it != Events.REFRESH_WAY_BILL })
        pager.currentItem = 3 // a swipe selects the page the same way
        assertTrue(nav.menu.findItem(R.id.nav_mine).isChecked)
        pager.currentItem = 0
        assertTrue(nav.menu.findItem(R.id.nav_goods).isChecked)

        // A second MainActivity, opened after the alias flag was set, must not send the alias
        // again.
        open(MainActivity::class.java)
        assertEquals(1, aliasCalls().size)
    }

    @Test
    fun cargoHallListsPagesOpensDetailAndCalls() {
        Ui.login("13800000001")
        val main = open(MainActivity::class.java)
        val hall = page<SourceTheHallFragment>(main)
        val rv = hall.findViewById<RecyclerView>(R.id.rv_list)
        // The seed data gives this account three rows in the cargo hall.
        count(rv, 3)
        // take(4) compares only the first four visible texts of the row, in layout order.
        assertEquals(listOf("北京市北京市朝阳区东坝仓储中心", "山东省青岛市黄岛区长江路66号", "家电45吨/方", "3800元/车"), Ui.texts(row(main, rv, 0)).take(4))

        Ui.click(row(main, rv, 0))
        val detail = follow(SourceGoodsDetailsActivity::class.java)
        TestBackend.waitFor { text(detail, R.id.tv_code) == "货源编号：HY20240601003" }
        assertEquals(
            listOf("集装箱运输", "北京市北京市朝阳区东坝仓储中心", "山东省青岛市黄岛区长江路66号", "家电 45吨/方", "3800元/车", "500000元",
                "680公里", "12小时", "车数配载", "冷链运输 ", "重型厢式货车 ", "9.6米 ", "0kg/车"),
            listOf(R.id.tv_businessTypeCode, R.id.tv_start_address, R.id.tv_end_address, R.id.tv_goods_info, R.id.tv_goods_freight,
                R.id.tv_cargo_value, R.id.tv_distance, R.id.tv_valid_time, R.id.tv_loading_way, R.id.tv_transportation_require,
                R.id.tv_vehicle_model, R.id.tv_vehicle_length, R.id.tv_path_loss).map { text(detail, it) })
        // For this account the call button dials at once with ACTION_DIAL; no certification dialog
        // comes in between.
        Ui.click(row(main, rv, 0).findViewById(R.id.ll_call_phone))
        assertEquals("tel:13900000301", Ui.nextStarted().also { assertEquals(Intent.ACTION_DIAL, it.action) }.dataString)

        val bell = hall.findViewById<ImageView>(R.id.iv_back)
        // createdFromResId tells which icon the bell shows. It is xx1 here, and xx once
        // readAllMessage has succeeded and the screen has been paused and resumed.
        assertEquals(R.mipmap.xx1, shadowOf(bell.drawable).createdFromResId)
        Ui.click(bell)
        assertEquals(MessageActivity::class.java.name, started())
        assertTrue(Ui.answer<Boolean> { HttpUtils.readAllMessage(it) })
        // The wait below runs only after this pause and resume of the MainActivity (the first
        // controller).
        controllers[0].pause().resume()
        TestBackend.waitFor { shadowOf(bell.drawable).createdFromResId == R.mipmap.xx }
        Ui.click(hall.findViewById(R.id.iv_end))
        assertEquals(SourceGoodsSearchActivity::class.java.name, started())

        (1..10).forEach { publishCargo(it) }
        val refresh = hall.findViewById<SmartRefreshLayout>(R.id.refresh)
        // Moves the looper clock 2 s ahead so the header from the last load has closed; until then
        // autoRefresh returns false and the assertTrue fails.
        settle()
        assertTrue(refresh.autoRefresh())
        // The first page holds 10 rows, and the cargo published last (weight 10) comes first.
        TestBackend.waitFor { rv.adapter!!.itemCount == 10 && Ui.texts(row(main, rv, 0)).contains("钢材10吨/方") }
        settle()
        assertTrue(refresh.autoLoadMore())
        // There are 13 rows: the 10 published plus the 3 seeded, so the second page carries the
        // last 3.
        count(rv, 13)
        // Counts the list requests the backend has logged. It is a lambda so each call reads the
        // log again.
        val calls = { TestBackend.server.received.count { it.path == "app/driver/orderTruck/queryDriverTruckGoodsList" } }
        val before = calls()
        settle()
        // Once all 13 rows are loaded, another load more must send no list request and leave the
        // row count at 13.
        refresh.autoLoadMore()
        settle()
        assertEquals(before, calls())
        assertEquals(13, rv.adapter!!.itemCount)
    }

    @Test
    fun callNeedsAnApprovedCertification() {
        val server = TestBackend.server
        (1..10).forEach { publishCargo(it) }
        // The third account starts with no certification, so its call buttons show the dialog
        // instead of dialling.
        Ui.login("13800000003")
        val main = open(MainActivity::class.java)
        val hall = page<SourceTheHallFragment>(main)
        val rv = hall.findViewById<RecyclerView>(R.id.rv_list)
        count(rv, 10)
        val refresh = hall.findViewById<SmartRefreshLayout>(R.id.refresh)
        Ui.settled(refresh)
        assertTrue(refresh.autoLoadMore())
        count(rv, 13)
        // the dialog is built once: its button acts on the row tapped last, here after a refresh shortened the list
        Ui.click(row(main, rv, 11).findViewById(R.id.ll_call_phone))
        Ui.dialog().cancel()
        Ui.settled(refresh)
        assertTrue(refresh.autoRefresh())
        count(rv, 10)
        Ui.click(row(main, rv, 0).findViewById(R.id.ll_call_phone))
        // The dialog's button opens CertificationActivity with need_finish true.
        Ui.click(Ui.dialog().findViewById(R.id.btn_to_cf))
        val toCertify = Ui.nextStarted()
        assertEquals(CertificationActivity::class.java.name, toCertify.component!!.className)
        assertTrue(toCertify.getBooleanExtra("need_finish", false))

        // Rejects the driver certification of user 1 and the fleet certification of user 2. Their
        // call buttons then show the same dialog, and its button opens the matching detail screen.
        server.reviewCertification(1, driver = true, approved = false, reason = "证件模糊")
        server.reviewCertification(2, driver = false, approved = false, reason = "证件模糊")
        for ((phone, screen) in listOf("13800000001" to DriverAuthDetailActivity::class.java, "13800000002" to MotorcadeAuthDetailActivity::class.java)) {
            Ui.login(phone)
            val search = open(SourceGoodsSearchActivity::class.java)
            // An empty word lists all published cargo, 10 on the first page.
            val list = searchFor(search, "")
            count(list, 10)
            Ui.click(row(search, list, 9).findViewById(R.id.ll_call_phone))
            Ui.dialog().cancel()
            // This word narrows the list to one seeded cargo. After the earlier cancel, its dialog
            // must still lead to the detail screen that matches the account.
            searchFor(search, "家电")
            count(list, 1)
            Ui.click(row(search, list, 0).findViewById(R.id.ll_call_phone))
            Ui.click(Ui.dialog().findViewById(R.id.btn_to_cf))
            assertEquals(screen.name, started())
        }
    }

    @Test
    fun cargoSearchPagesAndTheFirstTapOpensTheDetail() {
        (1..11).forEach { publishCargo(it) }
        Ui.login("13800000001")
        val search = open(SourceGoodsSearchActivity::class.java)
        val rv = searchFor(search, "钢材")
        count(rv, 10)
        settle()
        assertTrue(search.findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore())
        count(rv, 12)
        // Each of the 12 rows must show a text that starts with the searched word.
        assertTrue((0 until 12).all { Ui.texts(row(search, rv, it)).any { t -> t.startsWith("钢材") } })

        // The last row carries goods id 101. The first tap on the row must open the detail with
        // that id, and the call button on the same row then dials.
        Ui.click(row(search, rv, 11))
        val opened = Ui.nextStarted()
        assertEquals(SourceGoodsDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(101L, opened.getLongExtra(SourceGoodsDetailsActivity.GOODS_ID, 0))
        Ui.click(row(search, rv, 11).findViewById(R.id.ll_call_phone))
        assertEquals("tel:13900000101", Ui.nextStarted().dataString)
    }

    @Test
    fun messagesArePagedReadAndOpenTheirOrder() {
        val server = TestBackend.server
        // Twenty orders published to user 1, together with one message already in the seed, give
        // 20 rows on the first page and 21 after load more.
        repeat(20) { server.publishOrder(101, "10", toUserId = 1) }
        shadowOf(Ui.app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        Ui.login("13800000001")
        // The message status reads true before the list is opened and false after both pages have
        // loaded.
        assertTrue(Ui.answer<Boolean> { HttpUtils.getMessageStatus(it) })
        val messages = open(MessageActivity::class.java)
        val rv = messages.findViewById<RecyclerView>(R.id.rv_list)
        count(rv, 20)
        settle()
        assertTrue(messages.findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore())
        count(rv, 21)
        assertFalse(Ui.answer<Boolean> { HttpUtils.getMessageStatus(it) })

        val banner = messages.findViewById<View>(R.id.ll_notify)
        assertEquals(View.VISIBLE, banner.visibility)
        // Tapping open_notify opens the app notification settings and hides the banner on this
        // screen.
        Ui.click(messages.findViewById(R.id.open_notify))
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, Ui.nextStarted().action)
        assertEquals(View.GONE, banner.visibility)

        assertTrue(Ui.texts(row(messages, rv, 20)).any { it.startsWith("您有一条家电运单待接") })
        // The same message row opens TakeOrderDetailActivity while order 1003 waits to be taken.
        // Once the driver has taken it, the row opens WaybillDetailActivity.
        Ui.click(row(messages, rv, 20))
        assertStarted(TakeOrderDetailActivity::class.java, 1003)
        assertTrue(Ui.answer<Boolean> { HttpUtils.driverReceiveOrder(RequestWithId(1003), it) })
        Ui.click(row(messages, rv, 20))
        assertStarted(WaybillDetailActivity::class.java, 1003)

        val again = open(MessageActivity::class.java)
        // btn_close hides the banner on a freshly opened message screen.
        Ui.click(again.findViewById(R.id.btn_close))
        assertEquals(View.GONE, again.findViewById<View>(R.id.ll_notify).visibility)
    }

    @Test
    fun driverTakesAnOrderUnlessTwoAreInTransit() {
        Ui.login("13800000001")
        val main = open(MainActivity::class.java)
        val page = page<TakeOrderFragment>(main)
        val rv = page.findViewById<RecyclerView>(R.id.rv_list)
        count(rv, 3)
        Ui.settled(page.findViewById(R.id.refresh))
        // The first order row shows its waybill code, its waiting status and its start address, in
        // that order.
        assertEquals(listOf("YD20240601003", "待接单", "北京市北京市朝阳区东坝仓储中心"), Ui.texts(row(main, rv, 0)).take(3))
        assertEquals("立即接单", text(row(main, rv, 0), R.id.bt_order_receive))

        Ui.click(page.findViewById(R.id.iv_end))
        // iv_end on this page dials a fixed service number.
        assertEquals("tel:400-820-6688", Ui.nextStarted().dataString)

        // Taking an order asks for confirmation, opens its waybill, shows a toast, drops the row
        // from the list and writes the driver's name onto the waybill.
        Ui.click(row(main, rv, 0).findViewById(R.id.bt_order_receive))
        confirm("是否确认接单？")
        assertStarted(WaybillDetailActivity::class.java, 1003)
        assertEquals("接单成功！", Ui.toast())
        count(rv, 2)
        assertEquals("张建国", waybill(1003).driverName)

        // Taking 1002 through the API puts a second order in transit. After the refresh only 1001
        // is left, and taking it must be refused by a dialog with the order keeping status 2.
        assertTrue(Ui.answer<Boolean> { HttpUtils.driverReceiveOrder(RequestWithId(1002), it) })
        settle()
        assertTrue(page.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh())
        count(rv, 1)
        Ui.click(row(main, rv, 0).findViewById(R.id.bt_order_receive))
        val refusal = Ui.dialog() as AlertDialog
        assertEquals("只能同时运输2单，请运输完成后再接单", shadowOf(refusal).message.toString())
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(2, order(1001).status)
    }

    @Test
    fun fleetCarriesAnOrderThenDispatchesIt() {
        Ui.login("13800000002")
        val main = open(MainActivity::class.java)
        val page = page<TakeOrderFragment>(main)
        val rv = page.findViewById<RecyclerView>(R.id.rv_list)
        count(rv, 3)
        Ui.settled(page.findViewById(R.id.refresh))
        // The fleet account sees a different first order, 1004, and its button offers to carry it
        // rather than take it.
        assertEquals("YD20240601004", text(row(main, rv, 0), R.id.tv_id))
        assertEquals("立即承运", text(row(main, rv, 0), R.id.bt_order_receive))
        Ui.click(row(main, rv, 0).findViewById(R.id.bt_order_receive))
        confirm("是否确认承运？")
        // After carrying, the same row stays in the list; its button turns to dispatch and the
        // order's orderStatus becomes 2.
        TestBackend.waitFor { text(row(main, rv, 0), R.id.bt_order_receive) == "立即派单" }
        assertEquals("承运成功！", Ui.toast())
        assertEquals("待派单", text(row(main, rv, 0), R.id.tv_status))
        assertEquals(2, order(1004).orderStatus)

        Ui.click(row(main, rv, 0).findViewById(R.id.bt_order_receive))
        // The second tap on the button opens SendOrderActivity for the carried order.
        assertStarted(SendOrderActivity::class.java, 1004)
    }

    @Test
    fun orderDetailTakesCarriesOrDispatches() {
        Ui.login("13800000001")
        // open puts 1003 under the order_id extra, which this detail screen loads.
        val detail = open(TakeOrderDetailActivity::class.java, 1003)
        TestBackend.waitFor { text(detail, R.id.tv_code) == "运单号：YD20240601003" }
        assertEquals("待接单", detail.findViewById<YchToolbar>(R.id.toolbar).getTitle())
        assertEquals(
            listOf("12", "北京市北京市朝阳区东坝仓储中心", "山东省青岛市黄岛区长江路66号", "家电 45吨/方", "3800元/车", "500000元", "680公里",
                "12小时", "车数配载", "冷链运输 ", "重型厢式货车 ", "9.6米 ", "装货时间：2024-06-02 09:00:00"),
            listOf(R.id.tv_carrier_tonnage, R.id.tv_start_address, R.id.tv_end_address, R.id.tv_goods_info, R.id.tv_goods_freight,
                R.id.tv_cargo_value, R.id.tv_distance, R.id.tv_valid_time, R.id.tv_loading_way, R.id.tv_transportation_require,
                R.id.tv_vehicle_model, R.id.tv_vehicle_length, R.id.tv_loading_limitdate).map { text(detail, it) })
        Ui.click(detail.findViewById(R.id.bt_send_orders))
        confirm("是否确认接单？")
        assertStarted(WaybillDetailActivity::class.java, 1003)
        // Taking the order from the detail screen also finishes that screen, and the waybill's
        // status becomes 1.
        assertTrue(detail.isFinishing)
        assertEquals(1, waybill(1003).status)

        // The login switches to the fleet account, and the new session applies to the next screen
        // opened.
        Ui.login("13800000002")
        val fleet = open(TakeOrderDetailActivity::class.java, 1004)
        val button = fleet.findViewById<TextView>(R.id.bt_send_orders)
        TestBackend.waitFor { button.text == "立即承运" }
        Ui.click(button)
        confirm("是否确认承运？")
        TestBackend.waitFor { button.text == "立即派单" }
        assertEquals("承运成功！", Ui.toast())
        settle()
        Ui.click(button)
        assertStarted(SendOrderActivity::class.java, 1004)
    }

    @Test
    fun dispatchGivesEachTickedDriverTheWaybillAndAMessage() {
        Ui.login("13800000002")
        // The fleet carries 1004 through the API first, so the dispatch screen has an order to
        // send.
        assertTrue(Ui.answer<Boolean> { HttpUtils.fleetReceiveOrder(RequestWithId(1004), it) })
        val send = open(SendOrderActivity::class.java, 1004)
        val rv = send.findViewById<RecyclerView>(R.id.rv_list)
        count(rv, 2)
        assertEquals(listOf("李长江" to false, "王海涛" to false), drivers(send, rv))
        // ime = true submits with the keyboard's search action instead of tapping tv_search.
        searchFor(send, "王", ime = true)
        count(rv, 1)
        // A driver ticked in the filtered list keeps the tick when the filter is cleared, so the
        // tick follows the driver rather than the row position.
        Ui.click(row(send, rv, 0))
        searchFor(send, "", ime = true)
        count(rv, 2)
        assertEquals(listOf("李长江" to false, "王海涛" to true), drivers(send, rv))
        Ui.click(row(send, rv, 0))
        assertEquals(listOf("李长江" to true, "王海涛" to true), drivers(send, rv))
        Ui.click(send.findViewById(R.id.btn_sure))
        // btn_sure sends the dispatch and the screen finishes once it succeeds.
        TestBackend.waitFor { send.isFinishing }
        assertEquals("派单成功", Ui.toast())

        // Each ticked driver must get exactly one TRUCK_DISPATCH message. Its relId points to a
        // new waybill that carries that driver's name and a code starting with the order's code.
        for ((phone, name) in listOf("13800000004" to "李长江", "13800000005" to "王海涛")) {
            Ui.login(phone)
            val message = Ui.answer<MessageListResponse?> { HttpUtils.getMessageList(PagingBody(1), it) }!!.list!!.single()
            assertEquals("TRUCK_DISPATCH", message.type)
            assertEquals(name, waybill(message.relId).driverName)
            assertTrue(waybill(message.relId).orderTruckCode!!.startsWith("YD20240601004"))
        }
        // The list belongs to the driver logged in last, who has the single dispatch message;
        // tapping it opens the waybill.
        val messages = open(MessageActivity::class.java)
        val list = messages.findViewById<RecyclerView>(R.id.rv_list)
        count(list, 1)
        Ui.click(row(messages, list, 0))
        assertEquals(WaybillDetailActivity::class.java.name, started())

        // When the fleet opens the dispatch screen again, both drivers must still be ticked.
        Ui.login("13800000002")
        val reopened = open(SendOrderActivity::class.java, 1004)
        val again = reopened.findViewById<RecyclerView>(R.id.rv_list)
        count(again, 2)
        assertEquals(listOf("李长江" to true, "王海涛" to true), drivers(reopened, again))
    }

    /**
     * Publishes one cargo whose code, addresses, weight and price all carry i, so rows from
     * different calls can be told apart. For i = 10 the weight is "10" and freightPrice is "110".
     */
    private fun publishCargo(i: Int) = TestBackend.server.publishCargo(
        """{"orderTruckCode":"HY9$i",
        "consignorProvince":"河北省","consignorCity":"唐山市","consignorArea":"路北区","consignorAddress":"${i}号仓",
        "consigneeProvince":"天津市","consigneeCity":"天津市","consigneeArea":"滨海新区","consigneeAddress":"${i}号码头",
        "goodsName":"钢材","goodsWeight":"$i","freightPrice":"1$i","freightPriceUnit":1}""")

    /**
     * When orderId is given it goes under the order_id extra, which the order, waybill and
     * dispatch screens read.
     */
    private fun <T : Activity> open(cls: Class<T>, orderId: Long? = null): T =
        open(cls, Intent(Ui.app, cls).apply { orderId?.let { putExtras(Bundle().apply { putLong("order_id", it) }) } })

    /**
     * The controller is recorded before setup runs, so tearDown still reaches a screen whose setup
     * threw.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).also { controllers += it }.setup().get().also { Ui.layOut(it) }

    /**
     * Like Ui.follow, but it goes through open, so the followed screen is also closed in tearDown.
     */
    private fun <T : Activity> follow(cls: Class<T>): T {
        val intent = Ui.nextStarted()
        assertEquals(cls.name, intent.component?.className)
        return open(cls, intent)
    }

    private fun assertStarted(cls: Class<*>, orderId: Long) {
        val intent = Ui.nextStarted()
        assertEquals(cls.name, intent.component?.className)
        assertEquals(orderId, intent.getLongExtra("order_id", 0))
    }

    /**
     * Scrolls to position i and lays the screen out on each try, because RecyclerView binds
     * holders only for laid-out positions. It waits until the holder for i exists, which also
     * covers rows that are still loading.
     */
    private fun row(activity: Activity, rv: RecyclerView, i: Int): View {
        var holder: RecyclerView.ViewHolder? = null
        TestBackend.waitFor {
            rv.scrollToPosition(i)
            Ui.layOut(activity)
            holder = rv.findViewHolderForAdapterPosition(i)
            holder != null
        }
        return holder!!.itemView
    }

    /**
     * Takes the first fragment of type T in MainActivity's fragment manager; requireView throws if
     * that fragment has no view yet.
     */
    private inline fun <reified T> page(main: Activity) = (main as MainActivity).supportFragmentManager.fragments.first { it is T }.requireView()
    /**
     * Waits for exactly n rows; a list that grows past n without stopping at n times out.
     */
    private fun count(rv: RecyclerView, n: Int) = TestBackend.waitFor { rv.adapter!!.itemCount == n }
    private fun started() = Ui.nextStarted().component!!.className
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
    private fun text(activity: Activity, id: Int) = text(activity.window.decorView, id)

    /**
     * Pairs each row's driver name with whether its check box is ticked, scrolling to every row in
     * turn.
     */
    private fun drivers(activity: Activity, rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map {
        row(activity, rv, it).let { r -> text(r, R.id.tv_driver) to r.findViewById<CheckBox>(R.id.cb_driver).isChecked }
    }

    /**
     * Whichever way the search is submitted, the screen's rv_list is returned, ready for count or
     * row.
     */
    private fun searchFor(activity: Activity, word: String, ime: Boolean = false): RecyclerView {
        val field = activity.findViewById<EditText>(R.id.et_search)
        field.setText(word)
        if (ime) field.onEditorAction(EditorInfo.IME_ACTION_SEARCH) else Ui.click(activity.findViewById(R.id.tv_search))
        return activity.findViewById(R.id.rv_list)
    }

    /**
     * Expects the top dialog to be a platform AlertDialog with this message, then presses its
     * positive button.
     */
    private fun confirm(message: String) {
        val dialog = Ui.dialog() as AlertDialog
        assertEquals(message, shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Moves the main looper's clock 2 s ahead and runs all work due by then, without any real
     * wait.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Both read the current state through HttpUtils and fail with a NullPointerException if the
     * backend answers nothing.
     */
    private fun waybill(id: Long) = Ui.answer<DriverOrderTruckInfoDetailResponse?> { HttpUtils.getDriverOrderTruckInfoDetail(RequestWithId(id), it) }!!
    private fun order(id: Long) = Ui.answer<DriverWaitOrderTruckInfoDetailResponse?> { HttpUtils.getDriverWaitOrderTruckInfoDetail(RequestWithId(id), it) }!!
}
