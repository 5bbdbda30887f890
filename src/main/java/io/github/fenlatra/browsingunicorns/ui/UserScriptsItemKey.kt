/*
 * Returns the key function's result for the item at an index; an index outside the list throws.
 */
package io.github.fenlatra.browsingunicorns.ui

private class UserScriptsItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
