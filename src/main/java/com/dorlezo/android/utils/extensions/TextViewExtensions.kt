/*
 * Sets a TextView's text size in sp, and appends a run of text whose color and weight spans cover
 * only that appended run.
 */
package com.dorlezo.android.utils.extensions

import android.graphics.Typeface
import android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat

fun TextView.setSize(size: Int) {
    // size is in sp, e.g. size 10 at scaledDensity 2 renders 20 px.
    this.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
}

fun TextView.append(string: String?, color: Int = 0, bold: Boolean = false) {
    // Null or empty input appends nothing.
    if (string.isNullOrEmpty()) return
    val builder = SpannableString(string)
    // color is a color resource id resolved through the view's context, and 0 means no color span.
    if (color != 0) {
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, color)),
            0,
            builder.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    if (bold) {
        builder.setSpan(StyleSpan(Typeface.BOLD), 0, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    } else {
        // A NORMAL style span is still applied when bold is false.
        builder.setSpan(StyleSpan(Typeface.NORMAL), 0, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    this.append(builder)
}
