/*
 * Feeds a vertical list of genre rows into ListViewHolder and answers the holders' requests for a
 * "show all" click listener. Each row holder's inner RecyclerView snaps to the start in steps of
 * the given column count. The "show all" listener opens the results screen with a title and a
 * backend query URL, and isMoviesSelected decides both of them.
 */
package com.dorlezo.android.ui.adapters

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.takusemba.multisnaprecyclerview.MultiSnapHelper
import com.takusemba.multisnaprecyclerview.SnapGravity
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.GenreRow
import com.dorlezo.android.databinding.ItemHomeListBinding
import com.dorlezo.android.ui.viewholders.ListViewHolder

class GenresAdapter(private val list: ArrayList<GenreRow>, val glide: RequestManager, private val columns: Int) :
    RecyclerView.Adapter<ListViewHolder>(),
    ListViewHolder.ListRowInterface {

    /**
     * This is read when a listener is built, not when it is clicked, so changing it only affects
     * listeners created afterwards.
     */
    var isMoviesSelected: Boolean = false

    private val updateWidgetHandler = Handler(Looper.getMainLooper())
    private var updateWidgetRunnable: Runnable? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val binding = ItemHomeListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Each inflated row gets its own snap helper, attached to that row's inner list.
        val snapHelper = MultiSnapHelper(SnapGravity.START, columns)
        snapHelper.attachToRecyclerView(binding.recyclerView)
        return ListViewHolder(binding, glide, 2.5f, this)
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val item = list[position]
        holder.bind(item)
    }

    override fun getItemCount() = list.size

    override fun getShowAllClickListener(row: Any): View.OnClickListener {
        // For a GenreRow titled Drama with movies selected, the title becomes "Movies genre:
        // Drama".
        var title = "${if (isMoviesSelected) "Movies" else "Shows"} genre"
        var url = ""

        // A row that is not a GenreRow keeps the bare "Movies genre" or "Shows genre" title and an
        // empty URL.
        if (row is GenreRow) {
            title += ": ${row.title}"
            url = "https://backend.example/v1/${if (isMoviesSelected) "movies" else "shows"}/index?filters[genre][]=${row.id}"
        }

        return Navigation.createNavigateOnClickListener(
            R.id.nav_results,
            bundleOf(
                "argument_title" to title,
                "argument_url" to url
            )
        )
    }

}
