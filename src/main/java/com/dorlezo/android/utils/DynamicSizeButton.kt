/*
 * Button that, when it has no text and a left drawable, takes exactly the drawable's width, and
 * applies a fixed 5dp drawable padding converted to pixels after each layout.
 */
package com.dorlezo.android.utils

import android.content.Context
import android.util.AttributeSet

class DynamicSizeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : androidx.appcompat.widget.AppCompatButton(context, attrs, defStyle)
{
    // dp value
    private val drawablePaddingDp = 5

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // if the button has a left drawable and no text, make it exactly as wide as the drawable

        val drawables = compoundDrawables
        if (this.text.toString().isEmpty() && drawables[0] != null) {
            val drawableWidth = drawables[0]!!.intrinsicWidth
            // Width comes only from the drawable's intrinsic width, ignoring the parent's width
            // spec and the button's padding; height still follows the parent spec.
            super.onMeasure(MeasureSpec.makeMeasureSpec(drawableWidth, MeasureSpec.EXACTLY), heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)
    {
        super.onLayout(changed, left, top, right, bottom)
        // The dp value is scaled by screen density and truncated, so density 1.5 gives 7.5, stored
        // as 7 px.
        compoundDrawablePadding = (drawablePaddingDp * this.resources.displayMetrics.density).toInt()
    }
}
