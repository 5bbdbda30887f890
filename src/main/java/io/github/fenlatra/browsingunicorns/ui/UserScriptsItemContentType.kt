/*
 * Resolves an index to its list item and returns that item's content type.
 */
package io.github.fenlatra.browsingunicorns.ui

private class UserScriptsItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
