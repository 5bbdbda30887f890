/*
 * Adapts a controller into a function that passes each given path to installUserScript unchanged.
 */
package io.github.fenlatra.browsingunicorns.ui

import io.github.fenlatra.browsingunicorns.BrowserController

private class InstallUserScriptRef(private val controller: BrowserController) : (String) -> Unit {
    override fun invoke(path: String) {
        controller.installUserScript(path)
    }
}
