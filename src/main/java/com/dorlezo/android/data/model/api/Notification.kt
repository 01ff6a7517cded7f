/*
 * Holds a notification read by Gson; priority and type are typed Any, so their runtime type
 * depends on the JSON that is received.
 */
package com.dorlezo.android.data.model.api

import com.google.gson.annotations.SerializedName

class Notification (
@SerializedName("content") val content: String = "" ,
@SerializedName("date_end") val dateEnd: String = "" ,
@SerializedName("date_start") val dateStart: String = "" ,
@SerializedName("id") val id: Int = 0 ,
@SerializedName("is_active") val isActive: Int = 0 ,
@SerializedName("priority") val priority: Any = Any() ,
@SerializedName("title") val title: String = "" ,
@SerializedName("type") val type: Any = Any()
)
