/*
 * Runs the certification flows against the test backend. These are choosing a certification,
 * filling the driver's three-page and the fleet's two-page forms field by field, and the detail
 * screens after each review. The last test feeds push broadcasts to TransportReceiver. setUp
 * resets the backend and unregisters the EventBus subscribers left from earlier tests. It then
 * grants camera and storage permissions and logs in the third seeded account, which has no
 * certification. walk checks each validation toast in order, pick and pickDate answer picker
 * dialogs, and photo answers an image request with a new file and waits for its upload. api reads
 * or writes records directly.
 */
package com.zalralio.easyshipmentsdriver.ui

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalralio.base.app.manager.AppManager
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.TestBackend
import com.zalralio.easyshipmentsdriver.Ui
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.jpush.TransportReceiver
import com.zalralio.easyshipmentsdriver.ui.main.MainActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.AuthSubmitSuccessActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.CertificationActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.DriverAuthActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.DriverAuthDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.MotorcadeAuthActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.MotorcadeAuthDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.SelectBankActivity
import com.zalralio.easyshipmentsdriver.ui.main.order.TakeOrderDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.sourcehall.SourceGoodsSearchActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.PhotoViewActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.WaybillDetailActivity
import com.zalralio.easyshipmentsdriver.widget.ClearTextView
import com.zalralio.ychbase.manager.CacheManager
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CertificationJobsTest {
    /**
     * A getter, so each use reads TestBackend.server again and never holds a server that has been
     * replaced.
     */
    private val backend get() = TestBackend.server

    @Before
    fun setUp() {
        TestBackend.reset()
        // screens left over from earlier tests would still get this test's events
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }
        (subscribers.get(EventBus.getDefault()) as Map<*, *>).keys.toList().forEach { EventBus.getDefault().unregister(it) }
        shadowOf(Ui.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The third account starts with no driver or fleet certification.
        Ui.login("13800000003")
    }

    @Test
    fun choosingACertificationOpensItsFormAndLeavesAsStarted() {
        // With NEED_FINISH true, tv_end only finishes the screen, and no next screen is started.
        val fromMine = Ui.launch(CertificationActivity::class.java, flag(CertificationActivity.NEED_FINISH, true))
        tap(fromMine, R.id.tv_end)
        assertTrue(fromMine.isFinishing)
        val again = Ui.launch(CertificationActivity::class.java, flag(CertificationActivity.NEED_FINISH, true))
        // Tapping tv_again on a success screen also finishes the CertificationActivity that is
        // still open.
        tap(Ui.launch(AuthSubmitSuccessActivity::class.java), R.id.tv_again)
        assertTrue(again.isFinishing)
        assertNull(shadowOf(Ui.app).peekNextStartedActivity())

        // With NEED_FINISH false, each button opens its form with is_edit false, and tv_end goes
        // on to MainActivity and finishes.
        val afterLogin = Ui.launch(CertificationActivity::class.java, flag(CertificationActivity.NEED_FINISH, false))
        tap(afterLogin, R.id.btn_comp)
        assertFalse(started(MotorcadeAuthActivity::class.java).getBooleanExtra("is_edit", true))
        tap(afterLogin, R.id.bt_driver_auth)
        assertFalse(started(DriverAuthActivity::class.java).getBooleanExtra("is_edit", true))
        tap(afterLogin, R.id.tv_end)
        started(MainActivity::class.java)
        assertTrue(afterLogin.isFinishing)
    }

    @Test
    fun aDriverFillsThreePagesFieldByFieldAndSubmits() {
        val choose = Ui.launch(CertificationActivity::class.java, flag(CertificationActivity.NEED_FINISH, false))
        tap(choose, R.id.bt_driver_auth)
        val form = Ui.follow(DriverAuthActivity::class.java)
        val (p1, p2, p3) = pages(form)
        // Going back from an unsaved form shows the leave prompt. Its positive button keeps the
        // form open.
        tap(form, R.id.iv_back)
        val leave = Ui.dialog() as androidx.appcompat.app.AlertDialog
        assertEquals("还有信息未保存，是否离开当前页？", leave.findViewById<TextView>(android.R.id.message)!!.text)
        Ui.click(leave.getButton(DialogInterface.BUTTON_POSITIVE))
        assertFalse(form.isFinishing)

        // Each press of btn_next must toast the first field still missing, in this order, before
        // that field is filled. The car code filter rejects "B6#" so the field stays empty. The
        // total mass keeps two decimals, so "12.345" reads "12.34", and "18." is later stored as
        // 18.0. The last press, with everything filled, moves on to page 2.
        walk(p1.findViewById(R.id.btn_next), listOf(
            "请输入司机姓名" to { type(p1, R.id.et_name to "孙志强") },
            "请输入身份证号" to { type(p1, R.id.et_sfzh to "130203199203031") },
            "请输入身份证上地址" to { type(p1, R.id.et_sfz_address to "唐山") },
            "请选择所在区域" to { tap(p1, R.id.ll_area); pick(2, 1, 1) },
            "请输入详细地址" to { type(p1, R.id.et_address to "建设路1号") },
            "请输入车牌号" to { type(p1, R.id.et_car_code to "B6#"); assertEquals("", text(p1, R.id.et_car_code)); type(p1, R.id.et_car_code to "B67890") },
            "请选择车牌颜色" to { tap(p1, R.id.ll_car_color); pick(1) },
            "请选择牌照类型" to { tap(p1, R.id.ll_licence_type); pick(0) },
            "请选择车辆类型" to { tap(p1, R.id.ll_car_type); pick(0) },
            "请输入车辆总质量" to { type(p1, R.id.et_car_total to "12.345"); assertEquals("12.34", text(p1, R.id.et_car_total)) },
            "请输入核定载质量" to { type(p1, R.id.et_load_capacity to "18.") },
            "请输入车轴数" to { type(p1, R.id.et_car_axle to "3") },
            "请输入道路运输经营许可证号" to { type(p1, R.id.et_dlysjy to "130200000001") },
            "请输入道路运输证号" to { type(p1, R.id.et_dlyszh to "130200012399"); tap(p1, R.id.ll_dlysz_time); pickDate(2028, 5, 30) },
            "请输入从业资格证号" to { type(p1, R.id.et_cyzgzh to "1302000099"); tap(p1, R.id.ll_cyzgz_time); pickDate(2029, 0, 1) },
            "请输入开户名称" to { type(p1, R.id.et_card_name to "孙志强") },
            "请输入银行卡号" to { type(p1, R.id.et_card to "6217000010001234") },
            "请选择银行" to { selectBank(form, p1, "建设") },
            "请输入支行" to { type(p1, R.id.et_branch to "唐山分行") },
            "请上传银行卡正面" to { photo(form, p1, R.id.ll_yhk_front) },
        ))
        // current is the index of the shown page, counted from 0.
        assertEquals(1, form.current)
        tap(p2, R.id.ll_driver_type); pick(1)
        type(p2, R.id.et_driver_number to "1302031992")
        // DatePicker months count from 0, so the month argument 2 is stored as month 03
        // (driverLicenseLimitdate in the expected fields).
        for ((row, year) in listOf(R.id.ll_driver_data to 2031, R.id.ll_travel_data to 2027, R.id.ll_year_data to 2026)) { tap(p2, row); pickDate(year, 2, 1) }
        // Page 2 checks its six pictures in this order, each asked for by its own toast.
        walk(p2.findViewById(R.id.btn_next), listOf(R.id.iv_xsz to "请上传行驶证照片", R.id.iv_jsz to "请上传驾驶证照片",
            R.id.iv_sfzzm to "请上传身份证正面照片", R.id.iv_sfzbm to "请上传身份证背面照片", R.id.iv_dlysz to "请上传道路运输证",
            R.id.iv_cyzgz to "请上传从业资格证照片").map { (id, message) -> message to { photo(form, p2, id) } })
        assertEquals(2, form.current)
        // The wheel positions picked here come back in the stored record, for example as length
        // 9.6米 for ll_cc at position 2.
        for ((row, at) in listOf(R.id.ll_cc to 2, R.id.ll_ck to 1, R.id.ll_cg to 1)) { tap(p3, row); pick(at) }
        type(p3, R.id.et_cjh to "LZZ1", R.id.et_fdj to "WP1", R.id.et_tbgs to "人保", R.id.et_lyph to "YL2", R.id.et_bxdh to "PDAA2024")
        // rb_car2 is stored as isWithTrailer=1.
        tap(p3, R.id.rb_car2)
        tap(p3, R.id.btn_submit)

        val done = Ui.follow(AuthSubmitSuccessActivity::class.java)
        assertTrue(form.isFinishing)
        // Reads the record back as the logged-in account, so the check does not depend on what the
        // screens show.
        val stored = api("app/driver/getTruckDriverByUserId")
        val expected = fields("name=孙志强,province=河北省,city=唐山市,area=路北区,licensePlateNumber=B67890,licensePlateColor=蓝色," +
            "licensePlateColorCode=2,licensePlateType=01,category=重型车,categoryCode=H,quality=12.34,loadQuality=18.0,openingBank=中国建设银行," +
            "openingBankCode=105,roadTransportCertificateLimitdate=2028-06-30,qualificationCertificateLimitdate=2029-01-01,driverLicenseType=A2," +
            "driverLicenseLimitdate=2031-03-01,length=9.6米,width=2.3米,height=3.0米,policyNo=PDAA2024,isWithTrailer=1,auditStatus=1")
        // Only the listed keys are compared; other fields of the stored record are not checked.
        assertEquals(expected, expected.keys.associateWith { stored.get(it).asString })
        val pics = PICS.map { stored.get(it).asString }
        // photo writes different bytes for each upload, so the seven pictures get seven different
        // URLs, all served from the backend's files/ path.
        assertEquals(7, pics.toSet().size)
        assertTrue(pics.all { it.startsWith(backend.baseUrl + "files/") })
        // tv_again also finishes the choice screen opened at the start and goes on to
        // MainActivity.
        tap(done, R.id.tv_again)
        assertTrue(choose.isFinishing)
        started(MainActivity::class.java)
    }

    @Test
    fun driverDetailsFollowTheReviewAndAReCertificationStartsFromThePrefilledForm() {
        val pic = backend.baseUrl + "files/"
        // Submits a driver certification straight to the backend, with every picture field set to
        // a file URL, so the detail checks need no form filling.
        api("app/driver/certificationTruckDriver", PICS.associateWith { "$pic$it.jpg" } + fields("name=孙志强,identityCard=1302,identityAddress=唐山," +
            "province=河北省,city=唐山市,area=路北区,address=建设路1号,licensePlateNumber=B67890,licensePlateColor=蓝色,licensePlateType=02," +
            "category=重型车,quality=12.34,loadQuality=18.0,axlesNumber=3,roadTransportPermit=1303,roadTransportCertificate=1304," +
            "qualificationCertificate=1305,accountName=孙志强,accountNumber=6217,openingBank=中国建设银行,openingSubbranch=唐山分行," +
            "driverLicenseType=A2,length=9.6米,frameNumber=LZZ1,isWithTrailer=1"))
        // Before approval, the call button shows a dialog whose texts include this notice instead
        // of dialling.
        assertTrue(callFirstShipper().contains("完成认证后才能联系货主"))
        val pending = open(DriverAuthDetailActivity::class.java, 3)
        // While the review is pending, ll_status holds just the pending text.
        assertEquals(listOf("企业货主认证中"), Ui.texts(pending.findViewById(R.id.ll_status)))
        val (d1, d2, d3) = pages(pending)
        // licensePlateType 02 is shown by its name on the detail screen, not by its code.
        assertEquals(listOf("孙志强", "河北省 唐山市 路北区", "B67890", "小型汽车号牌", "中国建设银行", "A2", "9.6米", "LZZ1"),
            texts(d1 to R.id.tv_name, d1 to R.id.tv_area, d1 to R.id.tv_car_code, d1 to R.id.tv_licence_type, d1 to R.id.tv_bank,
                d2 to R.id.tv_driver_type, d3 to R.id.tv_cc, d3 to R.id.tv_cjh))
        assertEquals(R.id.rb_car2, d3.findViewById<RadioGroup>(R.id.rg_car).checkedRadioButtonId)
        tap(d2, R.id.iv_jsz)
        // Tapping a picture opens PhotoViewActivity with that picture's stored URL under KEY_PICS.
        assertEquals(pic + "driverLicensePic.jpg", started(PhotoViewActivity::class.java).getStringExtra(PhotoViewActivity.KEY_PICS))

        // After a rejection, ll_status shows the failure and the reason. tv_end then offers
        // re-certification and opens the form prefilled from the record.
        backend.reviewCertification(3, driver = true, approved = false, reason = "照片不清晰")
        val rejected = open(DriverAuthDetailActivity::class.java, 3)
        assertEquals(listOf("企业货主认证失败", "原因：照片不清晰"), Ui.texts(rejected.findViewById(R.id.ll_status)))
        assertEquals("重新认证", text(rejected.window.decorView, R.id.tv_end))
        tap(rejected, R.id.tv_end)
        // follow = true opens the form the detail screen started, with its extras, and waits for
        // its three pages.
        val (p1, p2, p3) = pages(open(DriverAuthActivity::class.java, 3, follow = true))
        assertEquals(listOf("孙志强", "河北省 唐山市 路北区", "B67890", "小型汽车号牌", "唐山分行", "A2", "9.6米", "LZZ1"),
            texts(p1 to R.id.et_name, p1 to R.id.tv_area, p1 to R.id.et_car_code, p1 to R.id.tv_licence_type, p1 to R.id.et_branch,
                p2 to R.id.tv_driver_type, p3 to R.id.tv_cc, p3 to R.id.et_cjh))
        assertEquals(R.id.rb_car2, p3.findViewById<RadioGroup>(R.id.rg_car).checkedRadioButtonId)
        // Next, next and submit with no edits must pass every check, since the prefilled form,
        // pictures included, leaves no required field empty.
        for ((page, button) in listOf(p1 to R.id.btn_next, p2 to R.id.btn_next, p3 to R.id.btn_submit)) walk(page.findViewById(button), emptyList())
        Ui.follow(AuthSubmitSuccessActivity::class.java)
        val stored = api("app/driver/getTruckDriverByUserId")
        // Resubmitting puts auditStatus back to 1 and keeps the values that came from the prefill.
        assertEquals(listOf("1", "1", "6217"), listOf("auditStatus", "isWithTrailer", "accountNumber").map { stored.get(it).asString })

        // After approval the status row is hidden and the call button dials.
        backend.reviewCertification(3, driver = true, approved = true, reason = null)
        assertEquals(View.GONE, open(DriverAuthDetailActivity::class.java, 3).findViewById<View>(R.id.ll_status).visibility)
        assertTrue(callFirstShipper().startsWith("tel:1390000"))
    }

    @Test
    fun aFleetFillsTwoPagesSubmitsIsRejectedEditsAndIsApproved() {
        // The fleet form, opened with is_edit false, starts empty and walks its first page in the
        // order listed.
        val form = Ui.launch(MotorcadeAuthActivity::class.java, flag("is_edit", false))
        val (p1, p2) = pages(form)
        walk(p1.findViewById(R.id.btn_next), listOf(
            "请输入车队名称" to { type(p1, R.id.et_name to "鸿运车队") },
            "请输入联系人姓名" to { type(p1, R.id.et_contact to "钱多多") },
            "请输入联系电话" to { type(p1, R.id.et_phone to "13900001111") },
            "请输入身份证号" to { type(p1, R.id.et_sfz to "370211198001") },
            "请选择所在区域" to { tap(p1, R.id.ll_area); pick(3, 1, 1) },
            "请输入详细地址" to { type(p1, R.id.et_address to "长江路8号") },
            "请上传身份证正面" to { photo(form, p1, R.id.ll_sfz_front) },
            "请输入开户名称" to { type(p1, R.id.et_card_name to "鸿运车队") },
            "请输入银行卡号" to { type(p1, R.id.et_card_number to "6222000011112222") },
            "请输入开户行" to { type(p1, R.id.et_bank to "交通银行") },
            "请上传银行卡正面" to { photo(form, p1, R.id.ll_yhk_front) },
        ))
        // The last press on page 1 shows page 2.
        assertTrue(p2.isShown)
        type(p2, R.id.et_name to "钱多多", R.id.et_code to "91370211MA0XYZ", R.id.et_dlys to "鲁交运管370211")
        // The submit button checks the two fleet pictures in order, and then the submit goes
        // through.
        walk(p2.findViewById(R.id.btn_submit), listOf(
            "请上传营业执照副本" to { photo(form, p2, R.id.iv_yyzz) },
            "请上传道路运输经营许可证" to { photo(form, p2, R.id.iv_dlys) },
        ))
        Ui.follow(AuthSubmitSuccessActivity::class.java)
        assertTrue(form.isFinishing)
        val stored = api("app/driver/getTruckFleetInfoByUserId")
        val expected = fields("name=鸿运车队,contactName=钱多多,province=山东省,city=青岛市,area=黄岛区,openingBank=交通银行," +
            "legalPersonName=钱多多,unifiedCreditCode=91370211MA0XYZ,roadTransportPermit=鲁交运管370211,auditStatus=1")
        assertEquals(expected, expected.keys.associateWith { stored.get(it).asString })

        // Review calls take the user id: here the fleet certification of user 3 is rejected.
        backend.reviewCertification(3, driver = false, approved = false, reason = "执照模糊")
        val detail = open(MotorcadeAuthDetailActivity::class.java, 2)
        assertEquals(listOf("企业货主认证失败", "原因：执照模糊"), Ui.texts(detail.findViewById(R.id.ll_status)))
        val (d1, d2) = pages(detail)
        assertEquals(listOf("鸿运车队", "钱多多", "13900001111", "山东省 青岛市 黄岛区", "交通银行", "91370211MA0XYZ"),
            texts(d1 to R.id.tv_name, d1 to R.id.tv_contact_name, d1 to R.id.tv_contact_phone, d1 to R.id.tv_city, d1 to R.id.tv_bank, d2 to R.id.tv_code))
        // img1 on the fleet detail opens the stored identityCardPic URL.
        tap(d1, R.id.img1)
        assertEquals(stored.get("identityCardPic").asString, started(PhotoViewActivity::class.java).getStringExtra(PhotoViewActivity.KEY_PICS))
        tap(detail, R.id.tv_end)
        // Re-certification opens the fleet form prefilled, with both of its pages.
        val (e1, e2) = pages(open(MotorcadeAuthActivity::class.java, 2, follow = true))
        assertEquals(listOf("鸿运车队", "13900001111", "山东省 青岛市 黄岛区", "6222000011112222", "鲁交运管370211"),
            texts(e1 to R.id.et_name, e1 to R.id.et_phone, e1 to R.id.tv_area, e1 to R.id.et_card_number, e2 to R.id.et_dlys))

        backend.reviewCertification(3, driver = false, approved = true, reason = null)
        // Once the fleet is approved, the status row is hidden.
        assertEquals(View.GONE, open(MotorcadeAuthDetailActivity::class.java, 2).findViewById<View>(R.id.ll_status).visibility)
    }

    @Test
    fun anOpenedNotificationRoutesByTypeAndStatusAndAliasResultsAreRecorded() {
        // User 1 has the seeded orders the pushes below refer to.
        Ui.login("13800000001")
        val waits = mapOf("pushType" to "TRUCK_WAIT_RECEIVE", "relId" to 1003L)
        // The same push type opens TakeOrderDetailActivity for order 1003 but
        // WaybillDetailActivity for 1004, so the screen chosen depends on the order as well as the
        // push type.
        push("opened", waits)
        assertEquals(1003L, started(TakeOrderDetailActivity::class.java).getLongExtra("order_id", 0))
        push("opened", waits + ("relId" to 1004L))
        assertEquals(1004L, started(WaybillDetailActivity::class.java).getLongExtra("order_id", 0))
        // A WAYBILL_STATUS push opens the waybill directly and sends no request to the backend.
        val requests = backend.received.size
        push("opened", mapOf("pushType" to "WAYBILL_STATUS", "relId" to 1003L))
        assertEquals(1003L, started(WaybillDetailActivity::class.java).getLongExtra("order_id", 0))
        assertEquals(requests, backend.received.size)
        // An arrived notification starts no screen and is only logged under the TransportReceiver
        // tag.
        push("arrived", waits)
        assertNull(shadowOf(Ui.app).peekNextStartedActivity())
        assertTrue(ShadowLog.getLogsForTag("TransportReceiver").any { it.msg.startsWith("onNotifyMessageArrived") })

        // A setAlias followed by idling sets the cached flag, and an alias result with a non-zero
        // error code clears it.
        JPushInterface.setAlias(Ui.app, 3, "1")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(CacheManager.isAliasSetSuccess)
        push("alias", mapOf("errorCode" to 6002, "alias" to "1"))
        assertFalse(CacheManager.isAliasSetSuccess)
        // Deleting the alias right after setting it leaves the flag false.
        JPushInterface.setAlias(Ui.app, 3, "1")
        JPushInterface.deleteAlias(Ui.app, 3)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(CacheManager.isAliasSetSuccess)
    }

    /** Presses [button] once per step, expecting the step's message, then fills what it asked for; a last press passes. */
    private fun walk(button: View, steps: List<Pair<String, () -> Unit>>) {
        for ((message, fill) in steps) {
            press(button)
            assertEquals(message, Ui.toast())
            fill()
        }
        // The last press must pass with no further toast expected; the caller checks what follows.
        press(button)
    }

    private fun press(button: View) {
        // Moves the looper clock 1 s ahead before each tap, so work delayed by the previous tap,
        // such as a toast, has run and taps lie a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Ui.click(button)
    }

    private fun tap(root: View, id: Int) = Ui.click(root.findViewById(id))

    private fun tap(activity: Activity, id: Int) = tap(activity.window.decorView, id)

    /**
     * Sets text directly on the view, so the field's input filters still apply; this is how "B6#"
     * ends up empty.
     */
    private fun type(root: View, vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> root.findViewById<TextView>(id).text = text }

    /**
     * A ClearTextView is read through its own text. Any other view must be a TextView, or the cast
     * throws.
     */
    private fun text(root: View, id: Int) = root.findViewById<View>(id).let { if (it is ClearTextView) it.text else (it as TextView).text }.toString()

    private fun texts(vararg at: Pair<View, Int>) = at.map { (root, id) -> text(root, id) }

    /**
     * Splits on each comma and on the first "=", so values may hold "=" but never a comma.
     */
    private fun fields(list: String) = list.split(",").associate { it.substringBefore("=") to it.substringAfter("=") }

    /** The picker dialog on top: turns its wheels to [at], as a user scrolls them, and confirms. */
    private fun pick(vararg at: Int) {
        // Wheels are found by the tags options1, options2 and so on. NumberPicker.setValue does
        // not call the listener, so it is called by hand with the old and new value.
        val dialog = picker()
        at.forEachIndexed { i, value ->
            val wheel = dialog.window!!.decorView.findViewWithTag<NumberPicker>("options${i + 1}")
            val old = wheel.value
            wheel.value = value
            shadowOf(wheel).onValueChangeListener?.onValueChange(wheel, old, value)
        }
        Ui.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    private fun pickDate(year: Int, month: Int, day: Int) {
        val dialog = picker()
        (dialog.findViewById<ViewGroup>(android.R.id.custom).getChildAt(0) as DatePicker).updateDate(year, month, day)
        Ui.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    private fun picker(): android.app.AlertDialog {
        // Waits for a platform AlertDialog; the appcompat leave prompt would not match.
        TestBackend.waitFor { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as android.app.AlertDialog
    }

    /** Taps the view [id], which asks for a picture, answers with a new picture file and waits for its upload. */
    private fun photo(activity: FragmentActivity, page: View, id: Int) {
        // The upload count before the tap names the file and sets its last byte, so each picture
        // differs. The wait ends when the count has risen and no dialog is showing any more.
        val uploads = backend.received.count { it.path == "file/filesupload" }
        tap(page, id)
        val shadow = shadowOf(activity)
        TestBackend.waitFor { shadow.peekNextStartedActivityForResult() != null }
        val request = shadow.nextStartedActivityForResult
        // Clears the app-level record too, so a later Ui.nextStarted does not see the picture
        // request.
        shadowOf(Ui.app).clearNextStartedActivities()
        val file = File(Ui.app.cacheDir, "photo$uploads.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, uploads.toByte())) }
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        TestBackend.waitFor { backend.received.count { it.path == "file/filesupload" } > uploads && ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    /** Opens the bank list from [page], searches [word] and takes the only result. */
    private fun selectBank(form: FragmentActivity, page: View, word: String) {
        tap(page, R.id.tv_bank)
        val request = shadowOf(form).nextStartedActivityForResult
        shadowOf(Ui.app).clearNextStartedActivities()
        val banks = Robolectric.buildActivity(SelectBankActivity::class.java, request.intent).setup().get()
        val list = banks.findViewById<RecyclerView>(R.id.rv_list)
        // The bank list starts with seven entries, and the search narrows it to one.
        TestBackend.waitFor { list.adapter!!.itemCount == 7 }
        banks.findViewById<EditText>(R.id.et_search).apply { setText(word) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestBackend.waitFor { list.adapter!!.itemCount == 1 }
        val refresh = banks.findViewById<SmartRefreshLayout>(R.id.refresh)
        val calls = backend.received.size
        // A refresh with the search word still set must fetch the dictionary again yet keep the
        // single result.
        assertTrue(refresh.autoRefresh())
        TestBackend.waitFor { backend.received.drop(calls).any { it.path == "app/common/appCommon/queryBaseDictionaryList" } }
        Ui.settled(refresh)
        assertEquals(1, list.adapter!!.itemCount)
        Ui.layOut(banks)
        Ui.click(list.findViewHolderForAdapterPosition(0)!!.itemView)
        assertTrue(banks.isFinishing)
        // Hands the bank screen's result back to the form by hand, as the system would, before the
        // bank name shows on the page.
        shadowOf(form).receiveResult(request.intent, shadowOf(banks).resultCode, shadowOf(banks).resultIntent)
        assertEquals("中国建设银行", text(page, R.id.tv_bank))
    }

    /** Searches the cargo and taps "call" on the first: the number dialled, or the texts of the dialog shown instead. */
    private fun callFirstShipper(): String {
        val search = Ui.launch(SourceGoodsSearchActivity::class.java)
        tap(search, R.id.tv_search)
        val list = search.findViewById<RecyclerView>(R.id.rv_list)
        TestBackend.waitFor { list.adapter!!.itemCount > 0 }
        Ui.layOut(search)
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView, R.id.ll_call_phone)
        // When a screen was started, the dialled number is returned; otherwise the texts of the
        // dialog are joined.
        shadowOf(Ui.app).peekNextStartedActivity()?.let { return shadowOf(Ui.app).nextStartedActivity.dataString!! }
        return Ui.texts(Ui.dialog().window!!.decorView).joinToString()
    }

    /** Sends the push stand-in's broadcast of this [kind] to the app's receiver, as the push service does. */
    private fun push(kind: String, extras: Map<String, Any>) {
        // The explicit class sends the broadcast to TransportReceiver only; kind tells the
        // receiver which callback it stands for.
        val intent = Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setClassName(Ui.app, TransportReceiver::class.java.name).putExtra("kind", kind)
        // Alias results carry errorCode and alias as plain extras. Every other kind carries the
        // map as JSON under notificationExtras.
        if (kind == "alias") intent.putExtra("errorCode", extras["errorCode"] as Int).putExtra("alias", extras["alias"] as String?)
        else intent.putExtra("notificationExtras", Gson().toJson(extras))
        Ui.app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens (or, with [follow], follows the app to) a form or detail screen and waits for its [count] pages. */
    private fun <T : FragmentActivity> open(cls: Class<T>, count: Int, follow: Boolean = false): T =
        (if (follow) Ui.follow(cls) else Ui.launch(cls)).also { TestBackend.waitFor { pages(it).size == count }; Ui.layOut(it) }

    /** The screen's pages (Glide adds a fragment of its own). */
    private fun pages(activity: FragmentActivity) = activity.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().map { it.requireView() }

    private fun flag(key: String, value: Boolean) = Bundle().apply { putBoolean(key, value) }

    private fun started(cls: Class<*>): Intent = Ui.nextStarted().also { assertEquals(cls.name, it.component?.className) }

    /** Calls the stand-in at [path] with the session's token, as the app would; returns the answer's data. */
    private fun api(path: String, body: Map<String, String> = emptyMap()): JsonObject {
        // POSTs the map as a JSON body, which is {} when empty, with the session token as a
        // header, and returns the data object of the answer.
        val connection = URL(backend.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("token", AppManager.token)
        connection.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
        return Gson().fromJson(connection.inputStream.reader().readText(), JsonObject::class.java).getAsJsonObject("data")
    }

    /**
     * PICS lists the seven picture fields of a driver record; the tests use it both to build a
     * record and to read one back.
     */
    private companion object {
        val PICS = listOf("bankCardPic", "truckLicensePic", "driverLicensePic", "identityCardFrontPic", "identityCardBackPic",
            "roadTransportCertificatePic", "qualificationCertificatePic")
    }
}
