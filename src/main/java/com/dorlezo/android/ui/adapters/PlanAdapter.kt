/*
 * Shows each Plan of the list as an item_plan card with its title, formatted price, month count
 * and description.
 */
package com.dorlezo.android.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.Plan

/**
 * The plan carousel of the profile: it loops, so a non-empty list counts Int.MAX_VALUE items and
 * position p shows list[p % size] (ProfileFragment starts it at Int.MAX_VALUE / 2).
 */
class PlanAdapter(private val list: ArrayList<Plan>) :
    RecyclerView.Adapter<PlanAdapter.PlanViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_plan, parent, false)
        return PlanViewHolder(view)
    }

    /**
     * An empty list must report 0, since the position % list.size in onBindViewHolder would divide
     * by zero; otherwise Int.MAX_VALUE lets the carousel scroll far in both directions from a
     * middle start.
     */
    override fun getItemCount(): Int = if (list.isEmpty()) 0 else Int.MAX_VALUE

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        // Positions wrap: with 3 plans, position 1073741823 (Int.MAX_VALUE / 2) gives 1073741823 %
        // 3 = 0, so it shows list[0], and its neighbours show list[2] and list[1].
        val plan = list[position % list.size]
        holder.tvTitle.text = plan.title
        holder.tvPrice.text = plan.getPriceFormatted()
        holder.tvMonths.text = "Months: ${plan.monthCount}"
        holder.tvDescription.text = plan.description
    }

    class PlanViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvPrice: TextView = view.findViewById(R.id.tv_price)
        val tvMonths: TextView = view.findViewById(R.id.tv_months)
        val tvDescription: TextView = view.findViewById(R.id.tv_description)
    }
}
