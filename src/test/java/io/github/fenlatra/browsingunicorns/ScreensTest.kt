/*
 * Drives each screen of the browser as a user would, through the Compose test rule, under
 * Robolectric. Robolectric's WebView loads nothing, so the tests ask the controller to open an
 * address and then call loaded(), which fires the callbacks a finished load would fire. The
 * getters c and web are read again on every use, so they always reach the current active tab.
 * Before any test runs, server() writes a block list, a zipped extension package and an update
 * feed into Stubs.root, then starts the local server, so the addresses under files resolve.
 */
package io.github.fenlatra.browsingunicorns

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.espresso.Espresso
import com.google.mlkit.common.internal.MlKitInitProvider
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The jobs of the screens, touched as a user would from the app's start (a phone-sized window, where the bottom bar fits). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ScreensTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The extension in TestApp reads the activity's private controller by reflection, and it does
     * so again on every access.
     */
    private val c get() = rule.activity.controller
    private val web get() = shadowOf(c.views.active()!!)
    /**
     * The port is the same stub.port property that Stubs.start binds, so these addresses reach the
     * server started in server().
     */
    private val files = "http://127.0.0.1:${System.getProperty("stub.port")}/files"
    /**
     * The tests treat this as the first tab's start address: the bare loaded() replays it, and the
     * Home button loads it.
     */
    private val home = "$files/home.html"
    private val page = "$files/page.html"

    /**
     * The first click opens the overflow menu. The second click matches on a substring, so it
     * fails if no item, or more than one item, contains the text.
     */
    private fun menu(item: String) {
        rule.onNodeWithContentDescription("Settings").performClick()
        rule.onNodeWithText(item, substring = true).performClick()
    }

    /**
     * What the active WebView reports when its page has loaded (Robolectric's loads nothing): the url it was asked to
     * load, a new entry in its history, or the url it went back or forward to.
     */
    private fun loaded(title: String = "", url: String = web.lastLoadedUrl) = rule.runOnUiThread {
        val view = c.views.active()!!
        // A new history entry is added only when url is the one the view was last asked to load.
        // After a goBack, for example, loaded(url = home) differs from lastLoadedUrl (page), so
        // going back adds no third entry to [home, page].
        if (url == web.lastLoadedUrl) web.pushEntryToHistory(url)
        // The order is start, then title, then finish, as in a real load, so the title is in place
        // before the page is reported finished; the history titles in historyFiltersOpensAndClears
        // depend on this.
        web.webViewClient.onPageStarted(view, url, null)
        web.webChromeClient.onReceivedTitle(view, title)
        web.webViewClient.onPageFinished(view, url)
    }

    private fun open(url: String, title: String = "") {
        // open runs on the UI thread because it drives the WebView; loaded() then defaults to the
        // address just requested.
        rule.runOnUiThread { c.open(url) }
        loaded(title)
    }

    @Test
    fun addressBarOpensWhatIsTypedAndListsSuggestions() {
        loaded("Unicorn home")
        val field = rule.onNode(hasSetTextAction())
        field.performTextReplacement(page)
        // The IME action submits the field, and lastLoadedUrl shows the address was handed to the
        // WebView even though nothing loads.
        field.performImeAction()
        assertEquals(page, web.lastLoadedUrl)
        loaded()
        field.assert(hasText(page))
        field.performTextReplacement("unicorn")
        assertTrue(c.views.addressBarFocused)
        rule.onNodeWithText("Unicorn home").performClick()
        assertEquals(home, web.lastLoadedUrl)
        // Blank input: the engine's reason shows.
        field.performTextReplacement(" ")
        field.performImeAction()
        rule.onNodeWithText("Type an address or something to search for").assertExists()
        // The button starts a chooser intent rather than a direct VIEW intent.
        rule.onNodeWithContentDescription("Open in another browser").performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(rule.activity).nextStartedActivity.action)
    }

    @Test
    fun backForwardReloadAndHomeActOnThePage() {
        loaded()
        open(page)
        val view = web
        // Right after a new load there is nothing ahead, so Forward is disabled.
        rule.onNodeWithContentDescription("Forward").assertIsNotEnabled()
        rule.onNodeWithContentDescription("Back").performClick()
        assertEquals(1, view.goBackInvocations)
        loaded(url = home)
        // At the first history entry Back turns disabled.
        rule.onNodeWithContentDescription("Back").assertIsNotEnabled()
        rule.onNodeWithContentDescription("Forward").performClick()
        assertEquals(1, view.goForwardInvocations)
        rule.onNodeWithContentDescription("Reload").performClick()
        assertEquals(1, view.reloadInvocations)
        rule.onNodeWithContentDescription("Home").performClick()
        assertEquals(home, view.lastLoadedUrl)
    }

    @Test
    fun starBookmarksAndTheBookmarksScreenListsOpensAndRemoves() {
        loaded("Home page")
        // After starring, the same button is relabelled to remove, which proves the page was
        // saved.
        rule.onNodeWithContentDescription("Bookmark this page").performClick()
        rule.onNodeWithContentDescription("Remove bookmark").assertExists()
        open(page)
        menu("Bookmarks")
        rule.onNodeWithText("Home page").performClick()
        assertEquals(home, web.lastLoadedUrl)
        menu("Bookmarks")
        // This is the remove button on the Bookmarks list, not the one on the toolbar; removing
        // the only bookmark leaves the empty message.
        rule.onNodeWithContentDescription("Remove bookmark").performClick()
        rule.onNodeWithText("No bookmarks", substring = true).assertExists()
    }

    @Test
    fun menuActsOnThePageAndTheTabs() {
        loaded()
        menu("Desktop website")
        // Switching to the desktop site sets the user agent and reloads exactly once.
        assertEquals(WebViews.DESKTOP_USER_AGENT, c.views.active()!!.settings.userAgentString)
        assertEquals(1, web.reloadInvocations)
        menu("Find in page")
        rule.onNodeWithContentDescription("Next match").performClick()
        rule.onNodeWithContentDescription("Close find in page").performClick()
        rule.onNodeWithContentDescription("Next match").assertDoesNotExist()
        menu("Downloads")
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(rule.activity).nextStartedActivity.action)
        menu("New tab")
        // The tab count on the bottom bar reads 2 after a second tab is opened.
        rule.onNodeWithText("2").assertExists()
        menu("New private tab")
        rule.onNodeWithContentDescription("Private tab").assertExists()
        menu("Exit private mode")
        rule.onNodeWithContentDescription("Private tab").assertDoesNotExist()
        // Leaving private mode closes the private tab, so the two regular tabs remain.
        assertEquals(2, c.state.tabs.size)
        menu("WebView debugging")
        assertTrue(c.webDebugging)
        rule.onNodeWithText("Web debugging on", substring = true).assertExists()
    }

    @Test
    fun tabCountOpensTheTabsScreen() {
        // Robolectric's WebView has no profiles, where the switch between regular and private tabs stays hidden.
        WebViews::class.java.getDeclaredField("privateSupported").apply { isAccessible = true }.setBoolean(c.views, true)
        loaded("Home page")
        rule.runOnUiThread { c.act { it.openTab(page, false) } }
        rule.onNodeWithText("2").performClick()
        rule.onNodeWithText("Tabs (2)").assertExists()
        rule.onNodeWithText("Home page").performClick()
        assertEquals(home, c.state.activeUrl)
        rule.onNodeWithText("2").performClick()
        // Index 1 closes the second card, the one for page, so the home tab stays and the count
        // drops to 1.
        rule.onAllNodesWithContentDescription("Close tab")[1].performClick()
        rule.onNodeWithText("Tabs (1)").assertExists()
        rule.onNodeWithText("Private").performClick()
        rule.onNodeWithText("Tabs (0)").assertExists()
        rule.onNodeWithText("Regular").performClick()
        rule.onNodeWithText("Tabs (1)").assertExists()
        rule.onNodeWithText("Private").performClick()
        rule.onNodeWithContentDescription("New private tab").performClick()
        assertTrue(c.activePrivate)
    }

    @Test
    fun aTabCardDraggedAfterALongPressTakesTheSlotItIsDroppedOn() {
        loaded("Home page")
        rule.runOnUiThread { c.act { it.openTab(page, false) } }
        // The ids are captured before the drag; with two tabs, a swap is the same as the reversed
        // order.
        val order = c.state.tabs.map { it.id }
        rule.onNodeWithText("2").performClick()
        rule.onNodeWithText("Home page").performTouchInput {
            down(center)
            // Holding 100 ms past the long-press timeout lets the long press register before the
            // move starts.
            advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100)
            // Half the window's width carries the first card's center onto the second card.
            repeat(10) { moveBy(Offset(20.dp.toPx(), 0f)) }
            // Ten steps of 20 dp move the finger 200 dp, about half of the 411 dp window. Lifting
            // drops the card, and waitForIdle lets the reorder settle before the order is read.
            up()
        }
        rule.waitForIdle()
        assertEquals(order.reversed(), c.state.tabs.map { it.id })
    }

    @Test
    fun shieldShowsTheBlockedCountAndItsSwitchesChangeBlocking() {
        // blocker is nullable and the lists arrive asynchronously from trackers.txt, so the test
        // waits up to 10 s before any request can be matched.
        rule.waitUntil(10_000) { c.blocker?.listsUpdated != null }
        loaded()
        rule.runOnUiThread {
            val view = c.views.active()!!
            val request = object : WebResourceRequest {
                // tracker.invalid is the only host in the list that server() writes, and the
                // request is for a sub-resource, not for the main frame.
                override fun getUrl() = Uri.parse("http://tracker.invalid/t.js")
                override fun isForMainFrame() = false
                override fun isRedirect() = false
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }
            // A blocked request is answered with a 403 response instead of null, so the non-null
            // assertion also proves it was caught.
            assertEquals(403, web.webViewClient.shouldInterceptRequest(view, request)!!.statusCode)
            web.webChromeClient.onProgressChanged(view, 100)
        }
        rule.onNodeWithContentDescription("Tracker blocker").assert(hasText("1")).performClick()
        rule.onNodeWithText("1 requests blocked on this page.").assertExists()
        // The first switch allows this site and flips itself off; the second switch turns blocking
        // off everywhere, which disables the first.
        rule.onAllNodes(isToggleable())[0].performClick()
        assertTrue(c.blocker!!.siteAllowed)
        rule.onAllNodes(isToggleable())[0].assertIsOff()
        rule.onAllNodes(isToggleable())[1].performClick()
        assertFalse(c.blocker!!.enabled)
        rule.onAllNodes(isToggleable())[0].assertIsNotEnabled()
    }

    @Test
    fun siteInfoShowsWhetherThePageIsSecure() {
        loaded()
        // The page served over http is labelled Not secure.
        rule.onNodeWithContentDescription("Not secure").performClick()
        rule.onNodeWithText("Connection is not secure", substring = true).assertExists()
        rule.onNodeWithText("Close").performClick()
        // Only the reported address changes to https, with nothing fetched, yet the icon switches
        // to the secure one.
        open("https://127.0.0.1/files/home.html")
        rule.onNodeWithContentDescription("Secure connection: certificate").performClick()
        rule.onNodeWithText("Connection is secure (HTTPS)", substring = true).assertExists()
    }

    @Test
    fun historyFiltersOpensAndClears() {
        loaded("Home page")
        open(page, "Second page")
        menu("History")
        rule.onNodeWithText("Second page").assertExists()
        // The filter "home" matches the home page's entry but not the entry for page.html titled
        // "Second page".
        rule.onNode(hasSetTextAction()).performTextInput("home")
        rule.onNodeWithText("Second page").assertDoesNotExist()
        rule.onNodeWithText("Home page").performClick()
        assertEquals(home, web.lastLoadedUrl)
        menu("History")
        rule.onNodeWithText("Clear").performClick()
        rule.onNodeWithText("No pages.").assertExists()
    }

    @Test
    fun syncScreenTurnsOnShowsTheCodeJoinsAndTurnsOff() {
        // Android starts the app's providers, ML Kit's among them, before the app; Robolectric starts none.
        Robolectric.setupContentProvider(MlKitInitProvider::class.java)
        menu("Sync")
        rule.onNodeWithText("Scan a QR code").performClick()
        // No scanner is available under Robolectric, so the screen falls back to typing the code.
        rule.onNodeWithText("Scanner unavailable: type the code instead.").assertExists()
        rule.onNodeWithText("Turn on sync").performClick()
        // The test waits for sync to be on and for the first round to finish before it checks the
        // status text.
        rule.waitUntil(10_000) { c.sync.enabled && !c.syncing }
        rule.onNodeWithText("Synced now.").assertExists()
        rule.onNodeWithText("Show my code").performClick()
        rule.onNodeWithContentDescription("Sync QR code").assertExists()
        val code = c.sync.code!!
        rule.onNodeWithText(code).assertExists()
        rule.onNodeWithText("Turn off").performClick()
        rule.waitUntil(10_000) { !c.sync.enabled }
        rule.onNode(hasSetTextAction()).performTextInput(code)
        rule.onNodeWithText("Join with this code").performClick()
        rule.waitUntil(10_000) { c.sync.enabled && !c.syncing }
        assertEquals(code, c.sync.code)
        rule.onNodeWithText("Synced now.").assertExists()
    }

    @Test
    fun extensionsScreenInstallsSwitchesOpensAPopupAndRemoves() {
        menu("Extensions")
        // The field is found by its placeholder text as well as by its text action. It receives
        // POPUP_ID, the package that server() writes under store.
        rule.onNode(hasSetTextAction().and(hasText("Chrome Web Store link or extension id"))).performTextInput(POPUP_ID)
        rule.onAllNodesWithText("Install")[0].performClick()
        rule.waitUntil(10_000) { c.extensions.isNotEmpty() }
        rule.onNodeWithText("Pop 1.0").assertExists()
        // Switching the extension off disables its Popup button; the second click switches it back
        // on.
        rule.onAllNodes(isToggleable())[0].performClick()
        rule.onNodeWithText("Popup").assertIsNotEnabled()
        rule.onAllNodes(isToggleable())[0].performClick()
        rule.onNodeWithText("Popup").performClick()
        rule.waitUntil(5_000) { c.popup != null }
        rule.onNodeWithText("Pop").assertIsDisplayed()
        // Back closes the popup, and c.popup becomes null.
        Espresso.pressBack()
        rule.waitUntil(5_000) { c.popup == null }
        rule.onNodeWithContentDescription("Remove Pop").performClick()
        rule.onNodeWithText("No extensions installed.").assertExists()
    }

    @Test
    fun checkForUpdatesShowsTheBannerAndSkipHidesIt() {
        // The quiet check at the start, from the default feed, is done first.
        val prefs = rule.activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
        rule.waitUntil(30_000) { prefs.getLong("update_checked_at", 0L) != 0L }
        prefs.edit().putString("update_feed_url", "$files/update/feed.json").commit()
        menu("Check for updates")
        rule.waitUntil(10_000) { c.updates.state is UpdateState.Available }
        // The version 99.0 comes from the feed.json written in server().
        rule.onNodeWithText("Browsing Unicorns 99.0 is available").assertIsDisplayed()
        rule.onNodeWithText("Skip this version").performClick()
        rule.onNodeWithText("Browsing Unicorns 99.0 is available").assertDoesNotExist()
    }

    companion object {
        /**
         * It is typed into the install field, and it also names the .crx file under store.
         */
        const val POPUP_ID = "ppppoooonnnnmmmmppppoooonnnnmmmm"

        @BeforeClass @JvmStatic
        fun server() {
            // Stubs.root is kept in a system property, so every Robolectric sandbox in the JVM
            // writes to and serves the same folder.
            val root = Stubs.root.toFile()
            root.resolve("lists").apply { mkdirs() }.resolve("trackers.txt").writeText("tracker.invalid\n")
            // The package is a plain zip holding a manifest, whose action has a default popup, and
            // the popup page it points to.
            ZipOutputStream(root.resolve("store").apply { mkdirs() }.resolve("$POPUP_ID.crx").outputStream()).use { z ->
                z.putNextEntry(ZipEntry("manifest.json"))
                z.write("""{"name":"Pop","version":"1.0","action":{"default_popup":"p.html"}}""".toByteArray())
                z.putNextEntry(ZipEntry("p.html"))
                z.write("<p>hi</p>".toByteArray())
            }
            root.resolve("update").apply { mkdirs() }.resolve("feed.json")
                .writeText("""{"version":"99.0","notes":"","apkUrl":"app.apk","sha256":"0"}""")
            // Stubs.start starts the server only once per JVM, even though @BeforeClass runs once
            // for each test class.
            Stubs.start()
        }
    }
}
