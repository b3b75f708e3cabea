/*
 * Robolectric tests that drive the driver's own-profile area end to end: the profile page with its
 * counts and entries, personal info with an avatar upload, settings, password change, logout,
 * account closing, feedback, and publishing, paging, editing and deleting routes. Before each
 * test, setUp resets the in-process backend, and each test logs in through Ui.login before
 * building or following screens. The private helpers wrap the recurring steps: waiting for a
 * toast, confirming a dialog, granting a permission request, parcelling an intent and picking
 * areas on the wheel dialog. Each test checks both what the screens show and what the backend then
 * holds, so a UI change and a server-state change are caught together.
 */
package com.zalralio.easyshipmentsdriver.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalralio.backend.BackendServer
import com.zalralio.base.app.manager.AppManager
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.TestBackend
import com.zalralio.easyshipmentsdriver.Ui
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.AddDriverRoutesRequest
import com.zalralio.easyshipmentsdriver.model.AddOrderTruckInfoGoodsRequest
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.model.Routes
import com.zalralio.easyshipmentsdriver.model.SignDriverContractRequest
import com.zalralio.easyshipmentsdriver.ui.login.LoginActivity
import com.zalralio.easyshipmentsdriver.ui.main.MainActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.CertificationActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.DriverAuthDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.mine.ChangePassActivity
import com.zalralio.easyshipmentsdriver.ui.main.mine.FeedbackActivity
import com.zalralio.easyshipmentsdriver.ui.main.mine.ImmediatelyReleaseCarActivity
import com.zalralio.easyshipmentsdriver.ui.main.mine.PersonInfoActivity
import com.zalralio.easyshipmentsdriver.ui.main.mine.PublishCarActivity
import com.zalralio.easyshipmentsdriver.ui.main.mine.SettingActivity
import com.zalralio.easyshipmentsdriver.ui.main.mine.adapter.PublishCarAdapter
import com.zalralio.easyshipmentsdriver.ui.main.mine.fragment.MineFragment
import com.zalralio.easyshipmentsdriver.ui.splash.AgreementActivity
import com.zalralio.ychbase.manager.CacheManager
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.util.Locale
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    /**
     * Replaced in setUp before every test, so rows created by one test never reach the next.
     */
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        // Every test starts from the reset seed data, which the tests rely on, such as order 1001
        // and the seeded accounts.
        backend = TestBackend.reset()
    }


    /**
     * Runs the main-looper tasks that fall due within one second of virtual time, such as delayed
     * posts that follow a toast or a finish.
     */
    private fun idle1s() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun waitToast(text: String) {
        // runCatching swallows a timeout, so a missing toast is reported by the assertEquals below
        // with the expected and actual text instead of by waitFor.
        runCatching { TestBackend.waitFor { Ui.toast() == text } }
        assertEquals(text, Ui.toast())
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * setText fires the EditText's text watchers the way typing does, which the enabled-state
     * checks on buttons depend on.
     */
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    /** Confirms the app's (androidx) dialog. */
    private fun confirm() {
        // Waits for the latest dialog to be a showing androidx AlertDialog; the area picker's
        // platform AlertDialog fails this cast, which is why pickArea handles that dialog itself.
        TestBackend.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        Ui.click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
    }

    /** Answers the screen's permission request: the user allows. */
    private fun allow(activity: Activity) {
        // lastRequestedPermission is only set once the screen has called requestPermissions, so
        // waiting on it orders the grant after the request.
        TestBackend.waitFor { shadowOf(activity).lastRequestedPermission != null }
        val req = shadowOf(activity).lastRequestedPermission
        // The grant goes into the app's shadow first, so that checkSelfPermission calls made by
        // the result handler already see the permission as held.
        shadowOf(Ui.app).grantPermissions(*req.requestedPermissions)
        // A fresh IntArray is all zeros, which equals PackageManager.PERMISSION_GRANTED for every
        // requested permission.
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size))
        // Runs whatever the result handler posted, such as starting the picker.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Ui.follow, the extras crossing a Parcel as between screens on a device. */
    private fun <T : Activity> followParcelled(cls: Class<T>): T {
        // Writes the started intent into a Parcel and reads it back, so any extra that cannot
        // survive parcelling fails here as it would between processes.
        val parcel = Parcel.obtain()
        Ui.nextStarted().writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The Parcel is recycled only after the new intent has been read from it.
        val intent = Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
        assertEquals(cls.name, intent.component!!.className)
        // setup() drives the activity through create, start and resume before it is laid out.
        return Robolectric.buildActivity(cls, intent).setup().get().also { Ui.layOut(it) }
    }

    private fun startMain(): ActivityController<MainActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        Ui.layOut(main.get())
        // Clears the intents queued while the main screen started, so each later Ui.nextStarted
        // sees only what a click in the test started.
        shadowOf(Ui.app).clearNextStartedActivities()
        return main
    }

    /**
     * single() fails if the main screen holds no MineFragment or more than one.
     */
    private fun mine(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().requireView()

    /**
     * A missing drawable counts as not the placeholder; otherwise the check compares the resource
     * the drawable was inflated from.
     */
    private fun isPlaceholder(view: ImageView, res: Int) =
        view.drawable?.let { shadowOf(it).createdFromResId == res } ?: false

    /**
     * A real 8x8 PNG in the cache dir gives the picker result a decodable image file to upload.
     */
    private fun png(): Uri {
        val file = File(Ui.app.cacheDir, "head.png")
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file)
        return Uri.fromFile(file)
    }

    @Test
    fun myPageShowsTheUserAndCountsAndOpensItsEntries() {
        // a waybill driver 1 finished today
        Ui.login("13800000001")
        // Receiving, signing and reporting both goods-detail types 1 and 2 take order 1001 through
        // to a state the backend can complete.
        assertTrue(Ui.answer { HttpUtils.driverReceiveOrder(RequestWithId(1001), it) })
        assertTrue(Ui.answer { HttpUtils.signDriverContract(SignDriverContractRequest(1001), it) })
        for (type in 1..2) assertTrue(Ui.answer { HttpUtils.addOrderTruckInfoGoodsDetail(AddOrderTruckInfoGoodsRequest(1001, "30", type, "p.jpg"), it) })
        // With one waybill completed, the today, week and month counts asserted below are each 1.
        backend.completeWaybill(1001)

        val main = startMain().get()
        val page = mine(main)
        // Waits for both the name and the month count, since the page fills them after its
        // requests return.
        TestBackend.waitFor { text(page, R.id.tv_name) == "张建国" && text(page, R.id.num_month) == "1" }
        // tv_phone shows the vehicle plate here, as the assertion fixes, not a phone number.
        assertEquals("冀B12345", text(page, R.id.tv_phone))
        assertEquals("查看认证信息", text(page, R.id.tv_auth))
        assertEquals(listOf("1", "1", "1"), listOf(R.id.num_today, R.id.num_week, R.id.num_month).map { text(page, it) })
        assertTrue(isPlaceholder(page.findViewById(R.id.iv_head), R.mipmap.tx))

        // Each entry must start exactly its mapped screen; Ui.nextStarted takes one intent per
        // pass, so an extra start would shift the checks.
        for ((id, cls) in listOf(R.id.ll_auth to DriverAuthDetailActivity::class.java, R.id.ll_feedback to FeedbackActivity::class.java,
                R.id.ll_setting to SettingActivity::class.java, R.id.ll_info to PersonInfoActivity::class.java,
                R.id.ll_publish_car to PublishCarActivity::class.java)) {
            Ui.click(page.findViewById(id))
            assertEquals(cls.name, Ui.nextStarted().component!!.className)
        }

        // an account without certification: its name is the account, and the entry opens the choice screen
        Ui.login("13800000003")
        // A new main screen after the second login, so the page loads that account's data.
        val uncertifiedPage = mine(startMain().get())
        TestBackend.waitFor { text(uncertifiedPage, R.id.tv_name) == "13800000003" }
        assertEquals("请完善信息", text(uncertifiedPage, R.id.tv_auth))
        Ui.click(uncertifiedPage.findViewById(R.id.ll_auth))
        val cert = Ui.nextStarted()
        assertEquals(CertificationActivity::class.java.name, cert.component!!.className)
        // The certification screen is opened with need_finish set to true.
        assertTrue(cert.getBooleanExtra("need_finish", false))
    }

    @Test
    fun personInfoShowsTheUserAndTheNewAvatarGoesUpAndShows() {
        Ui.login("13800000004")
        val mainController = startMain()
        Ui.click(mine(mainController.get()).findViewById(R.id.ll_info))
        val info = Ui.follow(PersonInfoActivity::class.java)
        TestBackend.waitFor { text(info, R.id.tv_name) == "李长江" }
        assertEquals("13800000004", text(info, R.id.tv_phone))
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.ll_licensePlateNumber).visibility)
        assertEquals("冀B56789", text(info, R.id.tv_licensePlateNumber))
        assertEquals("顺达物流车队", text(info, R.id.tv_truckFleetName))

        Ui.click(info.findViewById(R.id.layout_head))
        // Tapping the avatar first asks for a permission; only after it is allowed is the picker
        // started for a result.
        allow(info)
        val pick = shadowOf(info).nextStartedActivityForResult
        // The picker result carries the PNG's file Uri, which the screen uploads and then records
        // as the head URL in CacheManager.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(png()))
        TestBackend.waitFor { CacheManager.getHeadUrl().isNotEmpty() }
        val url = CacheManager.getHeadUrl()
        // The URL lies under the backend's files/ path, showing that the upload reached the
        // server.
        assertTrue(url.startsWith(backend.baseUrl + "files/"))
        // The server's own profile reports the same URL.
        assertEquals(url, Ui.answer { HttpUtils.getMyInfo(it) }!!.headPortrait)
        val head = info.findViewById<ImageView>(R.id.iv_head)
        // The info screen's placeholder is tx2, while the profile page below uses tx; a
        // BitmapDrawable that is not tx2 means the uploaded image was loaded.
        TestBackend.waitFor { head.drawable is BitmapDrawable && !isPlaceholder(head, R.mipmap.tx2) }

        info.finish()
        // Pausing and resuming the main screen is the step the test relies on to make the profile
        // page reload and show the new head.
        mainController.pause().resume()
        val mineHead = mine(mainController.get()).findViewById<ImageView>(R.id.iv_head)
        TestBackend.waitFor { mineHead.drawable != null && !isPlaceholder(mineHead, R.mipmap.tx) }

        // an account with no plate and no fleet
        Ui.login("13800000003")
        // Launched directly, without a main screen, after switching to the uncertified account.
        val uncertifiedInfo = Ui.launch(PersonInfoActivity::class.java)
        TestBackend.waitFor { text(uncertifiedInfo, R.id.tv_phone) == "13800000003" }
        // Without a plate the plate row is hidden, and a missing fleet shows "--".
        assertEquals(View.GONE, uncertifiedInfo.findViewById<View>(R.id.ll_licensePlateNumber).visibility)
        assertEquals("--", text(uncertifiedInfo, R.id.tv_truckFleetName))
    }

    @Test
    fun settingsShowTheVersionClearTheCacheAndOpenTheAgreements() {
        Ui.login("13800000001")
        val setting = Ui.launch(SettingActivity::class.java)
        assertEquals("V2.1.1", text(setting, R.id.tv_version))

        // The cache clear below runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // A file in the cache dir that must be deleted by the clear.
        val cached = File(setting.cacheDir, "img.cache").apply { writeText("x") }
        Ui.click(setting.findViewById(R.id.cl_clear_cache))
        confirm()
        waitToast("清理成功")
        assertFalse(cached.exists())

        // Both agreement entries open AgreementActivity and differ only in the key_title extra.
        for ((id, title) in listOf(R.id.cl_user_agreement to "用户服务协议", R.id.cl_user_privacy to "隐私政策")) {
            Ui.click(setting.findViewById(id))
            val page = Ui.nextStarted()
            assertEquals(AgreementActivity::class.java.name, page.component!!.className)
            assertEquals(title, page.getStringExtra("key_title"))
        }
    }

    @Test
    fun changePasswordChecksTheOldOneTheLengthAndTheMatchThenTheNewOneLogsIn() {
        Ui.login("13800000001")
        val setting = Ui.launch(SettingActivity::class.java)
        Ui.click(setting.findViewById(R.id.cl_change_password))
        val pass = Ui.follow(ChangePassActivity::class.java)
        val button = pass.findViewById<View>(R.id.btn_confirm)
        // Confirm starts disabled while the three fields are empty, and becomes enabled once all
        // three hold text.
        assertFalse(button.isEnabled)

        // Each case is "old new again" split on spaces, for example "123456 abcdef abc" gives old
        // 123456, new abcdef and confirmation abc; that case expects the length message, so the
        // confirmation's length is checked before the two are compared.
        for ((typed, message) in listOf("654321 abcdef abcdef" to "原密码错误", "123456 abc abc" to "密码需为6-16位", "123456 abcdef abc" to "密码需为6-16位",
                "123456 abcdef abcdeg" to "两次输入的密码不一致", "123456 abcdef abcdef" to "修改成功").map { it.first.split(" ") to it.second }) {
            type(pass, R.id.et_original_password, typed[0])
            type(pass, R.id.et_new_password, typed[1])
            type(pass, R.id.et_input_again, typed[2])
            assertTrue(button.isEnabled)
            // Cases two and three show the same message, so old toasts are cleared to keep a stale
            // toast from passing the wait.
            ShadowToast.reset()
            Ui.click(button)
            waitToast(message)
            // Gives the toast and any finish posted after it time to run before the next case
            // types.
            idle1s()
        }
        assertTrue(pass.isFinishing)
        // The successful change also updates the cached password, while the server rejects the old
        // one and accepts the new one.
        assertEquals("abcdef", CacheManager.getPassword())
        assertNull(Ui.answer { HttpUtils.login("13800000001", "123456", it) })
        assertNotNull(Ui.answer { HttpUtils.login("13800000001", "abcdef", it) })
    }

    @Test
    fun logoutDeletesTheAliasClearsTheSessionClosesEveryScreenAndOpensLogin() {
        Ui.login("13800000001")
        val main = startMain().get()
        Ui.click(mine(main).findViewById(R.id.ll_setting))
        val setting = Ui.follow(SettingActivity::class.java)
        // Clears earlier broadcasts so that single() below sees only what logout sent.
        shadowOf(Ui.app).clearBroadcastIntents()
        Ui.click(setting.findViewById(R.id.btn_exit))
        confirm()

        val alias = shadowOf(Ui.app).broadcastIntents.single { it.getStringExtra("kind") == "alias" }
        // The alias broadcast carries no alias value, which is how the deletion is asserted.
        assertNull(alias.getStringExtra("alias"))
        assertEquals("", AppManager.token)
        assertFalse(AppManager.isLogin)
        // The cached user id is reset to -1 along with the empty token.
        assertEquals(-1L, CacheManager.userId)
        // Logout finishes both the main screen and settings, not only the screen it was started
        // from.
        assertTrue(main.isFinishing && setting.isFinishing)
        assertEquals(LoginActivity::class.java.name, Ui.nextStarted().component!!.className)
    }

    @Test
    fun closingTheAccountLogsItOffAndItCannotLogInAgain() {
        Ui.login("13800000003")
        val setting = Ui.launch(SettingActivity::class.java)
        Ui.click(setting.findViewById(R.id.cl_close_account))
        confirm()
        waitToast("注销成功")
        assertEquals("", AppManager.token)
        assertTrue(setting.isFinishing)
        assertEquals(LoginActivity::class.java.name, Ui.nextStarted().component!!.className)
        // After closing, a login with the account's old password returns null.
        assertNull(Ui.answer { HttpUtils.login("13800000003", "123456", it) })
    }

    @Test
    fun feedbackNeedsATypeAndStoresTypeAndText() {
        Ui.login("13800000001")
        val feedback = Ui.launch(FeedbackActivity::class.java)
        val submit = feedback.findViewById<View>(R.id.btn_submit)
        assertFalse(submit.isEnabled)
        // Submit stays disabled until a type is chosen; rb_3 is stored on the server as
        // SUGGESTION.
        Ui.click(feedback.findViewById<RadioButton>(R.id.rb_3))
        assertTrue(submit.isEnabled)
        type(feedback, R.id.et_content, "希望增加回程货源推荐")
        Ui.click(submit)
        waitToast("你的反馈让我们变得更好")
        assertTrue(feedback.isFinishing)
        // single() also proves the submit stored exactly one feedback row.
        val stored = backend.feedback().single()
        assertEquals("SUGGESTION", stored.get("type").asString)
        assertEquals("希望增加回程货源推荐", stored.get("content").asString)
    }

    /**
     * Picks one entry per wheel: the vararg position i sets the wheel tagged "options(i+1)", so
     * pickArea(add, 0, 0, 2) sets options1 to 0, options2 to 0 and options3 to 2.
     */
    private fun pickArea(add: View, vararg at: Int) {
        Ui.click(add)
        val dialog = Ui.dialog() as android.app.AlertDialog
        at.forEachIndexed { i, v ->
            val wheel = dialog.window!!.decorView.findViewWithTag<NumberPicker>("options${i + 1}")
            val old = wheel.value
            wheel.value = v
            // NumberPicker.setValue does not notify the listener, so the change is delivered
            // through the listener by hand, as a user scroll would.
            shadowOf(wheel).onValueChangeListener.onValueChange(wheel, old, v)
        }
        Ui.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        // Lets the picked area reach the list before the next pick.
        idle1s()
    }

    /** The device's geocoder: names the place of any fix. */
    @Implements(Geocoder::class)
    class PlaceGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.CHINA).apply { setAddressLine(0, "河北省唐山市路北区建设路88号") })
    }

    @Test
    @Config(shadows = [PlaceGeocoder::class])
    fun publishingARouteNeedsAVehicleTakesFiveAreasASideAndThePosition() {
        Ui.login("13800000003")
        val refused = Ui.launch(PublishCarActivity::class.java)
        Ui.click(refused.findViewById(R.id.tv_publish))
        waitToast("未绑定车辆，无法发布车源！")
        // With no vehicle bound, the refusal toast shows and no screen is started.
        assertNull(shadowOf(Ui.app).peekNextStartedActivity())

        Ui.login("13800000001")
        val lm = Ui.app.getSystemService(LocationManager::class.java)
        // GPS is enabled with a current last-known fix, so the release screen can get a position
        // once its permission is allowed.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 39.63; longitude = 118.18; time = System.currentTimeMillis()
        })
        val list = Ui.launch(PublishCarActivity::class.java)
        Ui.click(list.findViewById(R.id.tv_publish))
        val release = Ui.follow(ImmediatelyReleaseCarActivity::class.java)
        allow(release)
        // The wheel dialog needs the area data, so picking waits until provinceItems has loaded.
        TestBackend.waitFor { release.provinceItems.isNotEmpty() }
        val start = release.findViewById<View>(R.id.tv_start_add)
        // Five starting areas, given as province and area indices with city 0; the sixth tap on
        // add is refused with the at-most-five toast.
        for ((p, a) in listOf(0 to 0, 0 to 1, 0 to 2, 1 to 0, 1 to 1)) pickArea(start, p, 0, a)
        Ui.click(start)
        waitToast("最多填写5个")
        // Lets the toast pass before the end area is picked.
        idle1s()
        pickArea(release.findViewById(R.id.tv_end_add), 3, 0, 1)
        type(release, R.id.et_remark, "求返程货")
        Ui.layOut(release)
        // Each start row also shows a delete label, which is filtered out so only the area texts
        // are compared in order.
        assertEquals(listOf("北京市 北京市 东城区", "北京市 北京市 朝阳区", "北京市 北京市 海淀区", "天津市 天津市 和平区", "天津市 天津市 滨海新区"),
            Ui.texts(release.findViewById(R.id.rv_start)).filter { it != "删除" })
        assertEquals(listOf("山东省 济南市 历城区", "删除"), Ui.texts(release.findViewById(R.id.rv_end)))
        // Reads the screen's private request field by reflection: publishing before
        // currentPosition is set would send the route without the geocoded address.
        val pending = release.javaClass.getDeclaredField("request").apply { isAccessible = true }
        TestBackend.waitFor { (pending.get(release) as AddDriverRoutesRequest).currentPosition != null }

        Ui.click(release.findViewById(R.id.tv_publish))
        waitToast("发布成功")
        assertTrue(release.isFinishing)
        val route = backend.routes().single()
        assertEquals("求返程货", route.get("remark").asString)
        assertEquals("河北省唐山市路北区建设路88号", route.get("currentPosition").asString)
        // All five start routes carry startOrEnd 1, and the single end route the picked district.
        assertEquals(5, route.getAsJsonArray("startRoutes").count { it.asJsonObject.get("startOrEnd").asInt == 1 })
        assertEquals("历城区", route.getAsJsonArray("endRoutes").single().asJsonObject.get("area").asString)
        // The list screen, still open below the release screen, shows the new route once it has
        // reloaded.
        TestBackend.waitFor { list.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount == 1 }
        Ui.layOut(list)
        assertTrue(Ui.texts(list.findViewById(R.id.rv_list)).contains("求返程货"))
    }

    @Test
    fun theRoutesListPagesEditsAndDeletes() {
        Ui.login("13800000001")
        // Creates a route straight through HttpUtils with remark "线路i" and one start and one end
        // area, without going through the screens.
        val add = { i: Int -> assertTrue(Ui.answer { HttpUtils.addDriveRoutes(AddDriverRoutesRequest().apply {
            remark = "线路$i"
            startRoutes = listOf(Routes().apply { province = "河北省"; city = "唐山市"; area = "路北区"; startOrEnd = 1 })
            endRoutes = listOf(Routes().apply { province = "天津市"; city = "天津市"; area = "滨海新区"; startOrEnd = 2 })
        }, it) }) }
        (1..12).forEach(add)
        val list = Ui.launch(PublishCarActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rv_list)
        TestBackend.waitFor { rv.adapter!!.itemCount == 10 }
        val refresh = list.findViewById<SmartRefreshLayout>(R.id.refresh)
        Ui.settled(refresh)
        // autoLoadMore is triggered only after Ui.settled has run on the refresh layout.
        refresh.autoLoadMore()
        TestBackend.waitFor { rv.adapter!!.itemCount == 12 }

        Ui.layOut(list)
        val first = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // The list is newest first, so row 0 is the last one added, 线路12.
        assertEquals("线路12", text(first, R.id.tv_remark))
        Ui.click(first.findViewById(R.id.bt_edit))
        // The route to edit crosses to the edit screen through a parcelled intent.
        val edit = followParcelled(ImmediatelyReleaseCarActivity::class.java)
        TestBackend.waitFor { text(edit, R.id.et_remark) == "线路12" && edit.provinceItems.isNotEmpty() }
        Ui.layOut(edit)
        assertEquals(listOf("河北省 唐山市 路北区", "删除"), Ui.texts(edit.findViewById(R.id.rv_start)))
        assertEquals(listOf("天津市 天津市 滨海新区", "删除"), Ui.texts(edit.findViewById(R.id.rv_end)))
        // Adds the area at indices 2, 1, 0, then deletes the original start at row 0, so the route
        // keeps one start whose city and area are asserted below.
        pickArea(edit.findViewById(R.id.tv_start_add), 2, 1, 0)
        Ui.layOut(edit)
        Ui.click(edit.findViewById<RecyclerView>(R.id.rv_start).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.tv_delete))
        type(edit, R.id.et_remark, "改到唐山")
        Ui.click(edit.findViewById(R.id.tv_publish))
        waitToast("编辑成功")
        val stored = backend.routes().single { it.get("remark").asString == "改到唐山" }
        val newStart = stored.getAsJsonArray("startRoutes").single().asJsonObject
        assertEquals("唐山市 路南区", newStart["city"].asString + " " + newStart["area"].asString)
        // After the edit the list reloads its first page, back to 10 rows with the edited route on
        // top.
        TestBackend.waitFor { rv.adapter!!.itemCount == 10 }
        Ui.layOut(list)
        assertEquals("改到唐山", text(rv.findViewHolderForAdapterPosition(0)!!.itemView, R.id.tv_remark))

        // Row 1 is 线路11, so one row fewer on screen, 9, and 11 routes left on the server.
        Ui.click(rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.bt_delete))
        confirm()
        waitToast("删除成功")
        assertEquals(9, rv.adapter!!.itemCount)
        assertEquals(11, backend.routes().size)
        assertFalse(backend.routes().any { it.get("remark").asString == "线路11" })

        // a delete shifts the server's pages: the page loaded next repeats rows already shown, which are not added twice
        (13..22).forEach(add)
        Ui.settled(refresh)
        refresh.autoRefresh()
        TestBackend.waitFor { rv.adapter!!.itemCount == 10 && (rv.adapter as PublishCarAdapter).data[0].remark == "线路22" }
        Ui.settled(refresh)
        refresh.autoLoadMore()
        TestBackend.waitFor { rv.adapter!!.itemCount == 20 }
        Ui.layOut(list)
        // Deleting row 0 leaves 19 rows on screen and 20 on the server, so the next page the list
        // loads overlaps rows it already shows.
        Ui.click(rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.bt_delete))
        confirm()
        waitToast("删除成功")
        Ui.settled(refresh)
        refresh.autoLoadMore()
        TestBackend.waitFor { rv.adapter!!.itemCount >= 20 }
        // Sorted remarks must match the server exactly: every route shown once, none repeated and
        // none missing.
        assertEquals(backend.routes().map { it.get("remark").asString }.sorted(), (rv.adapter as PublishCarAdapter).data.map { it.remark!! }.sorted())
    }
}
