/*
 * Drives the driver app's start-up and sign-in screens under Robolectric the way a user would.
 * Each test starts a screen, types into fields and taps buttons, then checks the next started
 * activity, the latest toast, the shown dialogs and the requests the test backend recorded. setUp
 * gives each test the backend returned by TestBackend.reset, and calls counts its requests by
 * path, so a test can prove a request was made, repeated or skipped. tap idles the main looper
 * before clicking, while alert and toastAfter wait until a dialog or toast appears. Stored state
 * in AppManager and CacheManager decides what the splash screen does next, so tests set the
 * agreement flag and credentials before calling splash.
 */
package com.zalralio.easyshipmentsdriver.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.zalralio.backend.BackendServer
import com.zalralio.base.app.manager.AppManager
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.TestBackend
import com.zalralio.easyshipmentsdriver.Ui
import com.zalralio.easyshipmentsdriver.ui.login.InputCodeActivity
import com.zalralio.easyshipmentsdriver.ui.login.LoginActivity
import com.zalralio.easyshipmentsdriver.ui.login.RegisterPassActivity
import com.zalralio.easyshipmentsdriver.ui.login.SendCodeActivity
import com.zalralio.easyshipmentsdriver.ui.login.SetPassActivity
import com.zalralio.easyshipmentsdriver.ui.main.MainActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.CertificationActivity
import com.zalralio.easyshipmentsdriver.ui.splash.AgreementActivity
import com.zalralio.easyshipmentsdriver.ui.splash.SplashActivity
import com.zalralio.ychbase.manager.CacheManager
import java.io.File
import java.time.Duration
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
import org.robolectric.shadows.ShadowToast

