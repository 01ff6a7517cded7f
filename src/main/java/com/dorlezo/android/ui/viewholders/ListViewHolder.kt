/*
 * Shows one horizontal row of content cards inside a vertical home list, for either a HomeItem or
 * a GenreRow, and pages more cards in as the user scrolls to the end of the row. bind fills the
 * holder's list and builds a new CastRowAdapter through bindHome or bindGenreRow. It then swaps in
 * a fresh scroll listener, layout manager and set of navigation buttons. The scroll listener
 * records the row's position in the shared positionMap and calls loadMoreItems, which fetches the
 * next page with Retrofit and appends it to the same list the adapter reads. page, isLoading and
 * pending hold the paging state of whichever row is bound now.
 */
package com.dorlezo.android.ui.viewholders

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.google.gson.Gson
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.model.api.GenreRow
import com.dorlezo.android.data.model.api.HomeItem
import com.dorlezo.android.data.network.Client
import com.dorlezo.android.data.network.response.ContentListResponse
import com.dorlezo.android.data.network.response.MovieListResponse
import com.dorlezo.android.databinding.ItemHomeListBinding
import com.dorlezo.android.ui.adapters.CastRowAdapter
import com.dorlezo.android.utils.extensions.load
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * columns is how many cards fit across the row's width and may be fractional; with a null
 * listRowInterface the show-all button stays hidden.
 */
