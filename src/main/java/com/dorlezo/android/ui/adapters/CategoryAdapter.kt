/*
 * Shows genres as toggle buttons and writes each toggle's state straight back into its Genre's
 * isChecked. The passed-in list therefore holds the selection. A checked toggle uses a bold font
 * and a check icon; an unchecked one uses semibold with no icon.
 */
package com.dorlezo.android.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.Genre
import com.dorlezo.android.databinding.ItemFilterCategoryBinding

class CategoryAdapter(private val items: ArrayList<Genre>) :
    RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding =
            ItemFilterCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class CategoryViewHolder(private val binding: ItemFilterCategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Genre) {
            // The same title is set as text, textOn and textOff, so toggling never changes the
            // label.
            binding.toggleButton.text = item.title
            binding.toggleButton.textOn = item.title
            binding.toggleButton.textOff = item.title

            // A recycled holder's listener still writes to the Genre it was bound to before.
            binding.toggleButton.setOnCheckedChangeListener(null)
            // refreshUI is called directly because no listener is attached while the state is
            // restored, so none runs for this change.
            binding.toggleButton.isChecked = item.isChecked
            refreshUI(item.isChecked)

            // A user toggle restyles the button and updates the bound Genre in place inside the
            // adapter's list.
            binding.toggleButton.setOnCheckedChangeListener { _, isChecked ->
                refreshUI(isChecked)
                item.isChecked = isChecked
            }
        }

        private fun refreshUI(isChecked: Boolean) {
            if (isChecked) {
                binding.toggleButton.typeface =
                    ResourcesCompat.getFont(binding.toggleButton.context, R.font.montserrat_bold)
                binding.toggleButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_check_24,
                    0,
                    0,
                    0
                )
            } else {
                binding.toggleButton.typeface =
                    ResourcesCompat.getFont(binding.toggleButton.context, R.font.montserrat_semibold)
                // Zeros clear every compound drawable, which removes the check icon.
                binding.toggleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }
}
