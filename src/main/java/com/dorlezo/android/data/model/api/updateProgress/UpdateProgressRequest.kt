package com.dorlezo.android.data.model.api.updateProgress

/**
 * Progress of one movie or episode; duration and progress are in milliseconds.
 */
class UpdateProgressRequest {
    var id: Int = 0
    var type: String = ""
    var duration: Long = 0
    var episode: Int = 0
    var progress: Long = 0
}
