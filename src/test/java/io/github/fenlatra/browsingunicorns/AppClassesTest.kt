/*
 * Drives MainActivity under Robolectric with a Compose test rule against a local server on the
 * stub.port property, and checks downloads, relay sync, update checks and installs, and store-page
 * offers through the activity's BrowserController. Before each test, a global snapshot write
 * observer records each new controller message and each new download percent, so assertions can
 * still see values that have since been replaced. Tests wait by polling a condition while idling
 * the main looper, because the app's work reports back later through posted results. The server
 * and its block list are set up once for the class, before any activity starts.
 */
package io.github.fenlatra.browsingunicorns

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.security.MessageDigest
import java.util.Collections
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's own classes from its start: downloads, sync over the relay, updates, the store offer. */
@RunWith(RobolectricTestRunner::class)
class AppClassesTest {
    /**
     * Launches MainActivity before each test; c and prefs both read from rule.activity, so they
     * are only usable once the rule has started it.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The port comes from the stub.port system property; if that property is missing, the address
     * ends in null.
     */
    private val base = "http://127.0.0.1:${System.getProperty("stub.port")}"
    private lateinit var c: BrowserController
    /**
     * This is a getter, so each use reads the current activity's settings file; writes here use
     * commit, so the value is stored before the app is asked to check.
     */
    private val prefs get() = rule.activity.getSharedPreferences("settings", Context.MODE_PRIVATE)

    // The controller's messages and the update's download percents, as they are written.
    private val messages = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Synchronized because the observer can run on whichever thread writes the state.
     */
    private val percents = Collections.synchronizedList(mutableListOf<Int>())
    /**
     * Disposed after each test, so observers from earlier tests don't keep recording.
     */
    private lateinit var watch: ObserverHandle

    /**
     * A value is added only when it differs from the last one recorded, so repeated writes of the
     * same message leave one entry, while a message that comes back after another is recorded
     * again.
     */
    @Before fun watch() {
        c = rule.activity.controller
        // Fires on every global snapshot write, not only on these two fields, so each call samples
        // both fields.
        watch = Snapshot.registerGlobalWriteObserver {
            c.message?.let { if (messages.lastOrNull() != it) messages += it }
            (c.updates.state as? UpdateState.Downloading)?.let { if (percents.lastOrNull() != it.percent) percents += it.percent }
        }
    }

    @After fun unwatch() = watch.dispose()

    /**
     * Polls check for up to 10 seconds and idles the main looper each round so posted work can
     * run; on timeout the failure lists the messages recorded so far.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out; messages $messages", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Serves a feed for [version] with [apk], its sha256 taken of [sha], and points the app at it. */
    private fun feed(version: String, apk: ByteArray, sha: ByteArray = apk) {
        // The test serves files under Stubs.root at $base/files/..., so the feed's relative apkUrl
        // app.apk sits next to feed.json.
        val dir = Files.createDirectories(Stubs.root.resolve("update"))
        Files.write(dir.resolve("app.apk"), apk)
        // The digest is taken of sha, not of apk, so passing other bytes gives a feed whose
        // checksum can't match the served file; %02x turns a byte 0x0a into 0a, which makes 64 hex
        // characters.
        val sum = MessageDigest.getInstance("SHA-256").digest(sha).joinToString("") { "%02x".format(it) }
        Files.writeString(dir.resolve("feed.json"), """{"version":"$version","notes":"n","apkUrl":"app.apk","sha256":"$sum"}""")
        prefs.edit().putString("update_feed_url", "$base/files/update/feed.json").commit()
    }

    /** Waits for the check the app's start makes (it always records its time), so it can't race a test's checks. */
    private fun startCheckDone() = waitFor { prefs.getLong("update_checked_at", 0L) != 0L }

