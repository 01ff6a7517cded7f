/*
 * Renders each Payment of the given list into an item_payment row. Its five TextViews are looked
 * up once, when the view holder is created, and reused on every bind. Method, paid date and status
 * text come from the Payment's own getters; only the sum is formatted here.
 */
package com.dorlezo.android.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.Payment
import com.dorlezo.android.utils.extensions.format

/**
 * The payment list of the profile: title, method, paid date, sum and status of each payment.
 */
class PaymentAdapter(private val list: ArrayList<Payment>) :
    RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_payment, parent, false)
        return PaymentViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        val payment = list[position]
        holder.tvTitle.text = payment.title
        holder.tvMethod.text = payment.getMethod()
        holder.tvPaid.text = payment.getPaidFormatted()
        // The first $ is a literal dollar sign and ${...} is the template; format(2) always gives
        // two decimals with a "." mark, so 8.5 shows as "$8.50" whatever the device locale.
        holder.tvSum.text = "$${payment.paidUsd.format(2)}"
        holder.tvStatus.text = payment.getStatus()
    }

    /**
     * findViewById runs only here, so a recycled holder skips the view lookups when it is bound
     * again.
     */
    class PaymentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvMethod: TextView = view.findViewById(R.id.tv_method)
        val tvPaid: TextView = view.findViewById(R.id.tv_paid)
        val tvSum: TextView = view.findViewById(R.id.tv_sum)
        val tvStatus: TextView = view.findViewById(R.id.tv_status)
    }
}
