/*
 * Binds ListResponse to Movie so Gson sees a concrete item type.
 */
package com.dorlezo.android.data.network.response

import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.network.response.base.ListResponse

class MovieListResponse : ListResponse<Movie>()
