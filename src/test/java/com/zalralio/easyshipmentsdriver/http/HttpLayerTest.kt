/*
 * Tests HttpUtils on its own against the test backend, with no screen involved. Each test starts a
 * request and waits through Ui.answer for its callback. It then checks what the callback got, the
 * session that AppManager and CacheManager hold, or the requests the backend logged in received.
 * setUp resets the backend before each test, so seed data starts fresh.
 * aDroppedConnectionReachesTheFailurePath stops the backend, and the next reset starts it again on
 * the same port.
 */
package com.zalralio.easyshipmentsdriver.http

import android.net.Uri
import com.zalralio.backend.BackendServer
import com.zalralio.base.app.manager.AppManager
import com.zalralio.easyshipmentsdriver.TestBackend
import com.zalralio.easyshipmentsdriver.Ui
import com.zalralio.easyshipmentsdriver.model.AddFeedBackRequest
import com.zalralio.easyshipmentsdriver.model.LoginResponse
import com.zalralio.easyshipmentsdriver.model.RequestCheckCode
import com.zalralio.easyshipmentsdriver.model.RequestSendSmsCode
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.network.model.PagingBody
import com.zalralio.ychbase.manager.CacheManager
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HttpLayerTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = TestBackend.reset()
    }


    /**
     * Gives back the callback's LoginResponse, which is null when the backend refuses the
     * password; the first check of aLoginStoresTheSession depends on that.
     */
    private fun login(password: String = "123456") =
        Ui.answer<LoginResponse?> { HttpUtils.login("13800000001", password, it) }

    /**
     * Writes the bytes to a file in the app cache and returns its file: Uri, the form
     * uploadFileWithUri takes; a repeated name overwrites the earlier file.
     */
    private fun photo(name: String, bytes: ByteArray): Uri {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.writeBytes(bytes)
        return Uri.fromFile(file)
    }

    @Test
    fun aLoginStoresTheSession() {
        // A refused login must leave no session behind: the token stays empty and isLogin stays
        // false.
        assertNull(login("654321"))
        assertEquals("", AppManager.token)
        assertFalse(AppManager.isLogin)

        val user = login()!!
        assertEquals(1L, user.userId)
        assertEquals(user.token, AppManager.token)
        assertTrue(AppManager.isLogin)
        assertEquals(1L, CacheManager.userId)
        assertEquals("13800000001", CacheManager.getPhone())
        assertEquals("123456", CacheManager.getPassword())
    }

    @Test
    fun aCodeCheckPassesOnlyWithTheSentCode() {
        val phone = "13900000009"
        assertTrue(Ui.answer { HttpUtils.sendSmsCode(RequestSendSmsCode(phone, "driver_register"), it) })
        val code = backend.smsCode(phone, "driver_register")!!
        // The x prefix makes a code that differs from the one sent, so this check must answer
        // false before the real code answers true.
        assertFalse(Ui.answer { HttpUtils.checkSmsCode(RequestCheckCode(phone, "driver_register", "x$code"), it) })
        assertTrue(Ui.answer { HttpUtils.checkSmsCode(RequestCheckCode(phone, "driver_register", code), it) })
    }

    @Test
    fun theTokenGoesOnlyOnRequestsThatNeedIt() {
        val token = login()!!.token
        assertEquals("13800000001", Ui.answer { HttpUtils.getMyInfo(it) }!!.account)

        // associate keeps only the last request for each path; the two paths read below are each
        // called once in this test.
        val sent = backend.received.associate { it.path to it.headers }
        assertFalse("token" in sent.getValue("app/common/user/appLogin"))
        assertEquals(token, sent.getValue("app/driver/getMyInfo")["token"])
        // No request that reached the backend may carry a header named needtoken.
        assertTrue(sent.values.none { "needtoken" in it })
    }

    /** What each kind of callback gets when the server refuses the call or can't be reached. */
    private fun assertEveryCallbackFails() {
        assertNull(Ui.answer { HttpUtils.getMyInfo(it) })
        assertNull(Ui.answer { HttpUtils.getDriverRouteList(PagingBody(1), it) })
        assertNull(Ui.answer { HttpUtils.getCities(it) })
        assertNull(Ui.answer { HttpUtils.getDriverOrderTruckInfoStatusChange(RequestWithId(1), it) })
        assertNull(Ui.answer { HttpUtils.checkDriverHasTruck(it) })
        assertFalse(Ui.answer { HttpUtils.addFeedback(AddFeedBackRequest().apply { type = "OTHER"; content = "好" }, it) })
        assertFalse(Ui.answer { HttpUtils.readAllMessage(it) })
        assertFalse(Ui.answer { HttpUtils.getMessageStatus(it) })
        // On failure the upload callback gets an empty list rather than null, unlike the data
        // callbacks above.
        assertEquals(emptyList<String>(),
            Ui.answer { HttpUtils.uploadFileWithUri(RuntimeEnvironment.getApplication(), listOf(photo("a.jpg", byteArrayOf(1))), it) })
    }

    @Test
    fun aRefusedCallReachesTheFailurePath() {
        // no login, so every call that needs a token is answered with code 401
        assertEveryCallbackFails()
    }

    @Test
    fun aDroppedConnectionReachesTheFailurePath() {
        login()!!
        // The login comes first, so the token is set and every failure below comes from the closed
        // port, not from a 401. The next test's reset starts the backend again.
        TestBackend.stop()
        assertEveryCallbackFails()
        // Login fails the same way and answers null; checkUpdate answers null too.
        assertNull(login())
        assertNull(Ui.answer { HttpUtils.checkUpdate(it) })
    }

    @Test
    fun anUploadReturnsTheStoredUrls() {
        login()!!
        val pictures = listOf(byteArrayOf(1, 2, 3), byteArrayOf(4, 5))
        val urls = Ui.answer<List<String>> {
            HttpUtils.uploadFileWithUri(RuntimeEnvironment.getApplication(),
                pictures.mapIndexed { i, bytes -> photo("p$i.jpg", bytes) }, it)
        }
        // There is one URL per picture, in the order of the Uris, so zip pairs each URL with the
        // bytes it must serve back.
        assertEquals(2, urls.size)
        urls.zip(pictures).forEach { (url, bytes) -> assertTrue(URL(url).readBytes().contentEquals(bytes)) }
    }
}
