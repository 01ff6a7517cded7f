package com.dorlezo.android.utils.extensions

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The first four characters are the year, e.g. "2019-05-03" → 2019; shorter or non-numeric input
 * gives 0.
 */
fun String.airDateToYear(): Int {
    var year = 0
    if (length >= 4) {
        try {
            year = subSequence(0, 4).toString().toInt()
        } catch (e: Exception) {
            // not a number: year stays 0
        }
    }
    return year
}

/**
 * A string that does not match the pattern gives null.
 */
fun String.toDate(): Date? {
    return SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US).parse(this, ParsePosition(0))
}

fun String.toDateString(): String {
    return SimpleDateFormat("dd.MM.yyyy", Locale.US).format(toDate() ?: return "")
}
