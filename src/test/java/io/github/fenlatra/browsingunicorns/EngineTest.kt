/*
 * Exercises the engine-backed features end to end: MainActivity is built with Robolectric's
 * ActivityController, and each test drives its BrowserController, then checks both the
 * controller's state and what the WebView shadows recorded. Page loads and resource requests are
 * simulated by calling the view's client callbacks by hand, since no real page runs. Each test
 * calls start itself, and stop tears the activity down after every test; waitFor idles the main
 * looper while background work finishes. A local server, filled once per class with a block list,
 * user scripts and a packed extension, answers the app's fetches.
 */
package io.github.fenlatra.browsingunicorns

import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.sun.jna.Library
import com.sun.jna.Native
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import uniffi.mobile.MobileBrowser
import uniffi.mobile.MobileException

/** The engine-backed jobs, from the app's start through BrowserController and WebViews to the engine stand-in. */
@RunWith(RobolectricTestRunner::class)
class EngineTest {
    /**
     * Set by start; stop uses it after every test, so each test has to call start first.
     */
    private lateinit var app: ActivityController<MainActivity>
    /**
     * A getter, so after a restart within a test it reaches the new activity's controller.
     */
    private val c get() = app.get().controller

    private fun start() {
        // setup runs create, start and resume, and idling then runs what those steps posted to the
        // main looper.
        app = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    // A live activity's Recomposer would keep later Compose tests of this JVM from getting idle.
    @After fun stop() {
        // After a restart within a test, app points at the latest activity, so this tears down
        // that one.
        app.pause().stop().destroy()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done], while the IO threads work. */
    private fun waitFor(done: () -> Boolean) {
        // Polls every 20 ms for up to 20 seconds, sleeping before each idle; a timeout fails the
        // test.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    /** What WebView reports for a page load in the visible tab. */
    private fun load(url: String, title: String = "") {
        // Follows a real load's order (started, title, finished); the tests then read the title
        // and address the engine stored from these calls.
        val view = c.views.active()!!
        shadowOf(view).webViewClient.onPageStarted(view, url, null)
        shadowOf(view).webChromeClient.onReceivedTitle(view, title)
        shadowOf(view).webViewClient.onPageFinished(view, url)
    }

    /**
     * A bare GET with no headers; only the URL and whether it is for the main frame vary.
     */
    private fun request(url: String, mainFrame: Boolean = false) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Returns the client's response, or null when the request is left for WebView to load as
     * usual.
     */
    private fun fetch(view: WebView, url: String, mainFrame: Boolean = false) =
        shadowOf(view).webViewClient.shouldInterceptRequest(view, request(url, mainFrame))

    @Test
    fun typedAddressOpensInTheActiveTabAndIsRemembered() {
        start()
        val tab = c.state.active
        // An address with no scheme is loaded as https.
        c.act { it.submit("news.invalid/today", false) }
        assertEquals("https://news.invalid/today", shadowOf(c.views.active()).lastLoadedUrl)
        load("https://news.invalid/today", "Today's news")
        assertEquals(tab, c.state.active)
        assertEquals("https://news.invalid/today", c.state.activeUrl)
        // The title reported during the load is kept in history, and a search for news finds it;
        // suggest offers the same address as a hit that is not a search.
        assertEquals("Today's news", c.browser.history("news", 10u).single().title)
        val hit = c.suggest("today").single { !it.search }
        assertEquals("https://news.invalid/today", hit.url)
    }

    @Test
    fun tabsOpenSwitchCloseMoveAndComeBackAfterARestart() {
        start()
        val first = c.state.active!!
        load("https://one.invalid/", "One")
        c.act { it.openTab("https://two.invalid/", false) }
        val second = c.state.active!!
        c.act { it.openTab("https://three.invalid/", false) }
        val third = c.state.active!!
        assertEquals("https://three.invalid/", shadowOf(c.views.active()).lastLoadedUrl)
        c.act { it.activate(second) }
        assertEquals("https://two.invalid/", shadowOf(c.views.active()).lastLoadedUrl)
        c.act { it.closeTab(second) }
        assertEquals(listOf(first, third), c.state.tabs.map { it.id })
        assertEquals(third, c.state.active)
        // Moving third before first reorders the list; the restart below has to keep this order.
        c.moveTab(third, first)
        assertEquals(listOf(third, first), c.state.tabs.map { it.id })

        // Tears the activity down and builds a new one, so the tabs, their order and the active
        // tab must come back from the engine's stored data.
        app.pause().stop().destroy()
        start()
        assertEquals(listOf("https://three.invalid/", "https://one.invalid/"), c.state.tabs.map { it.url })
        assertEquals("https://three.invalid/", c.state.activeUrl)
        assertEquals("https://three.invalid/", shadowOf(c.views.active()).lastLoadedUrl)
    }

    @Test
    fun bookmarkTogglesListsAndIsRemoved() {
        start()
        load("https://shop.invalid/", "Shop")
        c.act { it.toggleBookmark() }
        assertTrue(c.state.bookmarked)
        assertEquals("Shop", c.browser.bookmarks().single().title)
        c.act { it.toggleBookmark() }
        assertFalse(c.state.bookmarked)
        c.act { it.toggleBookmark() }
        c.act { it.removeBookmark("https://shop.invalid/") }
        assertTrue(c.browser.bookmarks().isEmpty())
        assertFalse(c.state.bookmarked)
    }

    @Test
    fun listedTrackerIsBlockedAndCountedUnlessTheSiteIsExempt() {
        start()
        // Waits until the block list has been fetched, because requests before that can't be
        // matched against it.
        waitFor { c.blocker?.listsUpdated != null }
        val view = c.views.active()!!
        load("https://site.invalid/")
        // The page's own address passes.
        assertNull(fetch(view, "https://site.invalid/", mainFrame = true))
        // A subdomain of the listed tracker.invalid gets a 403 response instead of the file, while
        // an unlisted host passes.
        assertEquals(403, fetch(view, "https://cdn.tracker.invalid/t.js")?.statusCode)
        assertNull(fetch(view, "https://other.invalid/a.js"))
        // refresh brings the count into blocker: one request has been blocked so far.
        c.refresh()
        assertEquals(1u, c.blocker!!.blocked)

        // Turning the blocker off for the site marks it allowed, and the same tracker request then
        // passes.
        c.setBlockerForSite("site.invalid", false)
        assertTrue(c.blocker!!.siteAllowed)
        assertNull(fetch(view, "https://cdn.tracker.invalid/t.js"))
    }

    @Test
    fun extensionInstallsShowsItsPopupAnswersStorageAndIsDisabledAndRemoved() {
        start()
        // The server's store/EXT.crx is the zip built in server, so this id installs Notes 1.2.
        c.installExtension("https://chromewebstore.google.com/detail/notes/$EXT")
        waitFor { !c.installing }
        val ext = c.extensions.single()
        assertEquals(listOf(EXT, "Notes", "1.2"), listOf(ext.id, ext.name, ext.version))

        // The popup loads from a host made of the extension id under bu-ext.invalid, and its page
        // comes back through request interception.
        c.openPopup(ext.id, ext.name)
        idle()
        val popup = c.popup!!
        val url = shadowOf(popup).lastLoadedUrl
        assertEquals("https://$EXT.bu-ext.invalid/popup.html", url)
        val page = fetch(popup, url)!!
        assertEquals("text/html", page.mimeType)
        assertTrue(page.data.readBytes().decodeToString().contains("<h1>Notes</h1>"))
        val bridge = shadowOf(popup).getJavascriptInterface("BUBridge")
        // The bridge method is looked up by name through reflection; storage.set followed by
        // storage.get returns the stored value as JSON.
        val call = bridge.javaClass.getMethod("call", String::class.java).apply { isAccessible = true }
        call.invoke(bridge, """{"api":"storage.set","key":"note","value":"milk"}""")
        assertEquals("""{"value":"milk"}""", call.invoke(bridge, """{"api":"storage.get","key":"note"}"""))

        // A disabled extension has no popup address, and removing it empties the list.
        c.setExtensionEnabled(ext.id, false)
        assertFalse(c.extensions.single().enabled)
        assertNull(c.browser.extensionPopupUrl(ext.id))
        c.removeExtension(ext.id)
        assertTrue(c.extensions.isEmpty())
    }

    @Test
    fun userScriptInstallsAndItsSourceReachesThePages() {
        start()
        // Served from the scripts folder written in server.
        c.installUserScript("http://127.0.0.1:$port/files/scripts/hello.user.js")
        waitFor { !c.installing }
        assertEquals("Hello", c.userScripts.single().name)
        idle()
        val view = c.views.active()!!
        // Starting a page runs the installed script, so the last script the view evaluated is
        // exactly its source.
        shadowOf(view).webViewClient.onPageStarted(view, "https://site.invalid/", null)
        assertEquals(HELLO, shadowOf(view).lastEvaluatedJavascript)
    }

    @Test
    fun twoInstancesSyncBookmarksAndTabsAndAWrongCodeIsRefused() {
        start()
        load("https://mine.invalid/", "Mine")
        c.act { it.toggleBookmark() }
        c.syncTurnOn()
        waitFor { !c.syncing }
        val code = c.sync.code!!

        // The other device, built as MainActivity builds its browser, with its own data folder.
        val views = WebViews(app.get(), Downloads(app.get()))
        val other = MobileBrowser(
            dataDir = Files.createTempDirectory("other").toString(),
            deviceName = "Tablet",
            relayUrl = null,
            host = views,
            http = SyncHttpClient(),
        )
        views.browser = other
        other.openTab("https://theirs.invalid/", false)
        other.toggleBookmark()
        // Joining with the lowercased code works, so case does not matter to it.
        other.syncJoin(code.lowercase())
        other.syncNow()
        // The other device lists its own bookmark first, then the one it pulled, and it sees this
        // device's one tab.
        assertEquals(listOf("https://theirs.invalid/", "https://mine.invalid/"), other.bookmarks().map { it.url })
        assertEquals(listOf("https://mine.invalid/"), other.syncInfo().devices.single().tabs.map { it.url })

        c.syncNow()
        waitFor { !c.syncing }
        // After syncing again, this side has both bookmarks, its own first, and sees the tablet's
        // tab.
        assertEquals(listOf("https://mine.invalid/", "https://theirs.invalid/"), c.browser.bookmarks().map { it.url })
        assertEquals("Tablet", c.sync.devices.single().name)
        assertEquals(listOf("https://theirs.invalid/"), c.sync.devices.single().tabs.map { it.url })

        // The same group with another secret is refused by the relay.
        other.syncJoin(code.take(10) + if (code.endsWith("ZZZZ-ZZZZ")) "YYYY-YYYY" else "ZZZZ-ZZZZ")
        // Called on the engine directly, the refusal throws MobileException.Failed with the
        // relay's reason, and that reason is also kept as lastError.
        val e = assertThrows(MobileException.Failed::class.java) { other.syncNow() }
        assertEquals("HTTP 403 from 127.0.0.1", e.reason)
        assertEquals(e.reason, other.syncInfo().lastError)
    }

    @Test
    fun badInputIsRefusedWithTheEnginesReason() {
        start()
        val before = c.state
        // Blank input is refused with the engine's message and leaves the state unchanged.
        c.act { it.submit("   ", false) }
        assertEquals("Type an address or something to search for", c.message)
        assertEquals(before, c.state)

        c.installExtension("https://chromewebstore.google.com/detail/notes/not-an-id")
        waitFor { !c.installing }
        assertEquals("Not a store link or extension id", c.message)

        c.installUserScript("http://127.0.0.1:$port/files/scripts/nameless.user.js")
        waitFor { !c.installing }
        assertEquals("The script has no @name in its // ==UserScript== block", c.message)
        assertTrue(c.userScripts.isEmpty())

        // A two-group code is refused and sync stays off.
        c.syncJoin("K7QM-2XPA")
        assertTrue(c.message!!.startsWith("That is not a sync code"))
        assertFalse(c.sync.enabled)

        // No relay: the engine reads the setting at each call, so it is emptied for this one.
        val libc = Native.load("c", LibC::class.java)
        libc.setenv("BU_RELAY_URL", "", 1)
        try {
            c.act { it.syncTurnOn() }
        } finally {
            libc.setenv("BU_RELAY_URL", System.getenv("BU_RELAY_URL"), 1)
        }
        assertEquals("No sync relay is set", c.message)
        assertFalse(c.sync.enabled)
    }

    /**
     * Only setenv is mapped.
     */
    interface LibC : Library {
        fun setenv(name: String, value: String, overwrite: Int): Int
    }

    companion object {
        /**
         * Port of the shared local server, from the stub.port system property.
         */
        private val port = System.getProperty("stub.port")
        /**
         * 32 letters from a to h, an id of the form store addresses carry.
         */
        private const val EXT = "aaaabbbbccccddddeeeeffffgggghhhh"
        /**
         * Script source; the user-script test checks that pages receive exactly this text.
         */
        private const val HELLO = "// ==UserScript==\n// @name Hello\n// @version 1\n// ==/UserScript==\ndocument.title = 'hi';\n"

        @BeforeClass @JvmStatic
        fun server() {
            // Everything is written before Stubs.start, so the server has it from the first
            // request.
            val root = Stubs.root.toFile()
            root.resolve("lists").apply { mkdirs() }.resolve("trackers.txt").writeText("tracker.invalid\n")
            root.resolve("scripts").apply { mkdirs() }.resolve("hello.user.js").writeText(HELLO)
            root.resolve("scripts/nameless.user.js").writeText("// ==UserScript==\n// @version 1\n// ==/UserScript==\n")
            // The extension package is a plain zip holding a manifest that names popup.html, plus
            // that page, saved as store/EXT.crx.
            val zip = ByteArrayOutputStream()
            ZipOutputStream(zip).use { out ->
                mapOf(
                    "manifest.json" to """{"manifest_version":3,"name":"Notes","version":"1.2","action":{"default_popup":"popup.html"}}""",
                    "popup.html" to "<html><head></head><body><h1>Notes</h1></body></html>",
                ).forEach { (name, text) -> out.putNextEntry(ZipEntry(name)); out.write(text.toByteArray()) }
            }
            root.resolve("store").apply { mkdirs() }.resolve("$EXT.crx").writeBytes(zip.toByteArray())
            Stubs.start()
        }
    }
}
