package io.github.fenlatra.browsingunicorns

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebView

import java.io.File

import org.json.JSONObject

/**
 * Downloads started from pages. A link download goes to the system's DownloadManager with the
 * page's cookies, user agent and referer. A blob: or data: URL lives only inside the page, so a
 * script there reads it and hands the bytes back through [Bridge] (the page's `BUDownloads`),
 * which saves the file in the app's Downloads folder.
 */
class Downloads(private val context: Context) {
    /** Reports for the user: a download started, a file saved, or why not. */
    var onMessage: (String) -> Unit = {}

    private val main = Handler(Looper.getMainLooper())

    fun start(view: WebView, url: String, userAgent: String, contentDisposition: String, mimeType: String, pageUrl: String?) {
        val name = URLUtil.guessFileName(url, contentDisposition, mimeType)
        if (url.startsWith("blob:") || url.startsWith("data:")) {
            // The page reads the URL into a data: URL and passes it to Bridge.save.
            view.evaluateJavascript(
                """
                (function() {
                  var name = ${JSONObject.quote(name)};
                  fetch(${JSONObject.quote(url)}).then(function(r) { return r.blob(); }).then(function(blob) {
                    var reader = new FileReader();
                    reader.onloadend = function() { BUDownloads.save(name, reader.result); };
                    reader.readAsDataURL(blob);
                  }).catch(function(e) { BUDownloads.failed(name, String(e)); });
                })();
                """.trimIndent(),
                null,
            )
            return
        }
        try {
            val request =
                DownloadManager.Request(Uri.parse(url))
                    .setMimeType(mimeType)
                    .setTitle(name)
                    .addRequestHeader("User-Agent", userAgent)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name)
            CookieManager.getInstance().getCookie(url)?.let { request.addRequestHeader("Cookie", it) }
            if (pageUrl != null) request.addRequestHeader("Referer", pageUrl)
            (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
            onMessage("Downloading $name")
        } catch (e: Exception) {
            // DownloadManager takes only http and https, and needs external storage.
            onMessage("Can't download $name: ${e.message}")
        }
    }

    /** Called by page scripts on the WebView's bridge thread; reports go to the main thread. */
    inner class Bridge {
        /** Saves a file the page read, given as a base64 data: URL. */
        @JavascriptInterface
        fun save(name: String, dataUrl: String) {
            val message =
                try {
                    val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
                    // Only the last segment, so a page can't write outside the folder.
                    val file = File(dir, File(name).name)
                    file.writeBytes(Base64.decode(dataUrl.substringAfter(','), Base64.DEFAULT))
                    "Saved ${file.name}"
                } catch (e: Exception) {
                    "Can't save $name: ${e.message}"
                }
            main.post { onMessage(message) }
        }

        /** The page could not read the URL. */
        @JavascriptInterface
        fun failed(name: String, reason: String) {
            main.post { onMessage("Can't download $name: $reason") }
        }
    }
}