    @Test
    fun linkAndBlobDownloadsAreSavedAndReported() {
        c.open("$base/files/home.html")
        val web = c.views.active()!!
        // Reports the page start first, because the download request below is expected to carry
        // this page as its Referer.
        shadowOf(web).webViewClient.onPageStarted(web, "$base/files/home.html", null)
        // The Content-Disposition filename b.zip, not the URL's a.bin, is expected as the request
        // title.
        shadowOf(web).downloadListener.onDownloadStart("$base/files/a.bin", "UA/1", "attachment; filename=\"b.zip\"", "application/zip", 3)
        val dm = shadowOf(rule.activity.getSystemService(DownloadManager::class.java))
        // Reads the most recently enqueued request, by id requestCount - 1.
        val request = shadowOf(dm.getRequest(dm.requestCount - 1L))
        assertEquals("b.zip", request.title)
        assertEquals(
            listOf("UA/1", "$base/files/home.html"),
            listOf("User-Agent", "Referer").map { h -> request.requestHeaders.first { it.first == h }.second },
        )
        assertEquals("Downloading b.zip", c.message)

        // A data: URL is read by the page, which hands it to BUDownloads.
        shadowOf(web).downloadListener.onDownloadStart("data:text/plain;base64,aGk=", "UA/1", "", "text/plain", 2)
        // The data: URL is handed to the page: the script the view evaluates calls back into
        // BUDownloads.save.
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("BUDownloads.save"))
        (shadowOf(web).getJavascriptInterface("BUDownloads") as Downloads.Bridge).save("hi.txt", "data:text/plain;base64,aGk=")
        // The save reports later, so the test waits for its message in the recorded list rather
        // than reading c.message at once.
        waitFor { "Saved hi.txt" in messages }
        assertEquals("hi", File(rule.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "hi.txt").readText())
    }

    @Test
    fun syncGoesToTheRelayWithTheCodeAndARefusalIsShown() {
        c.syncTurnOn()
        // lastSyncAt is set only once the first upload after turning sync on has finished.
        waitFor { c.sync.lastSyncAt != null }
        val code = c.sync.code!!
        // Reads the relay directly: the group is addressed by the code's first nine characters and
        // authorized with the whole code as a bearer token.
        val get = URL("$base/relay/${code.take(9)}").openConnection() as HttpURLConnection
        get.setRequestProperty("Authorization", "Bearer $code")
        assertTrue(get.inputStream.readBytes().decodeToString().contains("\"tabs\""))

        // The group keeps the token it was first written with: another secret for it is refused.
        c.screen = Screen.Sync
        // Keeps the code's first ten characters, so the group is the same, and puts a different
        // secret after them.
        c.syncJoin(code.take(10) + "ZZZZ-ZZZZ")
        waitFor { c.sync.lastError != null }
        // Once its snackbar has gone, the sync screen still shows the error.
        rule.mainClock.advanceTimeBy(10_000)
        rule.onNodeWithText("HTTP 403", substring = true).assertIsDisplayed()
    }

    @Test
    fun aNewerReleaseShowsItsBannerAndInstalls() {
        // Lets the start-up check finish first, so its result can't replace the state this test
        // sets up.
        startCheckDone()
        // Byte values 0 to 255 repeating, so the installed copy can be compared byte for byte
        // below.
        val apk = ByteArray(300_000) { it.toByte() }
        feed("99.0", apk)
        c.updates.check(false)
        waitFor { c.updates.state is UpdateState.Available }
        rule.onNodeWithText("Browsing Unicorns 99.0 is available").assertIsDisplayed()
        // Later only hides the banner: the next check offers 99.0 again, unlike skip in
        // updateRules.
        rule.onNodeWithText("Later").performClick()
        rule.onNodeWithText("Browsing Unicorns 99.0 is available").assertDoesNotExist()
        c.updates.check(false)
        waitFor { c.updates.state is UpdateState.Available }
        rule.onNodeWithText("Install").performClick()
        waitFor { c.updates.state is UpdateState.Ready }
        // Percents have to start at 0 and end at 100; the ones in between are recorded but not
        // checked.
        assertEquals(listOf(0, 100), listOf(percents.first(), percents.last()))
        // Install hands the saved file to the system as a content URI from the app's file
        // provider.
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("content://io.github.fenlatra.browsingunicorns.fileprovider/updates/update.apk", started.data.toString())
        assertArrayEquals(apk, File(rule.activity.cacheDir, "updates/update.apk").readBytes())

        // A feed for the running version: a check the user asks for (true) reports that the app is
        // up to date.
        feed(c.updates.currentVersion, apk)
        c.updates.check(true)
        waitFor { messages.any { "up to date" in it } }
    }

    @Test
    fun updateRules() {
        // Versions compare number by number.
        assertTrue(AppUpdates.isNewer("1.10", "1.9"))
        // 1.0.1 is newer than 1.0, while 1.0 is not newer than 1.0.0.
        assertTrue(AppUpdates.isNewer("1.0.1", "1.0"))
        assertFalse(AppUpdates.isNewer("1.0", "1.0.0"))
        assertFalse(AppUpdates.isNewer("0.9", "1.0"))

        startCheckDone()
        val u = c.updates
        val apk = "apk".toByteArray()
        feed("99.0", apk)
        u.check(false)
        waitFor { u.state is UpdateState.Available }
        // Skipping 99.0 means quiet checks below must not offer it again.
        u.skip()
        // A check is due a day after the last; a quiet one passes over the skipped version.
        val dayAgo = System.currentTimeMillis() - 24 * 3600_000L
        // Sets the last check a minute less than a day ago, so no check is due yet and checkIfDue
        // must leave the time unchanged.
        prefs.edit().putLong("update_checked_at", dayAgo + 60_000).commit()
        u.checkIfDue()
        // There is no condition to wait for, so it idles for about half a second (25 rounds of 20
        // ms) before checking that the time was not rewritten.
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(dayAgo + 60_000, prefs.getLong("update_checked_at", 0L))
        // Sets the last check exactly a day ago, so a check is now due; it records a new time and
        // stays Idle even though the skipped 99.0 is newer.
        prefs.edit().putLong("update_checked_at", dayAgo).commit()
        u.checkIfDue()
        waitFor { prefs.getLong("update_checked_at", 0L) > dayAgo + 60_000 }
        assertEquals(UpdateState.Idle, u.state)
        // One the user asks for offers it again.
        u.check(true)
        waitFor { u.state is UpdateState.Available }

        // A file whose sha256 differs is refused and not installed.
        feed("99.1", apk, sha = "other".toByteArray())
        u.check(false)
        // Waits for 99.1 in particular, because the state is already Available for 99.0.
        waitFor { (u.state as? UpdateState.Available)?.release?.version == "99.1" }
        u.install()
        waitFor { messages.any { "checksum" in it } }
        // After a checksum mismatch the offer stays, no installer is started and the downloaded
        // file is removed from the cache.
        assertTrue(u.state is UpdateState.Available)
        assertNull(shadowOf(rule.activity).nextStartedActivity)
        assertFalse(File(rule.activity.cacheDir, "updates/update.apk").exists())
    }

    @Test
    fun aStorePageOffersItsExtensionUntilInstalled() {
        // 32 characters, all from a to p, the form storeExtensionId accepts.
        val id = "abcdefghijklmnopabcdefghijklmnop"
        // The crx here is a plain zip holding only a manifest, served from the store folder under
        // its id.
        val crx = Files.createDirectories(Stubs.root.resolve("store")).resolve("$id.crx")
        ZipOutputStream(Files.newOutputStream(crx)).use {
            it.putNextEntry(ZipEntry("manifest.json"))
            it.write("""{"name":"Tester","version":"1","manifest_version":3}""".toByteArray())
        }
        // Opening a store detail address raises the offer banner.
        c.open("https://chromewebstore.google.com/detail/tester/$id")
        rule.onNodeWithText("in Browsing Unicorns?", substring = true).assertIsDisplayed()
        rule.onNodeWithText("Install").performClick()
        // Installing clears storeOffer; after that the banner is gone and the id is among the
        // extensions.
        waitFor { c.storeOffer == null }
        rule.onNodeWithText("in Browsing Unicorns?", substring = true).assertDoesNotExist()
        assertTrue(c.extensions.any { it.id == id })
    }

    @Test
    fun storeDetailAddresses() {
        val id = "abcdefghijklmnopabcdefghijklmnop"
        // Accepted: an address with a query string, one with no name segment, and the older
        // webstore path.
        assertEquals(id, storeExtensionId("https://chromewebstore.google.com/detail/some-name/$id?hl=en"))
        assertEquals(id, storeExtensionId("https://chromewebstore.google.com/detail/$id"))
        assertEquals(id, storeExtensionId("https://chrome.google.com/webstore/detail/some-name/$id"))
        // Refused: another host, a last character outside a to p, an id one character too long,
        // and null.
        assertNull(storeExtensionId("https://example.com/detail/some-name/$id"))
        assertNull(storeExtensionId("https://chromewebstore.google.com/detail/some-name/${id.dropLast(1)}z"))
        assertNull(storeExtensionId("https://chromewebstore.google.com/detail/some-name/${id}a"))
        assertNull(storeExtensionId(null))
    }

    companion object {
        /**
         * Runs once for the class, so the block list is in place before the rule's first activity
         * starts.
         */
        @BeforeClass @JvmStatic fun server() {
            Stubs.start()
            Files.createDirectories(Stubs.root.resolve("lists"))
            Files.writeString(Stubs.root.resolve("lists/trackers.txt"), "tracker.invalid\n")
        }
    }
}
