/*
 * Holds mutable subtitle style settings, with colors kept as eight-digit hex strings.
 */
package com.dorlezo.android.data.model

class SubtitleStyleData {
    var textColor: String = "#FFFFFFFF"
    var backgroundColor: String = "#FF000000"
    var windowColor: String = "#00FFFFFF"
    var textEdgeColor: String = "#00FFFFFF"
    var textEdgeStyle = 0
    var fontSize = 15f
    var font: String = ""
    /**
     * Must mirror the field initializers above, so changing a default means changing it in both
     * places.
     */
    fun reset() {
        textColor = "#FFFFFFFF"
        backgroundColor = "#FF000000"
        windowColor = "#00FFFFFF"
        textEdgeColor = "#00FFFFFF"
        textEdgeStyle = 0
        fontSize = 15f
        font = ""
    }
}
