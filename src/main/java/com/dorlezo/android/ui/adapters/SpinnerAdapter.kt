/*
 * Backs a Spinner whose elements are Season or Episode objects held in a List of Any. getView
 * inflates a new row on each call, using the season layout for a Season and the episode layout for
 * anything else. getDropDownView gets its row through BaseAdapter, which calls getView, then hides
 * the arrow and the label and applies the focus background. When a dropdown row gains focus,
 * focusedPosition records its position and notifyDataSetChanged redraws the rows, so only that row
 * is highlighted.
 */
package com.dorlezo.android.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.Episode
import com.dorlezo.android.data.model.api.Season
import com.dorlezo.android.databinding.SpinnerEpisodeBinding
import com.dorlezo.android.databinding.SpinnerSeasonBinding

class SpinnerAdapter(val context: Context, private val list: List<Any>) : BaseAdapter() {

    /**
     * Starts at -1, so no dropdown row is highlighted until one gains focus.
     */
    private var focusedPosition = -1

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    /**
     * Returns the Season or Episode id; any other element gets -1.
     */
    override fun getItemId(position: Int): Long {
        if(list[position] is Season)
            return (list[position] as Season).id.toLong()
        if(list[position] is Episode)
            return (list[position] as Episode).id.toLong()
        return -1
    }

    /**
     * convertView is ignored, so each call inflates a fresh row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        when(val item = list[position]){
            is Season ->{
                val binding = SpinnerSeasonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                binding.tvTitle.text = item.toString()
                view = binding.root
            }
            else ->{
                val binding = SpinnerEpisodeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                if (item is Episode) {
                    binding.tvNumber.text = item.episode.toString()
                    binding.tvTitle.text = item.title
                    binding.tvAirdate.text = item.airDateFormatted
                }
                view = binding.root
            }

        }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup ): View {
        //getting the view
        val view = super.getDropDownView(position, convertView, parent)
        // The arrow is looked up without a null check, so both row layouts need an iv_arrow view;
        // tv_choose_season may be absent.
        view.findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
        view.setBackgroundResource(R.color.home_bg)
        view.findViewById<TextView>(R.id.tv_choose_season)?.visibility = View.GONE

        // Gaining focus stores this row's position and redraws every row, e.g. focus moving to row
        // 2 highlights row 2 and clears the highlight from the row that had it before.
        view.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                focusedPosition = position
                notifyDataSetChanged()
            }
        }
        if (position == focusedPosition) {
            view.setBackgroundResource(R.drawable.rv_focus_item)
        } else {
            view.setBackgroundResource(android.R.color.transparent)
        }

        return view
    }
}
