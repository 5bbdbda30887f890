package io.github.fenlatra.browsingunicorns.ui

import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import io.github.fenlatra.browsingunicorns.BrowserController

/** The browser screen: the address bar in a gradient header, the page-load
 *  progress strip, the page's view, then the store and update banners and
 *  the bottom bar. */
@Composable
private fun BrowserScreen(controller: BrowserController) {
    Column(Modifier.fillMaxSize()) {
        // Address bar in a themed gradient header that extends into the
        // status-bar padding.
        val headerBrush = if (controller.activePrivate) privateGradient else unicornGradient
        Box(
            Modifier
                .fillMaxWidth()
                .background(headerBrush)
                .statusBarsPadding(),
        ) {
            AddressBar(controller)
        }

        // At 100 the strip leaves the layout entirely, and the weighted page view takes over its 3
        // dp.
        if (controller.progress < 100) {
            // Page-load progress in the accent gradient.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .background(Unicorn.night)
            ) {
                Box(
                    Modifier
                        .fillMaxWidth(controller.progress / 100f)
                        .height(3.dp)
                        .background(progressGradient)
                )
            }
        }

        // An Android View can have only one parent, and adding one that still has a parent throws,
        // so the factory must release the shared container before returning it whenever this
        // screen is composed again.
        AndroidView(
            factory = {
                // Detach the shared container from any previous parent
                // before handing it to this tree.
                val current = (controller.views.container.parent as? ViewGroup)
                current?.removeView(controller.views.container)
                controller.views.container
            },
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
        )

        StoreBanner(controller)

        UpdateBanner(controller.updates)

        BottomBar(controller)
    }
}

/** Shows the current store offer, if there is one. */
@Composable
private fun StoreBanner(controller: BrowserController) {
    // With no offer nothing is emitted, so the banner takes no space.
    val offer = controller.storeOffer ?: return
    Surface(
        modifier = Modifier.fillMaxWidth(),
        tonalElevation = 6.dp,
    ) {
        StoreBannerContent(offer, controller)
    }
}
