/*
 * Binds ListResponse to Content so Gson sees a concrete item type.
 */
package com.dorlezo.android.data.network.response

import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.network.response.base.ListResponse

class ContentListResponse : ListResponse<Content>()
