package com.zalralio.easyshipmentsdriver

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.LoginResponse
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** What the screen tests share: launching screens as the app does, logging in, reading what shows. */
object Ui {
    val app get() = RuntimeEnvironment.getApplication()

    /** Logs in through the app's own code (HttpUtils.login stores the session as the login screen does). */
    fun login(phone: String, password: String = "123456"): LoginResponse = answer<LoginResponse?> { HttpUtils.login(phone, password, it) }!!

    /** Starts a request and returns what its callback gets, once it has been called. */
    fun <T> answer(request: ((T) -> Unit) -> Unit): T {
        val answers = mutableListOf<T>()
        request { answers += it }
        TestBackend.waitFor { answers.isNotEmpty() }
        return answers.single()
    }

    fun <T : Activity> launch(cls: Class<T>, extras: Bundle? = null): T =
        Robolectric.buildActivity(cls, Intent(app, cls).apply { extras?.let { putExtras(it) } }).setup().get().also { layOut(it) }

    /** Opens the screen that the app last started (the Intent it recorded), as the system would. */
    fun <T : Activity> follow(cls: Class<T>): T {
        val intent = nextStarted()
        check(intent.component?.className == cls.name) { "started ${intent.component?.className}, not ${cls.name}" }
        return Robolectric.buildActivity(cls, intent).setup().get().also { layOut(it) }
    }

    /** The next screen the app started (waits for it). */
    fun nextStarted(): Intent {
        val shadow = shadowOf(app)
        TestBackend.waitFor { shadow.peekNextStartedActivity() != null }
        return shadow.nextStartedActivity
    }

    /** Runs pending main-looper work and lays the window out at a phone's size. */
    fun layOut(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        val decor = activity.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 480, 800)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits, as a user does, for a list's refresh header to close after a load: until then the layout ignores another refresh or load more. */
    fun settled(refresh: SmartRefreshLayout) = TestBackend.waitFor { refresh.state == RefreshState.None }

    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The dialog on top, once one shows. */
    fun dialog(): Dialog {
        TestBackend.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /** Every visible text under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
