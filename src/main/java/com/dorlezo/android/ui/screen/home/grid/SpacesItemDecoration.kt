/*
 * Gives every grid cell the same inset on all four sides through RecyclerView's item offsets.
 */
package com.dorlezo.android.ui.screen.home.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts spacingPx around every grid cell.
 */
class SpacesItemDecoration(private val spacingPx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Each neighbour adds its own inset, so 8 px gives 16 px between cells.
        outRect.set(spacingPx, spacingPx, spacingPx, spacingPx)
    }
}
