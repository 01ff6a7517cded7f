/*
 * Unit tests of two Compose text types: EditorValue's text around and inside its selection, and
 * TextSelectionColors' equality, hash code and toString.
 */
package androidx.compose.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.selection.TextSelectionColors
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.EditorValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

@Suppress("DEPRECATION")
class ComposeFilesTest {
    @Test
    fun editorValueTextAroundAndInTheSelection() {
        // In "Hello World", TextRange(3, 8) selects "lo Wo"; text before it ends at index 3, so 5
        // is capped to "Hel" and 2 gives "el", and from index 8 only "rld" remains.
        val value = EditorValue("Hello World", TextRange(3, 8))
        assertEquals("Hel", value.getTextBeforeSelection(5))
        assertEquals("el", value.getTextBeforeSelection(2))
        assertEquals("rld", value.getTextAfterSelection(10))
        assertEquals("lo Wo", value.getSelectedText())
    }

    @Test
    fun textSelectionColorsEqualityHashAndText() {
        val colors = TextSelectionColors(Color.Red, Color.Blue)
        assertEquals(colors, TextSelectionColors(Color.Red, Color.Blue))
        assertEquals(colors.hashCode(), TextSelectionColors(Color.Red, Color.Blue).hashCode())
        assertNotEquals(colors, TextSelectionColors(Color.Red, Color.Green))
        // An object of another type must compare unequal and must not make equals throw.
        assertNotEquals(colors, object : Any() {})
        assertEquals("SelectionColors(selectionHandleColor=${Color.Red}, selectionBackgroundColor=${Color.Blue})", colors.toString())
    }
}
