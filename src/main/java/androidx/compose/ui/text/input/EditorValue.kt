/*
 * Holds an editor's text, its selection range and an optional composition range, and cuts the text
 * around the selection; the class is deprecated in favor of TextFieldValue.
 */
package androidx.compose.ui.text.input

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.substring
import kotlin.math.max
import kotlin.math.min

@Deprecated(
    "Please use androidx.compose.ui.text.input.TextFieldValue instead",
    ReplaceWith("TextFieldValue", "androidx.compose.ui.text.input.TextFieldValue")
)
data class EditorValue(
    val text: String = "",
    val selection: TextRange = TextRange.Zero,
    val composition: TextRange? = null
) {

    fun getTextBeforeSelection(maxChars: Int): String {
        // The start is clamped at 0, so with selection.min 3 and maxChars 10 this returns the
        // first three characters.
        return text.substring(max(0, selection.min - maxChars), selection.min)
    }

    fun getTextAfterSelection(maxChars: Int): String {
        // The end is clamped to the text length, so maxChars past the end just returns the rest of
        // the text.
        return text.substring(selection.max, min(selection.max + maxChars, text.length))
    }

    fun getSelectedText(): String {
        return text.substring(selection)
    }
}
