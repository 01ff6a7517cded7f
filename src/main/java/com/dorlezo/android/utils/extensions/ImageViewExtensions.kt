/*
 * Loads an image URL into an ImageView through Glide. One request is built with cross-fade and
 * high priority, then optionally gets center-crop, a spinning placeholder tinted with the primary
 * color, and an error drawable before it is bound to the view. The Context overload gets a
 * RequestManager from that context and forwards to it.
 */
package com.dorlezo.android.utils.extensions

import android.content.Context
import android.util.Log
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dorlezo.android.R

fun ImageView.load(
    url: String,
    glide: RequestManager,
    showProgress: Boolean = true,
    centerCrop: Boolean = false,
    errorDrawable: Int? = null
) {
    Log.d("ImageViewExtensions", "load $url")
    var builder = glide
        .load(url)
        .transition(DrawableTransitionOptions.withCrossFade())
        .priority(Priority.HIGH)
    if (centerCrop) {
        builder = builder.centerCrop()
    }

    when {
        showProgress -> {
            // The drawable is started so it animates while it is shown. Stroke width and radius
            // are in pixels.
            builder = builder.placeholder(CircularProgressDrawable(context).apply {
                setColorSchemeColors(
                    ContextCompat.getColor(
                        context,
                        R.color.colorPrimary
                    )
                )
                strokeWidth = 8f
                centerRadius = 48f
                start()
            })
        }
    }

    when {
        errorDrawable != null -> {
            builder = builder.error(errorDrawable)
        }
    }

    builder.into(this)
}

fun ImageView.load(
    url: String,
    context: Context,
    showProgress: Boolean = true
) {
    val glide = Glide.with(context)
    // Here centerCrop and errorDrawable keep their defaults, so no crop and no error drawable.
    this.load(url, glide, showProgress)
}
