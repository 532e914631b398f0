/*
 * Boots the app from its declared launcher and checks that the dashboard appears with the bundled
 * export's app name, then renders the whole window into a PNG.
 */
package com.cyriro

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.cyriro.feature.dashboard.DashboardActivity
import com.cyriro.series7.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the manifest's launcher through App, as a user does, and writes target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppStartTest : AppTest() {

  @Test
  fun launcherShowsDashboardFromBundledExport() {
    val app = RuntimeEnvironment.getApplication() as App
    // Reading the launcher from the manifest makes the test follow whichever activity is declared
    // there, instead of naming one.
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(launch.component!!.className) as Class<Activity>
    val activity = Robolectric.buildActivity(launcher, launch).setup().get()
    assertTrue(activity is DashboardActivity)
    // Drains queued main-looper work, such as io results delivered through bind, before the views
    // are read.
    idle()

    assertEquals("Securities Exam Prep", activity.findViewById<TextView>(R.id.textAppName).text)

    val decor = activity.window.decorView
    // Native graphics mode gives real pixels; the window must already have a size, because
    // createBitmap throws on a zero width or height.
    val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
    decor.draw(Canvas(bitmap))
    val png = File("target/start.png")
    png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    assertTrue(png.length() > 0)
  }
}