class ListViewHolder(
    internal val binding: ItemHomeListBinding,
    val glide: RequestManager,
    val columns: Float,
    private val listRowInterface: ListRowInterface? = null
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * An item that is neither a HomeItem nor a GenreRow returns before anything is set, so the
     * holder keeps showing its previous row.
     */
    fun bind(item: Any) {
        when (item) {

            is HomeItem -> bindHome(item)
            is GenreRow -> bindGenreRow(item)
            else -> return
        }
        // A recycled holder drops the listener and the pending page request of the row it showed before.
        onScroll?.let { binding.recyclerView.removeOnScrollListener(it) }
        pending?.cancel()
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)

                // Remember the scroll position of this row so it can be restored on rebind
                if (item is HomeItem) {
                    // A HomeItem with a null url is stored under the empty key, so all such rows
                    // share one saved position.
                    positionMap.put(item.url ?: "", (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
                }
                if (item is GenreRow) {
                    positionMap.put(item.id.toString(), (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
                }
                if (dx > 0) { // scrolled towards the end of the row
                    val visibleItemCount: Int = binding.recyclerView.layoutManager!!.childCount
                    val totalItemCount: Int = binding.recyclerView.layoutManager!!.itemCount
                    val firstVisibleItemPosition: Int = (binding.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (!isLoading) {
                        // The end counts as reached when the first visible position plus the
                        // laid-out children covers the item count, e.g. 6 + 4 >= 10 items.
                        if (visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                            if (firstVisibleItemPosition >= 0) {
                                // Rows holding fewer than four items never ask for another page.
                                if(totalItemCount >= 4) {
                                    // page starts at 1 (the row came with the first page) and is
                                    // raised before the request, so the first load-more asks for page 2.
                                    page++

                                    when (item) {
                                        is HomeItem -> {
                                            loadMoreItems(item.url)
                                        }
                                        is GenreRow -> {
                                            // An empty url makes loadMoreItems return before any
                                            // request, so genre rows fetch no further pages.
                                            loadMoreItems("")
                                        }

                                    }
                                }

                            }

                        }

                    }

                }
            }
        }.also { onScroll = it })
        // Size each item so that `columns` items fit across the row
        binding.recyclerView.layoutManager = object: LinearLayoutManager(binding.root.context, HORIZONTAL, false){
            // Called for each child's params; it rewrites the width and returns true so the params
            // are always kept. With a row 1000 px wide, columns 4 and 8 px margins on each side,
            // the width is (1000 - 5 * 16) / 4 = 230 px.
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                lp.width = (width - (columns + 1) * (lp.marginEnd + lp.marginStart)).div(columns).toInt()
                return true
            }
        }
        binding.recyclerView.adapter = adapter
        // Restores the saved position for this row, or the start when none is stored.
        if(item is HomeItem) {
            binding.recyclerView.scrollToPosition(
                positionMap[item.url ?: ""] ?: 0
            )
        }

        if(item is GenreRow) {
            binding.recyclerView.scrollToPosition(
                positionMap[item.id.toString()] ?: 0
            )
        }

        adapter.notifyDataSetChanged()
        // The buttons are wired only when more cards exist than fit; otherwise any listeners set
        // by an earlier bind of this holder stay in place.
        if (adapter.itemCount > columns) {
            binding.btnPrevious.setOnClickListener {
                val position = (binding.recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                if (position > 0) {
                    // Steps back by the whole number of columns, so columns 3.5 moves 3 items, and
                    // stops at the first item.
                    binding.recyclerView.smoothScrollToPosition(maxOf(position - columns.toInt(), 0))
                }
            }
            binding.btnNext.setOnClickListener {
                val position = (binding.recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                if (position < adapter.itemCount) {
                    // Moves forward by the whole number of columns past the last fully visible
                    // card.
                    binding.recyclerView.smoothScrollToPosition(position + columns.toInt())
                }
            }
        }
        // A HomeItem gets the button only for a url that is neither empty nor the text null, case
        // ignored.
        val hasShowAll = when (item) {
            is HomeItem -> item.url.isNullOrEmpty().not() && item.url.equals("null", ignoreCase = true).not()
            is GenreRow -> true
            else -> false
        }
        if (listRowInterface != null && hasShowAll) {
            binding.btnShowAll.visibility = View.VISIBLE
            binding.btnShowAll.setOnClickListener(listRowInterface.getShowAllClickListener(item))
        } else
            binding.btnShowAll.visibility = View.GONE
    }
    /**
     * Replaced on every bind and always wraps the same list instance, so items appended by
     * loadMoreItems show up after notifyDataSetChanged.
     */
    private lateinit var adapter: CastRowAdapter
    var page = 1
    /**
     * True while a page request is in flight; the scroll listener starts no new load until a
     * callback clears it.
     */
    var isLoading = false
    /**
     * Kept so the next bind can remove this listener; without that, listeners from earlier rows
     * would pile up on the reused RecyclerView.
     */
    private var onScroll: RecyclerView.OnScrollListener? = null
    /**
     * The latest page request, cancelled when the holder is bound to another row.
     */
    private var pending: Call<*>? = null

    private var item: HomeItem? = null

    /**
     * One list per holder, cleared and refilled on each bind and grown by each loaded page.
     */
    private var list = arrayListOf<Content>()


    /**
     * Resets paging to the first page and copies the item's cards into list before building the
     * adapter.
     */
    private fun bindHome(item: HomeItem) {
        this.item = item
        page = 1
        binding.root.setBackgroundColor(item.background)
        setHeader(item.title, item.icon)
        binding.ivIcon.load(item.icon, glide)
        list.clear()
        list.addAll(item.items)
        Log.d("list_data" , Gson().toJson(item.items))
        adapter = CastRowAdapter(
            list,
            glide
        )
    }

    private fun bindGenreRow(item: GenreRow) {
        setHeader(title = item.title)
        page = 1
        list.clear()
        list.addAll(item.items)
        adapter = CastRowAdapter(
            list,
            glide
        )
    }

    private fun setHeader(
        title: String? = "",
        icon: String? = null
    ) {
        // A null or empty title hides the header.
        if (title?.isNotEmpty() == true) {
            binding.tvHeader.visibility = View.VISIBLE
            binding.tvHeader.text = title
        } else {
            binding.tvHeader.visibility = View.GONE
        }
    }

    /**
     * Lets the host supply the show-all click handler, given the bound HomeItem or GenreRow.
     */
    interface ListRowInterface {
        fun getShowAllClickListener(row: Any): View.OnClickListener
    }


     /**
      * Picks the endpoint by whether url contains episodes and sends the current page. The row is
      * marked as loading until a callback runs.
      */
     internal fun loadMoreItems(url : String?) {
        if (url.isNullOrEmpty()){
            return
        }
         if(url.contains("episodes")){
             val api = Client.getInstance(binding.root.context).api

             // Drops the first character of url, so /a/b is sent as a/b.
             val relativeUrl = url.substring(1, url.length)
             var call: Call<ContentListResponse> = api.getResultEpisodes(relativeUrl,page).also { pending = it }

             Log.i("url_data", "$url === page === $page")

             isLoading = true
             call.enqueue(object : Callback<ContentListResponse> {
                 override fun onResponse(call: Call<ContentListResponse>, response: Response<ContentListResponse>) {
                     if (response.isSuccessful) {
                         if (response.code() == 200) {
                             if (response.body() != null) {
                                 if (response.body()!!.items.isNotEmpty()) {
                                     // Appends only when the page's last title differs from the
                                     // list's last title, so a response that repeats the final
                                     // page adds nothing twice.
                                     if (list.get(list.size - 1).title != response.body()!!.items.get(response.body()!!.items.size - 1).title) {
                                         list.addAll(response.body()!!.items)
                                         adapter.notifyDataSetChanged()
                                     }
                                 }
                             }
                         }
                     } else {
                         // An error status lowers page so the same page is asked for at the next
                         // scroll; a successful but empty page keeps it raised.
                         page--
                     }
                     isLoading = false
                 }

                 override fun onFailure(call: Call<ContentListResponse>, t: Throwable) {
                     // A failed page is asked for again at the next scroll; a request cancelled
                     // by a rebind leaves the new row's page alone.
                     if (!call.isCanceled) page--
                     isLoading = false
                 }
             })
         }else {

             val api = Client.getInstance(binding.root.context).api

             val relativeUrl = url.substring(1, url.length)
             var call: Call<MovieListResponse> = api.getResultsNormal(relativeUrl, page).also { pending = it }

             Log.i("url_data", "$url === page === $page")

             isLoading = true
             call.enqueue(object : Callback<MovieListResponse> {
                 override fun onResponse(call: Call<MovieListResponse>, response: Response<MovieListResponse>) {
                     if (response.isSuccessful) {
                         if (response.code() == 200) {
                             if (response.body() != null) {
                                 if (response.body()!!.items.isNotEmpty()) {
                                     // Same duplicate check as in the episodes branch.
                                     if (list.get(list.size - 1).title != response.body()!!.items.get(response.body()!!.items.size - 1).title) {
                                         list.addAll(response.body()!!.items)
                                         adapter.notifyDataSetChanged()
                                     }
                                 }
                             }
                         }
                     } else {
                         // Same rollback as in the episodes branch, so a failed status leaves page
                         // where it was before the scroll.
                         page--
                     }
                     isLoading = false
                 }

                 override fun onFailure(call: Call<MovieListResponse>, t: Throwable) {
                     // A failed page is asked for again at the next scroll; a request cancelled
                     // by a rebind leaves the new row's page alone.
                     if (!call.isCanceled) page--
                     isLoading = false
                 }
             })

         }
    }
    /**
     * positionMap is shared by every holder, so a row's position survives being recycled into
     * another holder.
     */
    companion object {

        // Scroll position per row, keyed by the row's url or genre id
        val positionMap = HashMap<String, Int>()
    }
}
