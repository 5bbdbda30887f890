/*
 * A plain exception carrying only a message, with no extra fields.
 */
package uniffi.mobile

public class InternalException(message: String) : kotlin.Exception(message)
