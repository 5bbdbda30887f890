package io.github.fenlatra.browsingunicorns

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.nio.file.Path
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/**
 * The README's start command, `mvn -q test -Pstart -Durl=ADDRESS`, not part of the test run: the
 * stand-in server serves stubs/www, MainActivity starts under Robolectric with a VIEW intent for
 * ADDRESS, then the open tabs and the active address are printed and the window is drawn to a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartApp {
    @Test
    fun start() {
        val server = StubServer.start(System.getProperty("stub.port").toInt(), Path.of(System.getProperty("www")))
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString("update_feed_url", "http://127.0.0.1:${System.getProperty("stub.port")}/files/update/feed.json").commit()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("url")))
            .setClass(context, MainActivity::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val state = activity.controller.browser.state()
        for (tab in state.tabs) println("Tab ${tab.id}: ${tab.url} ${tab.title}".trimEnd())
        println("Active address: ${state.activeUrl}")

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot"))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
        server.stop(0)
    }
}
