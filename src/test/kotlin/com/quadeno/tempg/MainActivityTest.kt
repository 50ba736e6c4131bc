/*
 * Launches the app, prints every text on screen and saves the drawn window to
 * target/screenshot.png. It also asserts that the Home, Inbox and Settings labels are present.
 * Native graphics mode makes drawing produce real pixels for the screenshot.
 */
package com.quadeno.tempg

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** The start: `mvn test -Dtest=MainActivityTest` saves target/screenshot.png and prints the texts on screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest : AppTest() {

    /**
     * Collects the Text values of a node and all its descendants depth-first, each parent's texts
     * before its children's.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    @Test
    fun startsOnMainScreenWithBottomBar() {
        launch()
        waitForText("@gmail.com", substring = true)
        // The unmerged tree keeps texts inside merged nodes, such as the tab labels, as separate
        // entries.
        val texts = texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        println("TEXTS ON SCREEN: $texts")
        assertTrue(texts.containsAll(listOf("Home", "Inbox", "Settings")))
        val bitmap = drawnWindow()
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREENSHOT ${bitmap.width}x${bitmap.height}: ${file.absolutePath}")
    }
}
