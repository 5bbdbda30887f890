package io.github.fenlatra.browsingunicorns

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.lifecycleScope
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uniffi.mobile.InternalException
import uniffi.mobile.MobileBrowser
import uniffi.mobile.WebViewHost

/** Failures of the app's own callbacks, crossing the engine boundary back to BrowserController. */
@RunWith(RobolectricTestRunner::class)
class BindingTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun failedCallbacksReachTheControllerWithTheirCause() {
        val app = rule.activity
        val views = WebViews(app, Downloads(app))
        // The app's views, except that bringing a tab to the front fails; and a relay setting
        // with a port no socket can have, which HttpURLConnection rejects outside IOException.
        val host = object : WebViewHost by views {
            override fun show(tab: ULong?): Unit = error("no surface for tab $tab")
        }
        val browser = MobileBrowser(
            dataDir = Files.createTempDirectory("binding").toString(),
            deviceName = "Broken",
            relayUrl = "http://127.0.0.1:99999/relay",
            host = host,
            http = SyncHttpClient(),
        )
        views.browser = browser
        val c = BrowserController(browser, views, AppUpdates(app, app.lifecycleScope), app.lifecycleScope)

        // A call that declares MobileException gives the callback's failure as its reason.
        c.act { it.openTab(null, false) }
        assertTrue(c.message, c.message.orEmpty().contains("no surface for tab"))
        // One that declares none throws it past act rather than dropping it.
        val tab = c.state.tabs.single().id
        val e = assertThrows(InternalException::class.java) { c.act { it.activate(tab) } }
        assertTrue(e.message, e.message.orEmpty().contains("no surface for tab $tab"))

        // A SyncHttp call that throws becomes the sync error shown on the sync screen.
        c.screen = Screen.Sync
        c.syncJoin("BIND-TEST-AAAA-2222")
        // Idles the main looper while the IO thread works (rule.waitUntil left it waiting at times).
        val end = System.currentTimeMillis() + 20_000
        while (c.syncing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(c.sync.lastError, c.sync.lastError.orEmpty().contains("port out of range"))
        assertEquals(c.sync.lastError, c.message)
    }
}
