/*
 * Undoes the address bar's effect when Compose disposes it: swaps the controller's shared
 * page-touch handler for a no-op and clears address bar focus.
 */
package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.runtime.DisposableEffectResult
import io.github.fenlatra.browsingunicorns.BrowserController

class AddressBarDisposable(
    private val controller: BrowserController
) : DisposableEffectResult {
    override fun dispose() {
        controller.views.onPageTouched = AddressBarPageTouchedNoOp
        controller.views.addressBarFocused = false
    }
}
