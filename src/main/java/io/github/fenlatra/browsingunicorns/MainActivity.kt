package io.github.fenlatra.browsingunicorns

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import io.github.fenlatra.browsingunicorns.ui.App
import io.github.fenlatra.browsingunicorns.ui.BrowsingUnicornsTheme
import kotlinx.coroutines.launch
import uniffi.mobile.MobileBrowser

class MainActivity : ComponentActivity() {
    private lateinit var controller: BrowserController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draw behind the system bars.
        enableEdgeToEdge()

        val downloads = Downloads(this)
        val webViews = WebViews(this, downloads)
        val browser = MobileBrowser(
            dataDir = filesDir.absolutePath,
            deviceName = Build.MODEL ?: "Android",
            relayUrl = null,
            host = webViews,
            http = SyncHttpClient(),
        )
        // WebViews has to exist before MobileBrowser, which takes it as its host, so its
        // back-reference to the browser is filled in only afterwards.
        webViews.browser = browser
        controller = BrowserController(browser, webViews, AppUpdates(this, lifecycleScope), lifecycleScope)
        // Downloads is built before the controller exists, so its messages are routed to the
        // controller here.
        downloads.onMessage = { controller.message = it }

        controller.act { it.restoreSession() }

        // A VIEW intent that launched us opens its URL too, once: a recreated activity gets the
        // same intent again, and its tab was already restored with the session.
        if (savedInstanceState == null) openFromIntent(intent)

        setContent {
            BrowsingUnicornsTheme {
                App(controller)
            }
        }

        // Back closes an open panel first, then goes back in the page's
        // WebView history; only then does Back leave the app (the callback
        // disables itself and re-dispatches).
        onBackPressedDispatcher.addCallback(this) {
            when {
                controller.screen != Screen.Browser -> controller.screen = Screen.Browser
                controller.goBack() -> Unit
                else -> {
                    // Disabling this callback lets the re-dispatched Back reach the default
                    // handler, which leaves the app; re-enabling it restores interception for the
                    // next press.
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        }

        lifecycleScope.launch {
            // Every return to STARTED reruns these steps in order, and leaving STARTED cancels the
            // block, which ends syncLoop.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Foregrounding checks for an update when one is due.
                controller.updates.checkIfDue()
                // Refresh the blocker lists.
                controller.updateBlockerLists()
                // Keep syncing while the activity is started.
                controller.syncLoop()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openFromIntent(intent)
    }

    private fun openFromIntent(intent: Intent?) {
        // Only VIEW intents that carry data open a URL; anything else is ignored.
        val url = intent?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString ?: return
        controller.act { it.submit(url, true) }
        controller.screen = Screen.Browser
    }

    override fun onStop() {
        super.onStop()
        // Persist from the lifecycle so the next cold start sees a current
        // saved session.
        runCatching { controller.browser.persist() }
    }
}
