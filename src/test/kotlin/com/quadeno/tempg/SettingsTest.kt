package com.quadeno.tempg

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.quadeno.tempg.presentation.core.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest : AppTest() {

    /** Whether the screen's empty middle, the theme's background, is drawn dark. */
    private fun drawnDark(scenario: ActivityScenario<MainActivity>): Boolean {
        var dark = false
        scenario.onActivity {
            val decor = it.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            dark = Color.luminance(bitmap.getPixel(decor.width / 2, decor.height * 2 / 3)) < 0.3f
        }
        return dark
    }

    private fun waitForSwitch(state: SemanticsMatcher) = waitFor { compose.onAllNodes(state).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun darkModeSwitchStoresItAndThemesTheApp() {
        val scenario = launch()
        compose.onNodeWithText("Settings").performClick()
        val switch = compose.onNode(isToggleable())
        switch.performClick()
        waitForSwitch(isOn())
        assertTrue(prefs().darkMode && drawnDark(scenario))
        switch.performClick()
        waitForSwitch(isOff())
        assertFalse(prefs().darkMode || drawnDark(scenario))
    }
}
