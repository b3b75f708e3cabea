/*
 * Launches the app's launcher activity under Robolectric with native graphics. It lets the main
 * looper run for up to two seconds, or until a dialog shows, then draws the activity window and
 * any showing dialog into one 480x800 bitmap. It prints the activity class and every visible
 * non-blank text, then saves the bitmap as target/app-start.png relative to the working directory.
 */
package com.zalralio.easyshipmentsdriver

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README), not a test: starts the backend stand-in, launches the manifest's launcher activity in
 * the host with the real Application, prints the screen it reaches and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        TestBackend.reset()
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails unless exactly one activity answers the launcher intent.
        val name = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.name
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<android.app.Activity>).setup().get()
        val end = System.currentTimeMillis() + 2_000
        // Idles the main looper every 20 ms so posted work, such as a dialog shown after start,
        // can run. The loop stops early once the latest dialog is showing.
        while (System.currentTimeMillis() < end && ShadowDialog.getLatestDialog()?.isShowing != true) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val windows = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows.forEachIndexed { i, window ->
            val height = if (i == 0) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST
            // The activity window is measured to the full 800 height, while a dialog takes only
            // the height it needs, up to 800.
            window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, height))
            window.layout(0, 0, 480, window.measuredHeight)
            canvas.save()
            // Centres each window vertically: a 300-high dialog moves down by (800 - 300) / 2 =
            // 250, and the 800-high activity window by 0. The dialog is drawn second, so it lies
            // on top.
            canvas.translate(0f, (800 - window.measuredHeight) / 2f)
            window.draw(canvas)
            canvas.restore()
        }
        println("screen: ${activity.javaClass.name}")
        windows.forEach { printTexts(it) }
        File("target").mkdirs()
        File("target/app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/app-start.png")
    }

    private fun printTexts(view: View) {
        // A view that is not visible skips its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  text: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
