/*
 * A content-type function that ignores its item and always returns null.
 */
package io.github.fenlatra.browsingunicorns.ui

private object ExtensionsDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
