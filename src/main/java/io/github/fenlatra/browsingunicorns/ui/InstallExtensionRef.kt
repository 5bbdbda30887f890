/*
 * Adapts a controller into a function that passes each given path to installExtension.
 */
package io.github.fenlatra.browsingunicorns.ui

import io.github.fenlatra.browsingunicorns.BrowserController

private class InstallExtensionRef(private val controller: BrowserController) : (String) -> Unit {
    override fun invoke(path: String) {
        controller.installExtension(path)
    }
}
