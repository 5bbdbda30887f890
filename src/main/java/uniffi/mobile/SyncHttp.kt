package uniffi.mobile

/**
 * The HTTP calls the engine's sync makes through the app. A failure is thrown as
 * MobileException, which reaches the engine as an error.
 */
public interface SyncHttp {
    /**
     * Store `body` at `url`.
     */
    @Throws(MobileException::class)
    fun `put`(`url`: kotlin.String, `token`: kotlin.String, `body`: kotlin.ByteArray)

    /**
     * The body at `url`.
     */
    @Throws(MobileException::class)
    fun `get`(`url`: kotlin.String, `token`: kotlin.String): kotlin.String

    /**
     * Remove what is stored at `url`.
     */
    @Throws(MobileException::class)
    fun `delete`(`url`: kotlin.String, `token`: kotlin.String)

    /**
     * Fetch `url` without a token.
     */
    @Throws(MobileException::class)
    fun `download`(`url`: kotlin.String): kotlin.ByteArray

    companion object
}
