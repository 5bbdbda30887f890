package io.github.fenlatra.browsingunicorns

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.webkit.ProfileStore
import androidx.webkit.ScriptHandler
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

import uniffi.mobile.BackgroundPage
import uniffi.mobile.Interception
import uniffi.mobile.MobileBrowser
import uniffi.mobile.PageTarget
import uniffi.mobile.WebViewHost

/**
 * The browser's web content, and the engine's view of it ([WebViewHost]): one
 * [WebView] per tab, plus the hidden background pages and the panel of extensions.
 *
 * Each request is handed to the engine, which allows, blocks or serves it; scripts
 * from the engine reach pages through evaluateJavascript, and page calls reach the
 * engine through a [JavascriptInterface] per view.
 *
 * Extension content scripts are injected at document start when WebView supports
 * it; otherwise they are evaluated from onPageStarted.
 */
class WebViews(private val context: Context, private val downloads: Downloads) : WebViewHost {
    val container = FrameLayout(context)
    /** The UI thread's queue; a post to the container would wait while another screen hides it. */
    private val main = Handler(Looper.getMainLooper())
    private val views = HashMap<ULong, WebView>()

    /** Last URL per tab, from onPageStarted. */
    internal val pages = ConcurrentHashMap<ULong, String>()

    /** Latest screenshot per tab, at a third of its size. */
    val thumbnails = mutableStateMapOf<ULong, ImageBitmap>()
    val favicons = mutableStateMapOf<ULong, ImageBitmap>()

