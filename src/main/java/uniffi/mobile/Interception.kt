package uniffi.mobile

/**
 * What the engine should do with a resource the tab wants to fetch.
 */
public sealed class Interception {
    /** Serve this local file. */
    public data class Serve(
        public val path: kotlin.String,
        public val mimeType: kotlin.String,
    ) : Interception() {
        /**
         * The empty companion gives extension functions a place to hang, so they can be called as
         * `Serve.name(...)`.
         */
        companion object
    }

    /** Drop the request. */
    public object Block : Interception() 

    /** Let the engine fetch it normally. */
    public object Allow : Interception() 

    /**
     * The same applies here, on `Interception` itself.
     */
    companion object
}
