package com.zalralio.easyshipmentsdriver.ui

import android.view.View
import com.zalralio.base.app.manager.AppManager
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.TestBackend
import com.zalralio.easyshipmentsdriver.ui.login.LoginActivity
import com.zalralio.easyshipmentsdriver.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun firstStartAsksForConsentThenChecksForUpdatesAndOpensLogin() {
        val backend = TestBackend.reset()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        TestBackend.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_agree).performClick()
        assertTrue(AppManager.isAgreeProtocol())

        val app = shadowOf(RuntimeEnvironment.getApplication())
        TestBackend.waitFor { app.peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertTrue(backend.received.any { it.path == "app/common/my/checkVersionUpgrade" })
    }
}
