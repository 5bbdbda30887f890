/*
 * Mutable data holder pairing a url and title with an unsigned 64-bit at.
 */
package uniffi.mobile

data class VisitInfo (
    var `url`: kotlin.String, 
    var `title`: kotlin.String, 
    var `at`: kotlin.ULong
) {
    companion object
}