/** First start, agreement, update, auto-login, login, register and forgot password, run as a user runs them. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * Replaced in setUp and again in the middle of a test after TestBackend.stop, so it must be
     * read only after the latest reset; its received list is what calls counts.
     */
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = TestBackend.reset()
    }

    /**
     * setup() drives the activity through create, start and resume, so the consent dialog, update
     * check or auto-login it triggers has already begun when this returns.
     */
    private fun splash(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * Matches the recorded path exactly, so a path with a leading slash would not count; tests use
     * it to show a request was sent 0, 1, 2 or 3 times.
     */
    private fun calls(path: String) = backend.received.count { it.path == path }

    /** The app's own AlertDialog on top (not the loading dialog), laid out. */
    private fun alert(): AlertDialog {
        // Waits for an AlertDialog in particular, because the latest dialog may be a loading
        // dialog of another type while a request runs; the safe cast treats such a dialog as not
        // ready.
        TestBackend.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        // The decor view is measured and laid out before the dialog is returned, so tests read its
        // buttons and list from a window that has real sizes.
        return (ShadowDialog.getLatestDialog() as AlertDialog).also { layOut(it.window!!.decorView) }
    }

    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 480, view.measuredHeight)
    }

    /** A tap after a pause, as RxBus.clicks ignores a second tap within 1 s. */
    private fun tap(view: View) {
        // Idling one second on the paused main looper runs pending posted work and moves the clock
        // past the one-second debounce, so each of several taps in one test registers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Ui.click(view)
    }

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * Clears earlier toasts first, so the wait can end only on a toast raised by action; if action
     * shows none, the outcome depends on TestBackend.waitFor.
     */
    private fun toastAfter(action: () -> Unit): String {
        ShadowToast.reset()
        action()
        TestBackend.waitFor { Ui.toast() != null }
        return Ui.toast()!!
    }

    private fun texts(activity: Activity) = Ui.texts(activity.window.decorView)

    @Test
    fun firstStartAsksForConsentOnce() {
        // With agreement not yet stored, the splash shows the consent dialog, whose two links each
        // open AgreementActivity with its own page loaded in the WebView.
        val first = splash()
        val agreement = Ui.dialog()
        Ui.click(agreement.findViewById(R.id.tv_service))
        val service = Ui.follow(AgreementActivity::class.java)
        assertTrue(texts(service).contains("用户服务协议"))
        assertEquals("http://agreement.example/htm/driver_agreement.html", shadowOf(service.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        Ui.click(agreement.findViewById(R.id.tv_privacy))
        val privacy = Ui.follow(AgreementActivity::class.java)
        assertTrue(texts(privacy).contains("隐私政策"))
        assertEquals("http://agreement.example/htm/privacy.html", shadowOf(privacy.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // Disagreeing hides the consent dialog and shows a second one; its "think" button brings
        // consent back, while close finishes the splash without storing consent or checking for
        // updates.
        Ui.click(agreement.findViewById(R.id.btn_disagree))
        val disagree = Ui.dialog()
        assertFalse(agreement.isShowing)
        Ui.click(disagree.findViewById(R.id.btn_think))
        assertTrue(agreement.isShowing)
        Ui.click(agreement.findViewById(R.id.btn_disagree))
        Ui.click(Ui.dialog().findViewById(R.id.btn_close))
        assertTrue(first.isFinishing)
        assertFalse(AppManager.isAgreeProtocol())
        assertEquals(0, calls("app/common/my/checkVersionUpgrade"))

        // A second start still asks, since consent was never stored; agreeing stores it, checks
        // for an update once and moves on to login.
        splash()
        Ui.click(Ui.dialog().findViewById(R.id.btn_agree))
        assertTrue(AppManager.isAgreeProtocol())
        Ui.follow(LoginActivity::class.java)
        assertEquals(1, calls("app/common/my/checkVersionUpgrade"))

        // Dialogs shown so far are counted, so only the ones from the third start are checked;
        // none may hold the agree button, proving consent is asked only until accepted.
        val shown = ShadowDialog.getShownDialogs().size
        splash()
        Ui.follow(LoginActivity::class.java)
        assertEquals(2, calls("app/common/my/checkVersionUpgrade"))
        assertTrue(ShadowDialog.getShownDialogs().drop(shown).none { it.findViewById<View>(R.id.btn_agree) != null })
    }

    @Test
    fun updateAsksForInstallPermissionThenDownloadsAndOpensInstaller() {
        AppManager.setAgreeProtocol(true)
        // The second argument is the forced flag; it is false here, so this dialog is the optional
        // kind.
        backend.publishUpdate("2.2.0", false, listOf("修复已知问题", "优化运单列表"))
        // Without install permission the splash first shows an alert asking for it, and its
        // positive button opens the system's unknown-sources settings for this package, expecting
        // a result.
        shadowOf(Ui.app.packageManager).setCanRequestPackageInstalls(false)
        val activity = splash()
        val permission = alert()
        assertTrue(Ui.texts(permission.window!!.decorView).contains(Ui.app.getString(R.string.package_install_permission)))
        Ui.click(permission.getButton(DialogInterface.BUTTON_POSITIVE))
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.action)
        assertEquals("package:${Ui.app.packageName}", settings.intent.dataString)
        // Clearing the started queue keeps the settings intent from being taken for the installer
        // intent that Ui.nextStarted reads later.
        shadowOf(Ui.app).clearNextStartedActivities()

        // The permission is turned on before the result arrives, so moving on to the update dialog
        // has to depend on the package manager and not on the result code.
        shadowOf(Ui.app.packageManager).setCanRequestPackageInstalls(true)
        // the settings screen reports a cancelled result even when the permission was granted
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        val update = alert()
        // Each change note becomes a numbered row, so two notes give four texts in order: number,
        // note, number, note.
        assertEquals(listOf("1.", "修复已知问题", "2.", "优化运单列表"), Ui.texts(update.findViewById<View>(R.id.rv_item)!!))
        Ui.click(update.getButton(DialogInterface.BUTTON_POSITIVE))

        val installer = Ui.nextStarted()
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        assertEquals("content", installer.data!!.scheme)
        assertEquals("com.zalralio.easyshipmentsdriver.fileprovider", installer.data!!.authority)
        val apk = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), installer.data!!.lastPathSegment!!)
        assertEquals("stand-in apk 2.2.0", apk.readText())
        assertEquals(1, calls("files/app-2.2.0.apk"))
        // Exactly one progress dialog must have appeared during the download, and it must be
        // dismissed by the time the installer starts.
        val progress = ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().single()
        assertFalse(progress.isShowing)
    }

    @Test
    fun updateDialogOffersCancelOnlyWhenNotForced() {
        AppManager.setAgreeProtocol(true)
        shadowOf(Ui.app.packageManager).setCanRequestPackageInstalls(true)
        backend.publishUpdate("2.2.0", true, listOf("必须更新"))
        splash()
        // A forced update hides the cancel button; stopping the backend then makes the download
        // fail, which must give a toast and start no installer.
        val forced = alert()
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        TestBackend.stop()
        assertEquals("下载失败", toastAfter { Ui.click(forced.getButton(DialogInterface.BUTTON_POSITIVE)) })
        assertNull(shadowOf(Ui.app).peekNextStartedActivity())

        // A stopped backend needs a fresh reset; the optional update shows cancel, and cancelling
        // skips the download and goes on to login.
        backend = TestBackend.reset()
        backend.publishUpdate("2.3.0", false, listOf("可以跳过"))
        val activity = splash()
        val optional = alert()
        assertEquals(Ui.app.getString(R.string.cancel), optional.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        Ui.click(optional.getButton(DialogInterface.BUTTON_NEGATIVE))
        Ui.follow(LoginActivity::class.java)
        assertTrue(activity.isFinishing)
        assertEquals(0, calls("files/app-2.3.0.apk"))
    }

    @Test
    fun autoLoginOpensMainCertificationOrLogin() {
        AppManager.setAgreeProtocol(true)
        // Each case stores a phone and password, clears the token and starts the splash, which
        // logs in on its own: account 1 with the right password opens main, account 3 opens
        // certification, and a wrong password falls back to login with no token.
        for ((phone, password, screen) in listOf(
            Triple("13800000001", "123456", MainActivity::class.java),
            Triple("13800000003", "123456", CertificationActivity::class.java),
            Triple("13800000001", "654321", LoginActivity::class.java)
        )) {
            CacheManager.phone = phone
            CacheManager.password = password
            AppManager.token = ""
            val activity = splash()
            val started = Ui.nextStarted()
            assertEquals(screen.name, started.component!!.className)
            assertTrue(activity.isFinishing)
            // getBoolean defaults to true here, so the check fails if the need_finish extra is
            // missing as well as if it is true.
            if (screen == CertificationActivity::class.java) assertFalse(started.extras!!.getBoolean("need_finish", true))
            assertEquals(screen != LoginActivity::class.java, AppManager.token.isNotEmpty())
        }
        // One login request per case, three in all, including the one with the wrong password.
        assertEquals(3, calls("app/common/user/appLogin"))
    }

    @Test
    fun loginNeedsAgreementAndStoresSession() {
        val login = Ui.launch(LoginActivity::class.java)
        val button = login.findViewById<Button>(R.id.btn_login)
        // The login button stays disabled until the agreement box is ticked.
        assertFalse(button.isEnabled)
        Ui.click(login.findViewById<CheckBox>(R.id.cb_agree))
        assertTrue(button.isEnabled)
        // An empty phone, then an empty password, each give the local phone-or-password message; a
        // wrong password reaches the backend, shows its message and leaves the screen open.
        assertEquals(Ui.app.getString(R.string.phone_or_password_error), toastAfter { tap(button) })
        type(login, R.id.et_username, "13800000001")
        assertEquals(Ui.app.getString(R.string.phone_or_password_error), toastAfter { tap(button) })
        type(login, R.id.et_password, "654321")
        assertEquals("账号或密码错误", toastAfter { tap(button) })
        assertFalse(login.isFinishing)
        assertNull(shadowOf(Ui.app).peekNextStartedActivity())

        type(login, R.id.et_password, "123456")
        tap(button)
        Ui.follow(MainActivity::class.java)
        assertTrue(login.isFinishing)
        assertEquals("登录成功", Ui.toast())
        assertTrue(AppManager.login)
        assertTrue(AppManager.token.isNotEmpty())
        // A successful login stores id, phone, password and name in CacheManager, the same fields
        // autoLoginOpensMainCertificationOrLogin sets before starting the splash.
        assertEquals(1L, CacheManager.userId)
        assertEquals("13800000001", CacheManager.phone)
        assertEquals("123456", CacheManager.password)
        assertTrue(CacheManager.name!!.isNotEmpty())

        // Account 3 logs in too, but lands on certification and stores id 3.
        val uncertified = Ui.launch(LoginActivity::class.java)
        Ui.click(uncertified.findViewById<CheckBox>(R.id.cb_agree))
        type(uncertified, R.id.et_username, "13800000003")
        type(uncertified, R.id.et_password, "123456")
        tap(uncertified.findViewById(R.id.btn_login))
        Ui.follow(CertificationActivity::class.java)
        assertEquals(3L, CacheManager.userId)
    }

    @Test
    fun loginRefusesPasswordsOutside6To16WithoutRequest() {
        val login = Ui.launch(LoginActivity::class.java)
        Ui.click(login.findViewById<CheckBox>(R.id.cb_agree))
        type(login, R.id.et_username, "13800000001")
        // 5 and 17 characters are refused locally with no request, while 6 and 16 are sent and
        // only the backend rejects them, so the allowed length is 6 to 16 inclusive.
        for (password in listOf("12345", "12345678901234567")) {
            type(login, R.id.et_password, password)
            assertEquals(Ui.app.getString(R.string.password_error), toastAfter { tap(login.findViewById(R.id.btn_login)) })
        }
        assertEquals(0, calls("app/common/user/appLogin"))
        for (password in listOf("654321", "1234567890123456")) {
            type(login, R.id.et_password, password)
            assertEquals("账号或密码错误", toastAfter { tap(login.findViewById(R.id.btn_login)) })
        }
        assertEquals(2, calls("app/common/user/appLogin"))
    }

    @Test
    fun registerWithSmsCodeThenLogIn() {
        val phone = "13900000009"
        Ui.click(Ui.launch(LoginActivity::class.java).findViewById(R.id.tv_register))
        val send = Ui.follow(SendCodeActivity::class.java)
        assertTrue(texts(send).contains("注册账号"))
        val getCode = send.findViewById<Button>(R.id.btn_get_code)
        // A ten-digit number keeps the get-code button disabled; an already registered number is
        // refused, and no register code is issued for it.
        type(send, R.id.et_phone, "1390000000")
        assertFalse(getCode.isEnabled)
        type(send, R.id.et_phone, "13800000001")
        assertEquals("该手机号已注册", toastAfter { Ui.click(getCode) })
        assertNull(backend.smsCode("13800000001", "driver_register"))

        type(send, R.id.et_phone, phone)
        Ui.click(getCode)
        // A new number gets a code, finishes the send screen and opens the input screen, whose
        // message masks the middle four digits of the phone.
        val input = Ui.follow(InputCodeActivity::class.java)
        assertTrue(send.isFinishing)
        assertTrue(texts(input).contains("验证码已发送至 139****0009，30分钟内有效"))
        val resend = input.findViewById<Button>(R.id.btn_get_code)
        assertFalse(resend.isEnabled)
        // Resend is disabled right after a send and enabled after 61 idle seconds; the first send
        // plus two resends make three sms requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(resend.isEnabled)
        assertEquals("发送成功", toastAfter { Ui.click(resend) })
        assertEquals(2, calls("platform/common/sendSmsCode"))
        assertFalse(resend.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("发送成功", toastAfter { Ui.click(resend) })
        assertEquals(3, calls("platform/common/sendSmsCode"))

        val code = backend.smsCode(phone, "driver_register")!!
        // Any six digits that differ from the issued code will do here, so the wrong-code path
        // always runs.
        type(input, R.id.et_verify_code, if (code == "000000") "111111" else "000000")
        assertEquals("验证码错误，请重新输入", toastAfter { Ui.click(input.findViewById(R.id.btn_submit)) })
        assertNull(shadowOf(Ui.app).peekNextStartedActivity())
        type(input, R.id.et_verify_code, code)
        // The keyboard's go action submits the code just as the submit button does.
        assertEquals("验证成功", toastAfter { input.findViewById<EditText>(R.id.et_verify_code).onEditorAction(EditorInfo.IME_ACTION_GO) })

        val register = Ui.follow(RegisterPassActivity::class.java)
        // A valid password alone leaves complete disabled until agreement is ticked; registering
        // finishes the screen, and the new credentials then log in through Ui.login.
        type(register, R.id.et_new_password, "abc123")
        val complete = register.findViewById<Button>(R.id.btn_complete)
        assertFalse(complete.isEnabled)
        Ui.click(register.findViewById<CheckBox>(R.id.cb_agree))
        assertEquals("注册成功", toastAfter { tap(complete) })
        assertTrue(register.isFinishing)
        assertTrue(Ui.login(phone, "abc123").userId > 0)
    }

    @Test
    fun forgotPasswordResetsWithCode() {
        val phone = "13800000001"
        Ui.click(Ui.launch(LoginActivity::class.java).findViewById(R.id.tv_forget))
        val send = Ui.follow(SendCodeActivity::class.java)
        assertTrue(texts(send).contains("找回密码"))
        type(send, R.id.et_phone, phone)
        Ui.click(send.findViewById(R.id.btn_get_code))
        val input = Ui.follow(InputCodeActivity::class.java)
        // Forgot-password codes are issued under a different type than register codes.
        type(input, R.id.et_verify_code, backend.smsCode(phone, "driver_modify_password")!!)
        Ui.click(input.findViewById(R.id.btn_submit))

        val set = Ui.follow(SetPassActivity::class.java)
        val complete = set.findViewById<Button>(R.id.btn_complete)
        type(set, R.id.et_new_password, "654321")
        // Complete stays disabled until the confirmation field has text; a mismatch is caught
        // locally, so no reset request is sent.
        assertFalse(complete.isEnabled)
        type(set, R.id.et_input_again, "654320")
        assertEquals("两次密码不一致", toastAfter { tap(complete) })
        assertEquals(0, calls("app/common/appCommon/retrievePassword"))
        type(set, R.id.et_input_again, "654321")
        assertEquals("密码重置成功", toastAfter { tap(complete) })

        // After the reset the flow returns to login, where the old password now fails and the new
        // one opens main.
        val login = Ui.follow(LoginActivity::class.java)
        assertTrue(set.isFinishing)
        Ui.click(login.findViewById<CheckBox>(R.id.cb_agree))
        type(login, R.id.et_username, phone)
        type(login, R.id.et_password, "123456")
        assertEquals("账号或密码错误", toastAfter { tap(login.findViewById(R.id.btn_login)) })
        type(login, R.id.et_password, "654321")
        tap(login.findViewById(R.id.btn_login))
        Ui.follow(MainActivity::class.java)
    }
}
