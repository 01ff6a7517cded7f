/*
 * Shows the signed-in user's watch history as a list that loads more pages as the user scrolls.
 * onCreateView binds the adapter to the shared watchHistoryItems list, resets the paging fields
 * and requests the first page. The scroll listener calls loadMoreData when the end of the list is
 * visible and more pages remain, and loadMoreData asks getData for the next page. Each successful
 * response adds its items to the list and updates currentPage and totalPages from the server's
 * meta. Both callbacks clear isLoadingMore so that paging can continue.
 */
package com.dorlezo.android.ui.screen.history

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.watchHistory.list.Item
import com.dorlezo.android.data.model.api.watchHistory.list.WatchHistoryResponse
import com.dorlezo.android.data.network.Api
import com.dorlezo.android.databinding.FragmentHistoryBinding
import com.dorlezo.android.ui.adapters.WatchHistoryRowAdapter
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response as RetrofitResponse
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HistoryFragment : Fragment() {
    private lateinit var binding: FragmentHistoryBinding
    /**
     * Set from the server's reply, not from the page that was requested.
     */
    private var currentPage = 1
    /**
     * Stays 1 until the first reply arrives, so scrolling cannot start paging before the first
     * page loads.
     */
    private var totalPages = 1
    /**
     * True while a next-page request is running, which stops scroll events from sending the same
     * request twice.
     */
    private var isLoadingMore = false
    private lateinit var watchHistoryAdapter: WatchHistoryRowAdapter
    /**
     * The adapter holds this same list, so adding items and notifying the adapter is enough to
     * update the rows.
     */
    private val watchHistoryItems = mutableListOf<Item>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentHistoryBinding.inflate(inflater, container, false)

        watchHistoryAdapter = WatchHistoryRowAdapter(watchHistoryItems, requireActivity())
        binding.rv.adapter = watchHistoryAdapter
        binding.rv.layoutManager = LinearLayoutManager(requireActivity())
        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = binding.rv.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                if (!isLoadingMore && currentPage < totalPages) {
                    // Fires when the last row is on screen, e.g. 4 visible rows starting at
                    // position 6 with 10 items: 4 + 6 = 10 >= 10.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        loadMoreData()
                    }
                }
            }
        })
        // The fragment instance can outlive its view on the back stack, so the fields are reset
        // here to keep old items from being shown twice when the view is rebuilt.
        currentPage = 1
        totalPages = 1
        isLoadingMore = false
        watchHistoryItems.clear()
        watchHistoryAdapter.notifyDataSetChanged()
        getData()

        // Back press pops the navigation back stack
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().findNavController(R.id.nav_host_fragment).popBackStack()
            }})

        return binding.root
    }

    /**
     * Builds a new client and Retrofit instance on each call and reads the saved token at that
     * moment.
     */
    private fun getData(page: Int = currentPage) {
        binding.progressBar.visibility = VISIBLE
        // Saved auth token, sent as a bearer token with the request
        val authToken = requireActivity().getSharedPreferences(getString(R.string.app_settings), Context.MODE_PRIVATE).getString("access_token", "") ?: ""
        // The interceptor adds the Authorization header to every request this client sends.
        val client = OkHttpClient.Builder().addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val original = chain.request()
                val request: Request = original.newBuilder()
                    .addHeader("Authorization", "Bearer $authToken")
                    .build()
                return chain.proceed(request)
            }
        }).build()
        val retrofit = Retrofit.Builder()
            .baseUrl("https://backend.example/v2/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()

        val apiService = retrofit.create(Api::class.java)
        apiService.getWatchHistoryList(page).enqueue(object : Callback<WatchHistoryResponse> {
                override fun onResponse(call: Call<WatchHistoryResponse>, response: RetrofitResponse<WatchHistoryResponse>) {
                    binding.progressBar.visibility = GONE
                    isLoadingMore = false
                    // A reply with no items changes no paging state or rows and is only logged.
                    if (response.isSuccessful && response.code() == 200 && response.body() != null && !response.body()!!.items.isEmpty()) {
                        currentPage = response.body()!!.meta.currentPage
                        // If pageCount is not positive, it is worked out with integer division,
                        // e.g. totalCount 45 and perPage 10 give 45 / 10 + 1 = 5.
                        totalPages = if (response.body()!!.meta.pageCount > 0) response.body()!!.meta.pageCount else (response.body()!!.meta.totalCount / response.body()!!.meta.perPage+1)
                        // Add the new data to the data source
                        watchHistoryItems.addAll(response.body()!!.items)
                        binding.rv.adapter!!.notifyDataSetChanged()
                    } else {
                        Log.e("HistoryFragment", "API call failed with code: ${response.code()}")
                    }
                }

                // Clearing the flag here lets a later scroll try the same page again.
                override fun onFailure(call: Call<WatchHistoryResponse>, t: Throwable) {
                    binding.progressBar.visibility = GONE
                    isLoadingMore = false
                    Log.e("HistoryFragment", "API call failed", t)
                }
            })
    }

    private fun loadMoreData() {
        // Set before the request starts, so scroll events that arrive before the reply skip
        // loading.
        isLoadingMore = true
        getData(currentPage + 1)
    }
}
