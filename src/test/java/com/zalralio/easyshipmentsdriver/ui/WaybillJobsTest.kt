/*
 * Robolectric tests for the driver's waybills: the status tabs with paging and row actions,
 * search, the detail screen's four tabs, signing the contract with an SMS code, the offline
 * contract viewer, and reporting loading and unloading. setUp resets the backend and logs in the
 * fixed driver; take, sign and handle then move orders through their states by calling HttpUtils
 * directly, and status and contract read the result back. Screens are reached by clicks, and the
 * test then follows the intents they start. Because lists fill after their requests return, the
 * row and tab helpers re-lay out the activity inside TestBackend.waitFor until the expected
 * content is attached.
 */
package com.zalralio.easyshipmentsdriver.ui

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalralio.backend.BackendServer
import com.zalralio.backend.Platform
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.TestBackend
import com.zalralio.easyshipmentsdriver.Ui
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.AddOrderTruckInfoGoodsRequest
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoContractResponse
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoDetailResponse
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoGoodsDetailInfoResponse
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.model.SignDriverContractRequest
import com.zalralio.easyshipmentsdriver.ui.main.MainActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.BillsDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.EffectShipmentActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.OfflineContractActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.PhotoViewActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.VehicleTrajectoryActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.WaybillDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.WaybillSearchActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.fragment.WaybillFragment
import java.io.File
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WaybillJobsTest {
    private lateinit var backend: BackendServer
    /**
     * The account setUp logs in with; it also comes back as the key_account extra of the contract
     * screen.
     */
    private val phone = "13800000001"

    @Before
    fun setUp() {
        backend = TestBackend.reset()
        Ui.login(phone)
    }


    /** The driver takes the order (a waybill of the same id appears). */
    private fun take(id: Long) = assertTrue(Ui.answer<Boolean> { HttpUtils.driverReceiveOrder(RequestWithId(id), it) })
    /**
     * Signs the order's contract; the call's result must be true.
     */
    private fun sign(id: Long) = assertTrue(Ui.answer<Boolean> { HttpUtils.signDriverContract(SignDriverContractRequest(id), it) })
    /**
     * Records a goods detail of 30 with one photo name; type 1 is the loading report and type 2
     * the unloading one, as the status texts in the search test show.
     */
    private fun handle(id: Long, type: Int) =
        assertTrue(Ui.answer<Boolean> { HttpUtils.addOrderTruckInfoGoodsDetail(AddOrderTruckInfoGoodsRequest(id, "30", type, "x.jpg"), it) })
    /**
     * The server-side status; the asserts trace 1 after taking, 2 after signing, 4 after loading
     * and 5 after unloading. The !! fails the test if the detail request returns null.
     */
    private fun status(id: Long) = Ui.answer<DriverOrderTruckInfoDetailResponse?> { HttpUtils.getDriverOrderTruckInfoDetail(RequestWithId(id), it) }!!.status
    private fun contract(id: Long) = Ui.answer<DriverOrderTruckInfoContractResponse?> { HttpUtils.getDriverOrderTruckInfoContract(RequestWithId(id), it) }!!

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Main screen on its waybill tab. */
    private fun openWaybills(): Pair<MainActivity, WaybillFragment> {
        val main = Ui.launch(MainActivity::class.java)
        // Selecting the bottom item swaps in the waybill fragment, which single() then requires to
        // exist exactly once.
        main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.nav_waybill
        Ui.layOut(main)
        return main to main.supportFragmentManager.fragments.filterIsInstance<WaybillFragment>().single()
    }

    /**
     * Gets the pager's page fragment i; requireView fails if that page has no view yet.
     */
    private fun page(root: View, i: Int): View =
        (root.findViewById<ViewPager>(R.id.pager).adapter as FragmentStatePagerAdapter).getItem(i).requireView()

    private fun list(waybills: WaybillFragment, tab: Int): RecyclerView = page(waybills.requireView(), tab).findViewById(R.id.rv_list)

    /** The detail screen's root once its tabs are there. */
    private fun detailTabs(detail: Activity): View {
        // The detail tabs appear only after the data arrives, so each poll lays the screen out
        // again before it checks for the pager's adapter.
        TestBackend.waitFor { Ui.layOut(detail); detail.findViewById<ViewPager>(R.id.pager).adapter != null }
        Ui.layOut(detail)
        return detail.window.decorView
    }

    /** A list shows no rows, only its empty view. */
    private fun shownEmpty(activity: Activity, rv: RecyclerView) =
        TestBackend.waitFor { Ui.layOut(activity); !rv.isShown && Ui.texts(rv.parent.parent as View).contains("暂无运单") }

    private fun tabTitles(root: View) = root.findViewById<TabLayout>(R.id.tab).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    private fun selectTab(activity: Activity, root: View, i: Int) {
        Ui.click(root.findViewById<TabLayout>(R.id.tab).getTabAt(i)!!.view)
        Ui.layOut(activity)
    }

    /** The visible texts of each row the list shows, once [ready] holds for them. */
    private fun rows(activity: Activity, rv: RecyclerView, ready: (List<List<String>>) -> Boolean = { true }): List<List<String>> {
        var rows = emptyList<List<String>>()
        TestBackend.waitFor {
            Ui.layOut(activity)
            rows = (0 until rv.childCount).map { Ui.texts(rv.getChildAt(it)) }
            ready(rows)
        }
        return rows
    }

    /**
     * Finds the shown row whose waybill number equals code; first() throws when that row is not on
     * screen.
     */
    private fun rowView(rv: RecyclerView, code: String, id: Int): View =
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_id).text == code }.findViewById(id)

    /** Checks the screen [intent] starts; gives the extras under [keys]. */
    private fun extras(intent: Intent, cls: Class<*>, vararg keys: String): List<Any?> {
        assertEquals(cls.name, intent.component?.className)
        return keys.map { intent.extras!!.get(it) }
    }

    /**
     * Each photo's bytes are its own file name, so uploaded copies can be matched back to the file
     * they came from.
     */
    private fun photo(name: String) = Uri.fromFile(File(Ui.app.cacheDir, name).apply { writeBytes(name.toByteArray()) })

    @Test
    fun waybillTabsListEachStatusPagedWithRowActionsCallAndSearch() {
        // Eleven taken and cancelled orders give the cancelled tab one row more than a page of 10.
        repeat(11) {
            val id = backend.publishOrder(101, "10")
            take(id)
            backend.cancelOrder(id)
        }
        // 1001 is left waiting for signature and 1002 is signed, one for each of tabs 1 and 2.
        take(1001)
        take(1002)
        sign(1002)
        val (main, waybills) = openWaybills()
        // Tab indices used below follow this order: 1 awaiting signature, 2 signed, 6 cancelled.
        assertEquals(listOf("所有运单", "待签章", "已签章", "已装货", "已卸货", "已完成", "已取消"), tabTitles(waybills.requireView()))

        val toSign = list(waybills, 1)
        val row = rows(main, toSign) { it.size == 1 }.single()
        assertTrue(row.containsAll(listOf("YD20240601001", "待签章", "河北省唐山市路北区钢厂路1号", "天津市天津市滨海新区港口大道18号", "钢材60吨/方",
            "150元/吨（方）", "唐山华钢贸易有限公司", "30吨/方", "签署合同")))
        Ui.click(rowView(toSign, "YD20240601001", R.id.ll_call_phone))
        // The call entry dials the shipper's number with ACTION_DIAL rather than calling it.
        Ui.nextStarted().let { assertEquals(Intent.ACTION_DIAL to "tel:13900000101", it.action to it.dataString) }
        Ui.click(rowView(toSign, "YD20240601001", R.id.tv_operate))
        // An unsigned row's action opens the contract screen with the id, status 1 and the
        // account.
        assertEquals(listOf(1001L, 1, phone), extras(Ui.nextStarted(), BillsDetailActivity::class.java, "key_id", "key_status", "key_account"))
        val signed = list(waybills, 2)
        assertTrue(rows(main, signed) { it.size == 1 }.single().containsAll(listOf("YD20240601002", "已签章", "完成装货")))
        Ui.click(rowView(signed, "YD20240601002", R.id.tv_operate))
        // A signed row's action opens the report screen with type 1, loading, and the tonnage
        // extra asserted here.
        assertEquals(listOf(1002L, 1, "33"), extras(Ui.nextStarted(), EffectShipmentActivity::class.java, "key_id", "key_type", "key_tonnage"))

        // the cancelled tab: 10 a page, the 11th on loading more; no row action
        val cancelled = list(waybills, 6)
        TestBackend.waitFor { cancelled.adapter!!.itemCount == 10 }
        val more = page(waybills.requireView(), 6).findViewById<SmartRefreshLayout>(R.id.refresh)
        Ui.settled(more)
        more.autoLoadMore()
        TestBackend.waitFor { cancelled.adapter!!.itemCount == 11 }
        // Cancelled rows carry none of the three action labels.
        assertTrue(rows(main, cancelled).all { "已取消" in it && "签署合同" !in it && "完成装货" !in it && "完成卸货" !in it })

        // switching tabs reloads the tab shown: the shipper cancelled 1001 meanwhile
        backend.cancelOrder(1001)
        selectTab(main, waybills.requireView(), 1)
        shownEmpty(main, toSign)

        Ui.click(waybills.requireView().findViewById(R.id.iv_end))
        extras(Ui.nextStarted(), WaybillSearchActivity::class.java)
    }

    @Test
    fun searchListsMatchingWaybillsAndEachRowActionFollowsItsStatus() {
        take(1001)
        take(1002)
        val search = Ui.launch(WaybillSearchActivity::class.java)
        val rv = search.findViewById<RecyclerView>(R.id.rv_list)
        // Types the word, runs the search and waits until exactly one row matches ready; single()
        // fails if more are shown.
        fun find(word: String, ready: (List<List<String>>) -> Boolean): List<String> {
            search.findViewById<EditText>(R.id.et_search).setText(word)
            Ui.click(search.findViewById(R.id.tv_search))
            return rows(search, rv, ready).single()
        }
        fun action(code: String): Intent {
            Ui.click(rowView(rv, code, R.id.tv_operate))
            return Ui.nextStarted()
        }
        assertTrue(find("YD20240601001") { it.size == 1 && "待签章" in it[0] }.containsAll(listOf("YD20240601001", "签署合同")))
        assertEquals(listOf(1001L, 1, phone), extras(action("YD20240601001"), BillsDetailActivity::class.java, "key_id", "key_status", "key_account"))
        sign(1001)
        // Each state change is followed by a new search, since the rows shown do not update on
        // their own.
        assertTrue("完成装货" in find("YD20240601001") { "已签章" in it.single() })
        assertEquals(listOf<Any>(1001L, 1), extras(action("YD20240601001"), EffectShipmentActivity::class.java, "key_id", "key_type"))
        handle(1001, 1)
        assertTrue("完成卸货" in find("YD20240601001") { "已装货" in it.single() })
        assertEquals(listOf<Any>(1001L, 2), extras(action("YD20240601001"), EffectShipmentActivity::class.java, "key_id", "key_type"))
        handle(1001, 2)
        backend.completeWaybill(1001)
        find("YD20240601001") { "已完成" in it.single() }
        // A completed waybill hides its whole action area.
        assertEquals(View.GONE, rowView(rv, "YD20240601001", R.id.ll_operate).visibility)

        // a row loaded before the shipper recorded a paper contract: its action shows the offline contract
        assertTrue("签署合同" in find("YD20240601002") { "待签章" in it.single() })
        val urls = backend.signContractOffline(1002, listOf(byteArrayOf(1), byteArrayOf(2)))
        // The row still reads as awaiting signature, yet its action opens the offline contract
        // with the photo URLs joined by commas.
        assertEquals(listOf(urls.joinToString(",")), extras(action("YD20240601002"), OfflineContractActivity::class.java, "key_pics"))
    }

    @Test
    fun detailShowsInfoTransportHandlingAndContractTabs() {
        take(1001)
        val (main, waybills) = openWaybills()
        val all = list(waybills, 0)
        rows(main, all) { it.size == 1 }
        Ui.click(all.getChildAt(0))
        val detail = Ui.follow(WaybillDetailActivity::class.java)
        val root = detailTabs(detail)
        assertEquals(listOf("运单信息", "运输信息", "装卸信息", "合同费用"), tabTitles(root))

        val info = page(root, 0)
        assertTrue(Ui.texts(info).containsAll(listOf("河北省唐山市路北区钢厂路1号", "刘经理", "13900000102", "天津市天津市滨海新区港口大道18号", "陈主管",
            "13900000103", "钢材", "30吨/方", "150元/吨（方）", "130公里", "吨（方）配载", "50kg/车")))
        Ui.click(info.findViewById(R.id.tv_consignee_phone))
        Ui.nextStarted().let { assertEquals(Intent.ACTION_DIAL to "tel:13900000103", it.action to it.dataString) }

        selectTab(detail, root, 1)
        val transport = page(root, 1)
        // steps still to come (no time), then the ones done with their operator and time, latest first
        val steps = transport.findViewById<RecyclerView>(R.id.rv_transport)
        // The first four rows are steps still to come and carry only a title, which is why each is
        // a one-element list.
        assertEquals(listOf("已完成", "已卸货", "已装货", "已签章").map { listOf(it) }, rows(detail, steps) { it.size > 4 }.take(4))
        // Scrolling brings the oldest steps into the attached children that rows reads.
        steps.scrollToPosition(6)
        val done = rows(detail, steps) { it.lastOrNull()?.firstOrNull() == "创建运单" }.takeLast(3)
        assertEquals(listOf("待签章", "已接单", "创建运单"), done.map { it[0] })
        assertEquals(listOf("平台", "张建国"), done.take(2).map { it[1] })
        // The creation step shows two texts, one fewer than the steps that also name an operator.
        assertEquals(2, done[2].size)
        Ui.click(transport.findViewById(R.id.tv_transport))
        val track = Ui.follow(VehicleTrajectoryActivity::class.java)
        assertEquals(backend.baseUrl + "h5/orderTackH5ForT/1001", shadowOf(track.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        selectTab(detail, root, 2)
        val handling = page(root, 2)
        // Both the loading and the unloading sections report that nothing is uploaded yet.
        TestBackend.waitFor { Ui.layOut(detail); Ui.texts(handling).count { it == "未上传" } == 2 }

        selectTab(detail, root, 3)
        val fees = page(root, 3)
        // The total follows from the info tab: 30 at 150 per unit gives 4500.00.
        TestBackend.waitFor { Ui.layOut(detail); Ui.texts(fees).containsAll(listOf("未签署", "签署合同", "运费", "4500.00元")) }
        assertEquals("4500.00元", fees.findViewById<TextView>(R.id.tv_total).text.toString())
        Ui.click(fees.findViewById(R.id.tv_bill))
        assertEquals(listOf<Any>(1001L, 1), extras(Ui.nextStarted(), BillsDetailActivity::class.java, "key_id", "key_status"))
    }

    @Test
    fun signingTheContractNeedsTheRightSmsCodeThenSignsAndRefreshesTheLists() {
        take(1001)
        val (main, waybills) = openWaybills()
        val toSign = list(waybills, 1)
        rows(main, toSign) { it.size == 1 }
        // the contract's file missing on the server: the failed download is told and nothing is cached or shown
        val platform = BackendServer::class.java.getDeclaredField("platform").apply { isAccessible = true }.get(backend) as Platform
        val file = synchronized(platform) { platform.files.remove("contract-1001.pdf")!! }
        Ui.click(rowView(toSign, "YD20240601001", R.id.tv_operate))
        val failed = Ui.follow(BillsDetailActivity::class.java)
        TestBackend.waitFor { Ui.toast() == "合同下载失败" }
        // A failed download leaves no file in the cache, and the PDF view logs nothing, so it was
        // never given a file.
        assertFalse(File(failed.cacheDir, "contract-1001.pdf").exists())
        assertTrue(ShadowLog.getLogsForTag("PDFView").isEmpty())
        synchronized(platform) { platform.files["contract-1001.pdf"] = file }

        Ui.click(rowView(toSign, "YD20240601001", R.id.tv_operate))
        val bills = Ui.follow(BillsDetailActivity::class.java)
        // the PDF downloaded is handed to the PDF view: in the JVM host its native renderer is missing, which the view reports
        val pdf = File(bills.cacheDir, "contract-1001.pdf")
        TestBackend.waitFor { ShadowLog.getLogsForTag("PDFView").any { it.msg == "load pdf error" } }
        // The cached PDF has the same bytes as the contract path the server reports.
        assertEquals(URL(contract(1001).contractPath).readBytes().toList(), pdf.readBytes().toList())
        assertEquals("签署电子合同", Ui.texts(bills.findViewById(R.id.toolbar)).first())

        Ui.click(bills.findViewById(R.id.tv_sign))
        val dialog = Ui.dialog() as AlertDialog
        // The SMS code is stored by the backend under the phone and this purpose key once the
        // dialog has requested it.
        TestBackend.waitFor { backend.smsCode(phone, "driver_contract_sgin") != null }
        assertEquals("验证码已发送到司机手机", Ui.toast())
        val resend = dialog.findViewById<TextView>(R.id.btn_get_code)!!
        idle(1)
        assertFalse(resend.isEnabled)
        // One second in, resend is disabled and shows a countdown such as "59s".
        assertTrue(resend.text.matches(Regex("\\d+s")))
        val code = backend.smsCode(phone, "driver_contract_sgin")!!
        // Any code other than the real one is wrong: 000000, or 111111 if the real code happens to
        // be 000000.
        dialog.findViewById<EditText>(R.id.et_verify_code)!!.setText(if (code == "000000") "111111" else "000000")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestBackend.waitFor { Ui.toast() == "验证码错误，请重新输入" }
        assertTrue(dialog.isShowing)
        // A wrong code keeps the dialog open and leaves the status at 1.
        assertEquals(1, status(1001))

        dialog.findViewById<EditText>(R.id.et_verify_code)!!.setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestBackend.waitFor { Ui.toast() == "合同签署成功" }
        assertTrue(bills.isFinishing)
        // A right code moves both the waybill and its contract to status 2.
        assertEquals(2, status(1001))
        assertEquals(2, contract(1001).status)
        val signed = list(waybills, 2)
        // The signing also refreshes the lists: tab 1 empties and tab 2 gains the row.
        shownEmpty(main, toSign)
        assertTrue(rows(main, signed) { it.size == 1 }.single().containsAll(listOf("已签章", "完成装货")))
    }

    @Test
    fun offlineContractShowsItsPhotosAndATapCloses() {
        take(1001)
        val urls = backend.signContractOffline(1001, listOf(byteArrayOf(1), byteArrayOf(2)))
        // Opened directly with order_id instead of from a list row.
        val detail = Ui.launch(WaybillDetailActivity::class.java, android.os.Bundle().apply { putLong("order_id", 1001) })
        val root = detailTabs(detail)
        selectTab(detail, root, 3)
        val fees = page(root, 3)
        TestBackend.waitFor { Ui.layOut(detail); Ui.texts(fees).containsAll(listOf("已签署", "查看合同")) }
        Ui.click(fees.findViewById(R.id.tv_bill))
        val offline = Ui.follow(OfflineContractActivity::class.java)
        assertEquals(urls.joinToString(","), offline.intent.getStringExtra("key_pics"))
        val pager = offline.findViewById<ViewPager>(R.id.view_pager)
        // Two photos, with the viewer opening at the first one.
        assertEquals(2 to 0, pager.adapter!!.count to pager.currentItem)
        Ui.click(pager.getChildAt(0))
        assertTrue(offline.isFinishing)
    }

    @Test
    fun reportingLoadingAndUnloadingNeedsTonnageAndPhotosAndShowsInTheHandlingTab() {
        take(1001)
        sign(1001)
        val (main, waybills) = openWaybills()
        val all = list(waybills, 0)
        rows(main, all) { it.singleOrNull()?.contains("完成装货") == true }
        // Granted in advance, so the picker opens without a permission request to answer.
        shadowOf(Ui.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Opens the report screen from the row, checks its title and prefilled tonnage, tries
        // submitting without tonnage when typed is given, then without photos, then picks pics and
        // submits; for example typed "29.456" is shown as "29.45", so digits past the second
        // decimal are dropped, not rounded.
        fun report(action: String, tonnage: String, typed: String?, shown: String, pics: List<Uri>) {
            Ui.click(rowView(all, "YD20240601001", R.id.tv_operate))
            val screen = Ui.follow(EffectShipmentActivity::class.java)
            val number = screen.findViewById<EditText>(R.id.et_number)
            assertEquals(action to tonnage, Ui.texts(screen.findViewById(R.id.toolbar)).first() to number.text.toString())
            val submit = screen.findViewById<View>(R.id.tv_submit)
            if (typed != null) {
                number.setText("")
                Ui.click(submit)
                assertEquals("请输入吨位", Ui.toast())
                // Lets the toast expire so that the next toast check reads a new one.
                idle(3)
                number.setText(typed)
            }
            assertEquals(shown, number.text.toString())
            Ui.click(submit)
            assertEquals("请上传单据照片", Ui.toast())
            idle(3)
            val rv = screen.findViewById<RecyclerView>(R.id.rv_pics)
            Ui.click(rv.getChildAt(0))
            val pick = shadowOf(screen).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            // Takes the picker intent off the application queue as well, so later Ui.nextStarted
            // calls do not read it.
            shadowOf(Ui.app).nextStartedActivity
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().apply { clipData = ClipData.newRawUri("", pics[0]).apply { pics.drop(1).forEach { addItem(ClipData.Item(it)) } } })
            // The adapter holds one extra item besides the photos; tapping child 0 is what opened
            // the picker.
            TestBackend.waitFor { rv.adapter!!.itemCount == 1 + pics.size }
            if (pics.size > 1) {
                // the viewer opens at the tapped photo, here the first of those handed over
                Ui.layOut(screen)
                Ui.click(rv.getChildAt(1))
                val viewer = Ui.follow(PhotoViewActivity::class.java)
                // The viewer's current page indexes into the comma-separated URL list, giving the
                // photo on screen.
                val viewed = viewer.intent.getStringExtra("key_pics")!!.split(",")[viewer.findViewById<ViewPager>(R.id.view_pager).currentItem]
                assertEquals(File(pics[0].path!!).readBytes().toList(), URL(viewed).readBytes().toList())
            }
            Ui.click(submit)
            TestBackend.waitFor { Ui.toast() == "提交成功" }
            assertTrue(screen.isFinishing)
        }
        fun handling() = Ui.answer<DriverOrderTruckInfoGoodsDetailInfoResponse?> { HttpUtils.getDriverOrderTruckInfoGoodsDetailInfo(RequestWithId(1001), it) }!!

        val picked = listOf(photo("a.jpg"), photo("b.jpg"))
        report("完成装货", "30", "29.456", "29.45", picked)
        assertEquals(4, status(1001))
        val load = handling().loadInfo
        assertEquals("29.45", load.goodsWeight)
        assertEquals(picked.map { File(it.path!!).readBytes().toList() }, load.pics.split(",").map { URL(it).readBytes().toList() })
        assertTrue(rows(main, all) { it.singleOrNull()?.contains("完成卸货") == true }.single().contains("已装货"))

        // Unloading opens with the loaded 29.45 already filled in, so nothing is typed.
        report("完成卸货", "29.45", null, "29.45", listOf(photo("c.jpg")))
        assertEquals(5, status(1001))
        assertEquals("29.45" to 1, handling().unLoadInfo.let { it.goodsWeight to it.pics.split(",").size })

        Ui.click(all.getChildAt(0))
        val detail = Ui.follow(WaybillDetailActivity::class.java)
        val root = detailTabs(detail)
        selectTab(detail, root, 2)
        val handling = page(root, 2)
        // Both reported weights appear in the handling tab with the unit suffix.
        TestBackend.waitFor { Ui.layOut(detail); Ui.texts(handling).count { it == "29.45吨/方" } == 2 }
        assertEquals(2, Ui.texts(handling).count { it == "已上传" })
        val loadList = handling.findViewById<RecyclerView>(R.id.rv_load_list)
        assertEquals(2 to 1, loadList.adapter!!.itemCount to handling.findViewById<RecyclerView>(R.id.rv_unload_pic).adapter!!.itemCount)
        // Tapping the second loading photo opens the viewer at index 1 over all the loading URLs.
        Ui.click(loadList.getChildAt(1))
        val viewer = Ui.follow(PhotoViewActivity::class.java)
        assertEquals(load.pics, viewer.intent.getStringExtra("key_pics"))
        val pager = viewer.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(2 to 1, pager.adapter!!.count to pager.currentItem)
        // Taps the page currently on screen, the child whose left edge equals the pager's scroll
        // offset.
        Ui.click((0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX })
        assertTrue(viewer.isFinishing)
    }
}
