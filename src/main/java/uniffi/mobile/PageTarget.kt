package uniffi.mobile

/**
 * A page that scripts and messages are exchanged with.
 */
public sealed class PageTarget {
    /** A tab's page. */
    public data class Tab(
        public val tab: kotlin.ULong,
    ) : PageTarget() {
        companion object
    }

    /** An extension's background page. */
    public data class Background(
        public val extension: kotlin.String,
    ) : PageTarget() {
        companion object
    }

    /** The popup panel. */
    public object Panel : PageTarget()

    companion object
}
