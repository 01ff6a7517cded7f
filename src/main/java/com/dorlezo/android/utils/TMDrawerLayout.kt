/*
 * Drawer layout whose close() shuts the drawer on the END edge.
 */
package com.dorlezo.android.utils

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

class TMDrawerLayout(context: Context, attrs: AttributeSet) : DrawerLayout(context, attrs)
{
    override fun close()
    {
        super.closeDrawer(GravityCompat.END)
    }
}
