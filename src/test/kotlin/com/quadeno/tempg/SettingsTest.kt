/*
 * Opens settings, clicks its one toggle on and then off, and after each click checks that
 * prefs().darkMode and the drawn background agree with the switch.
 */
package com.quadeno.tempg

import android.graphics.Color
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics makes Robolectric draw real pixels, which drawnDark samples.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest : AppTest() {

    /** Whether the screen's empty middle, the theme's background, is drawn dark. */
    private fun drawnDark(): Boolean = drawnWindow().run { Color.luminance(getPixel(width / 2, height * 2 / 3)) < 0.3f }

    /**
     * Returns once any node matches state, so the assertions run only after the click shows.
     */
    private fun waitForSwitch(state: SemanticsMatcher) = waitFor { compose.onAllNodes(state).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun darkModeSwitchStoresItAndThemesTheApp() {
        launch()
        compose.onNodeWithText("Settings").performClick()
        // The screen must hold exactly one toggleable node, or clicking it fails.
        val switch = compose.onNode(isToggleable())
        switch.performClick()
        waitForSwitch(isOn())
        assertTrue(prefs().darkMode && drawnDark())
        switch.performClick()
        waitForSwitch(isOff())
        assertFalse(prefs().darkMode || drawnDark())
    }
}
