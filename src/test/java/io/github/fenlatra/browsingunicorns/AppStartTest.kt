/*
 * Checks that MainActivity opens on the browser screen, showing an editable address field and a
 * Reload control, with the local server and its block list ready beforehand.
 */
package io.github.fenlatra.browsingunicorns

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnTheBrowserScreen() {
        // The address field is found as the node that accepts text input.
        rule.onNode(hasSetTextAction()).assertIsDisplayed()
        rule.onNodeWithContentDescription("Reload").assertIsDisplayed()
    }

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            // The block list the app fetches when it starts.
            Stubs.root.resolve("lists").toFile().apply { mkdirs() }.resolve("trackers.txt").writeText("tracker.invalid\n")
            // Started after the block list is written, so the file is there from the first
            // request.
            Stubs.start()
        }
    }
}
