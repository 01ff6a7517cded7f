package androidx.compose.ui.selection

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.util.nativeClass

/**
 * Defines the colors used on selection components when there exists an active text selection.
 *
 * @param handleColor The color of selection handle.
 * @param backgroundColor The color of the selection background.
 */
class TextSelectionColors(
    val handleColor: Color,
    val backgroundColor: Color
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // nativeClass() compares runtime classes, so a subclass instance never equals a base
        // instance, and a null other returns false.
        if (nativeClass() != other?.nativeClass()) return false

        other as TextSelectionColors

        if (handleColor != other.handleColor) return false
        if (backgroundColor != other.backgroundColor) return false

        return true
    }

    /**
     * Hashes the same two fields that equals compares, so equal instances always hash equally.
     */
    override fun hashCode(): Int {
        var result = handleColor.hashCode()
        result = 31 * result + backgroundColor.hashCode()
        return result
    }

    override fun toString(): String {
        return "SelectionColors(" +
            "selectionHandleColor=$handleColor, " +
            "selectionBackgroundColor=$backgroundColor)"
    }
}