    /** Extension content scripts, injected at document start on every page load. */
    internal var pageScripts: List<String> = emptyList()
    private val injected = HashMap<ULong, List<ScriptHandler>>()
    /**
     * Checked once; it decides between document-start injection and the onPageStarted fallback for
     * the life of this object.
     */
    internal val documentStart = WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)

    private val prefs = context.getSharedPreferences("browser", Context.MODE_PRIVATE)

    /** Remote web debugging (chrome://inspect): off unless turned on, kept in prefs. */
    var webDebugging: Boolean = prefs.getBoolean("web_debugging", false)
        set(value) {
            field = value
            prefs.edit().putBoolean("web_debugging", value).apply()
            WebView.setWebContentsDebuggingEnabled(value)
        }
    init {
        // The stored setting is applied at startup, because WebView does not keep it between runs.
        WebView.setWebContentsDebuggingEnabled(webDebugging)
        // A private profile left over from an earlier run is deleted now.
        deletePrivateProfile()
    }

    /** Puts a private tab's view into the private profile, where WebView supports profiles. */
    internal fun usePrivateProfile(view: WebView) {
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.MULTI_PROFILE)) return
        ProfileStore.getInstance().getOrCreateProfile(PRIVATE_PROFILE)
        // This is called right after the view is constructed, before it loads anything. The
        // profile must exist before it is assigned.
        WebViewCompat.setProfile(view, PRIVATE_PROFILE)
    }

    /** Whether this WebView can keep private tabs in their own profile. */
    val privateSupported = WebViewFeature.isFeatureSupported(WebViewFeature.MULTI_PROFILE)

    private val privateTabs = HashSet<ULong>()

    /** Persistent background pages, by extension id — invisible one-px WebViews. */
    private val backgrounds = HashMap<String, WebView>()

    /** New windows that a tab opened and that have not navigated yet; they close with the tab. */
    private val windows = HashMap<ULong, MutableSet<WebView>>()

    /** The open extension panel, if any. */
    var panel: WebView? = null
        private set

    /** Called whenever the popup opens or closes, so the panel UI can update. */
    var onPanel: (WebView?) -> Unit = {}

    /** Called when a finger goes down on a page. */
    var onPageTouched: () -> Unit = {}

    /** Tab state changed: a load started or finished, a title changed, or a window opened. */
    var onChange: () -> Unit = {}

    /** Called after a page opened a new window. */
    var onLinkTab: () -> Unit = {}

    /** The engine these views report to. */
    lateinit var browser: MobileBrowser

    /** While the address bar has focus, the pages can't take it. */
    var addressBarFocused: Boolean = false
        set(value) {
            field = value
            // Blocking descendants stops a page from taking focus away from the address bar while
            // it is focused.
            container.descendantFocusability =
                if (value) ViewGroup.FOCUS_BLOCK_DESCENDANTS else ViewGroup.FOCUS_AFTER_DESCENDANTS
        }

    /** Load progress of the visible tab. */
    var onProgress: (Int) -> Unit = {}

    companion object {
        const val PRIVATE_PROFILE = "bu-private"
        const val DESKTOP_USER_AGENT =
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36"
    }

    /** Deletes the private profile; failures are ignored. */
    private fun deletePrivateProfile() {
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.MULTI_PROFILE)) return
        runCatching { ProfileStore.getInstance().deleteProfile(PRIVATE_PROFILE) }
    }

    private fun capture(tab: ULong) {
        val view = views[tab]
        if (view == null || view.width <= 0 || view.height <= 0) return
        runCatching {
            // Thumbnails are a third of the view in each direction, so a 1080x2340 view gives a
            // 360x780 bitmap. RGB_565 uses two bytes per pixel, half of ARGB_8888. A view under 3
            // px wide or tall gives a zero size, and createBitmap throws; runCatching catches that
            // and keeps the previous thumbnail.
            val bitmap = Bitmap.createBitmap(view.width / 3, view.height / 3, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            canvas.scale(1f / 3, 1f / 3)
            // The WebView draws its content at its scroll offset, so the canvas is shifted back by
            // that offset to capture what is on screen rather than the top of the page.
            canvas.translate(-view.scrollX.toFloat(), -view.scrollY.toFloat())
            view.draw(canvas)
            thumbnails[tab] = bitmap.asImageBitmap()
        }
    }

    /** Captures the tab the user's looking at. */
    fun captureActive() {
        views.entries.find { it.value.visibility == View.VISIBLE }
            ?.let { capture(it.key) }
    }

    /**
     * An extension's files are answered from its installed resources, with an
     * Access-Control-Allow-Origin header; only hosts under .bu-ext.invalid are
     * served, and a missing file gets a 404.
     */
    internal fun extensionFile(url: String): WebResourceResponse? {
        // Hosts outside .bu-ext.invalid return null so the request goes on to normal handling. The
        // .invalid domain never resolves in DNS, so these hosts cannot reach a real server.
        if (!Uri.parse(url).host.orEmpty().endsWith(".bu-ext.invalid")) return null
        // An engine error and a missing resource both give an empty 404.
        val file = runCatching { browser.extensionResource(url) }.getOrNull()
            ?: return WebResourceResponse(
                "text/plain", "utf-8", 404, "Not found", emptyMap(),
                ByteArrayInputStream(ByteArray(0)),
            )
        return WebResourceResponse(
            file.mimeType, "utf-8", 200, "OK",
            mapOf("Access-Control-Allow-Origin" to "*"), ByteArrayInputStream(file.data),
        )
    }

    override fun postToPage(target: PageTarget, script: String) {
        // Posting runs the work on the UI thread, where WebView calls must run, after the current
        // call returns.
        main.post {
            when (target) {
                is PageTarget.Tab -> views[target.tab]?.evaluateJavascript(script, null)
                is PageTarget.Background -> backgrounds[target.extension]?.evaluateJavascript(script, null)
                is PageTarget.Panel -> panel?.evaluateJavascript(script, null)
            }
        }
    }

    override fun setBackgrounds(pages: List<BackgroundPage>) {
        main.post {
            // If an extension id repeats, its last URL wins.
            val wanted = pages.associate { it.extension to it.url }
            // The ids to drop are copied into a list first, so the map is not changed while its
            // keys are being iterated.
            backgrounds.keys.filter { it !in wanted }.forEach { id ->
                backgrounds.remove(id)?.let { container.removeView(it); it.destroy() }
            }
            wanted.forEach { (id, url) ->
                if (id !in backgrounds) {
                    // Kept invisible at one pixel, so the page runs without being seen.
                    val web = extensionView(PageTarget.Background(id))
                    web.visibility = View.INVISIBLE
                    container.addView(web, FrameLayout.LayoutParams(1, 1))
                    backgrounds[id] = web
                    web.loadUrl(url)
                }
            }
        }
    }

    override fun showPanel(url: String?) {
        main.post {
            // A null URL closes the panel and reports null to onPanel.
            panel?.destroy()
            val web = url?.let { extensionView(PageTarget.Panel).apply { loadUrl(it) } }
            panel = web
            onPanel(web)
        }
    }

    /** A plain WebView an extension page runs in — bridge and file serving. */
    private fun extensionView(target: PageTarget): WebView =
        WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            addJavascriptInterface(Bridge(target), "BUBridge")
            webViewClient = object : WebViewClient() {
                override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
                    extensionFile(request.url.toString())
            }
        }

    override fun setPageScripts(scripts: List<String>) {
        main.post {
            pageScripts = scripts
            // Private tabs run no extension content scripts.
            views.entries.forEach {
                if (it.key !in privateTabs) inject(it.key, it.value)
            }
        }
    }

    private fun inject(tab: ULong, view: WebView) {
        if (!documentStart) return // onPageStarted fallback injects instead
        // Handlers from the previous run are removed first, so calling this again replaces the
        // scripts rather than stacking duplicates. "*" applies each script to every origin.
        injected.remove(tab)?.forEach { it.remove() }
        injected[tab] = pageScripts.map {
            WebViewCompat.addDocumentStartJavaScript(view, it, setOf("*"))
        }
    }

    override fun openView(tab: ULong, url: String, isPrivate: Boolean) {
        val view = create(tab, isPrivate)
        views[tab] = view
        // Private tabs are tracked here and get no content scripts.
        if (isPrivate) privateTabs.add(tab) else inject(tab, view)
        // New views stay hidden until show makes one visible.
        view.visibility = View.GONE
        container.addView(
            view,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            ),
        )
        view.loadUrl(url)
    }

    override fun closeView(tab: ULong) {
        pages.remove(tab)
        injected.remove(tab)
        thumbnails.remove(tab)
        favicons.remove(tab)
        views.remove(tab)?.let {
            container.removeView(it)
            it.destroy()
        }
        windows.remove(tab)?.forEach { it.destroy() }
        // The private profile is deleted once the last private tab closes.
        if (privateTabs.remove(tab) && privateTabs.isEmpty()) {
            main.post { deletePrivateProfile() }
        }
    }

    override fun show(tab: ULong?) {
        // Capture runs before visibility changes, so the thumbnail is of the tab being left. A
        // null tab hides every view.
        captureActive()
        views.forEach { (id, view) ->
            view.visibility = if (id == tab) View.VISIBLE else View.GONE
        }
    }

    override fun navigate(tab: ULong, url: String) {
        views[tab]?.loadUrl(url)
    }

    override fun goBack(tab: ULong) {
        views[tab]?.goBack()
    }

    override fun goForward(tab: ULong) {
        views[tab]?.goForward()
    }

    override fun reload(tab: ULong) {
        views[tab]?.reload()
    }

    /**
     * A 403 with an empty body.
     */
    internal fun blocked() = WebResourceResponse(
        "text/plain", "utf-8", 403, "Blocked", emptyMap(), ByteArrayInputStream(ByteArray(0)))

    private fun create(tab: ULong, isPrivate: Boolean): WebView {
        val web = WebView(context)
        if (isPrivate) usePrivateProfile(web)
        web.setOnTouchListener { _, event ->
            // Finger down on the page is reported, and the touch proceeds to the page untouched.
            if (event.actionMasked == MotionEvent.ACTION_DOWN) onPageTouched()
            // Returning false lets the WebView handle the touch as usual.
            false
        }
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        // Without this, onCreateWindow is never called, and pages that open windows load in the
        // same view.
        web.settings.setSupportMultipleWindows(true)
        web.settings.builtInZoomControls = true
        web.settings.displayZoomControls = false
        // Page-initiated calls arrive here, with the target naming the sender rather
        // than anything the page claims (see Bridge below).
        web.addJavascriptInterface(Bridge(PageTarget.Tab(tab)), "BUBridge")
        web.addJavascriptInterface(downloads.Bridge(), "BUDownloads")
        // Link downloads come through here.
        web.setDownloadListener { url, ua, contentDisposition, mime, _ ->
            downloads.start(web, url, ua, contentDisposition, mime, pages[tab])
        }

        web.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // The page URL is recorded before the engine is told; intercept and downloads pass
                // it along with each request.
                pages[tab] = url
                // Fallback for WebViews without document-start scripts, never for private tabs.
                if (!documentStart && !isPrivate) pageScripts.forEach { view.evaluateJavascript(it, null) }
                browser.onLoadStarted(tab, url)
                onChange()
            }
            override fun onPageFinished(view: WebView, url: String) {
                browser.onLoadFinished(tab, url)
                onChange()
            }
            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                // A history update is reported as a finished load too.
                browser.onLoadFinished(tab, url)
                onChange()
            }
            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest,
            ): WebResourceResponse? {
                // Extension files are answered before the engine sees the request.
                extensionFile(request.url.toString())?.let { return it }
                val headers = request.requestHeaders
                // If the engine throws, the request is allowed.
                val action = runCatching {
                    val url = request.url.toString()
                    browser.intercept(
                        tab,
                        url,
                        pages[tab],
                        request.isForMainFrame,
                        request.method ?: "GET",
                        headers["Accept"] ?: headers["accept"],
                        headers["Sec-Fetch-Dest"] ?: headers["sec-fetch-dest"],
                    )
                }.getOrDefault(Interception.Allow)
                return when (action) {
                    is Interception.Allow -> null
                    is Interception.Block -> blocked()
                    // Mime from the engine, streamed from disk.
                    is Interception.Serve ->
                        runCatching {
                            // The file is opened here; a missing or unreadable file throws and
                            // gets the 403 response instead.
                            WebResourceResponse(action.mimeType, "utf-8", FileInputStream(File(action.path)))
                        }.getOrElse { blocked() }
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Non-web schemes (mailto:, geo:, market:…) go to the matching app
                // instead of ERR_UNKNOWN_URL_SCHEME.
                val scheme = request.url.scheme ?: return false
                // These schemes stay in the WebView; every other scheme is sent to another app.
                if (scheme in setOf("http", "https", "about", "file", "data", "javascript")) return false
                try {
                    web.context.startActivity(
                        Intent(Intent.ACTION_VIEW, request.url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (_: ActivityNotFoundException) {} // no app installed: drop it, quietly
                // True cancels the load in the WebView, whether or not an app took the URL.
                return true
            }
        }
        web.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                browser.onTitleChanged(tab, title ?: "")
                onChange()
            }
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Only the visible tab reports progress, so background loads don't move the bar.
                if (view.visibility == View.VISIBLE) onProgress(newProgress)
            }
            override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
                if (icon != null) favicons[tab] = icon.asImageBitmap()
            }
            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message,
            ): Boolean {
                // The new window's first navigation is handed to the engine, which
                // opens it; the child view itself is then dropped, or closed with this tab if it
                // never navigates.
                val child = WebView(web.context)
                windows.getOrPut(tab) { HashSet() }.add(child)
                // A private tab's window stays in the private profile.
                if (isPrivate) usePrivateProfile(child)
                child.webViewClient = object : WebViewClient() {
                    // The child's first navigation goes to the engine, which opens the tab. The
                    // child is then destroyed, and returning true stops it from loading.
                    override fun shouldOverrideUrlLoading(v: WebView, request: WebResourceRequest): Boolean {
                        runCatching { browser.onNewWindow(tab, request.url.toString()) }
                        onChange()
                        onLinkTab()
                        windows[tab]?.remove(v)
                        v.destroy()
                        return true
                    }
                }
                (resultMsg.obj as WebView.WebViewTransport).webView = child
                resultMsg.sendToTarget()
                return true
            }
        }
        return web
    }

    fun active(): WebView? {
        // Only one view is visible after show, so this returns the shown tab, or null if none is
        // shown.
        return views.values.find { it.visibility == View.VISIBLE }
    }

    /** Loads the visible tab's page again as a desktop browser gets it; the tab keeps that agent. */
    fun reloadAsDesktop() {
        val view = active() ?: return
        view.settings.userAgentString = DESKTOP_USER_AGENT
        view.reload()
    }

    /** A page-side bridge bound to one party — a tab or an extension page
     *  (see `PageTarget`); identity comes from here, never from something the page
     *  said. */
    private inner class Bridge(private val target: PageTarget) {
        @JavascriptInterface
        fun call(message: String): String =
            runCatching { browser.pageMessage(target, message) }.getOrDefault("")
    }
}
