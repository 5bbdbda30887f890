package io.github.fenlatra.browsingunicorns

// A detail page of the Chrome Web Store, current or older address, with or without the name slug.
private val storeDetail =
    Regex("""^https?://(?:chromewebstore\.google\.com|chrome\.google\.com/webstore)/detail/(?:[^/?#]+/)?([a-p]{32})(?:[/?#].*)?$""")

/** The extension id of a Chrome Web Store detail page address, else null. */
fun storeExtensionId(url: String?): String? = url?.let { storeDetail.find(it)?.groupValues?.get(1) }
