/*
 * Backs a ViewPager2 with fragments added in order through addFragment. createFragment returns the
 * stored instance at that position rather than building a new one.
 */
package com.dorlezo.android.ui.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class SwipeFragmentStateAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    private val fragmentList = ArrayList<Fragment>()

    override fun getItemCount() = fragmentList.size

    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }
}
