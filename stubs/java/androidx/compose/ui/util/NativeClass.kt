// Stand-in for androidx.compose.ui.util.nativeClass, which no served androidx.compose.ui:ui-util version has:
// the runtime class of the receiver (TextSelectionColors.equals compares it).
package androidx.compose.ui.util

fun Any.nativeClass(): Any = this.javaClass
