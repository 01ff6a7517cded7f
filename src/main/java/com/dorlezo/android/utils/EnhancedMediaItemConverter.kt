/*
 * Converts ExoPlayer MediaItems to Cast MediaQueueItems and back, so a player can hand its queue
 * to a Cast receiver. Cast items read back are handled entirely by the wrapped default converter.
 * Outgoing items are built by the companion, which callers can use without an instance:
 * movie-typed metadata holds the title and first subtitle URI, a buffered MediaInfo is keyed by
 * the stream URI with its MIME type, and each subtitle configuration becomes a text track. The
 * companion's helpers require the item's localConfiguration to be present.
 */
package com.dorlezo.android.utils

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ext.cast.DefaultMediaItemConverter
import com.google.android.exoplayer2.ext.cast.MediaItemConverter
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaTrack

class EnhancedMediaItemConverter(private val defaultConverter: DefaultMediaItemConverter = DefaultMediaItemConverter()) : MediaItemConverter
{
    override fun toMediaItem(item: MediaQueueItem): MediaItem
    {
        return defaultConverter.toMediaItem(item)
    }

    override fun toMediaQueueItem(item: MediaItem): MediaQueueItem
    {
        return Companion.toMediaQueueItem(item)
    }

    companion object
    {
        // Track ids are list indices, so the first subtitle gets id 0; both the track name and
        // language come from the subtitle's language field.
        fun createSubtitleMediaTracks(subtitles: List<MediaItem.SubtitleConfiguration>): ArrayList<MediaTrack>
        {
            var mediaTracks = ArrayList<MediaTrack>()
            for (i in subtitles.indices)
            {
                val subtitle = subtitles[i]
                mediaTracks.add(
                    MediaTrack.Builder(i.toLong(), MediaTrack.TYPE_TEXT)
                        .setName(subtitle.language)
                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        .setContentId(subtitle.uri.toString())
                        .setLanguage(subtitle.language)
                        .build()
                )
            }
            return mediaTracks
        }

        fun toMediaQueueItem(item: MediaItem): MediaQueueItem
        {
            val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
            // A missing title becomes the text "null", because toString on a null value yields
            // that string.
            metadata.putString(MediaMetadata.KEY_TITLE, item.mediaMetadata.title.toString())
            // Throws if localConfiguration is null. The first subtitle's URI is put only when the
            // item has subtitles.
            item.localConfiguration!!.subtitles.firstOrNull()?.let { metadata.putString(MediaMetadata.KEY_SUBTITLE, it.uri.toString()) }
            // The stream URI doubles as the Cast content id; a missing MIME type likewise becomes
            // the text "null".
            val mediaInfoBuilder = MediaInfo.Builder(item.localConfiguration!!.uri.toString())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(item.localConfiguration!!.mimeType.toString())
                .setMetadata(metadata)
            // subtitleConfigurations is never null, so media tracks are always set, an empty list when
            // the item has no subtitles.
            if (item.localConfiguration!!.subtitleConfigurations != null)
                mediaInfoBuilder.setMediaTracks(createSubtitleMediaTracks(item.localConfiguration!!.subtitleConfigurations))
            // The queue item wraps only the built MediaInfo; no start position or autoplay setting
            // is given here.
            return MediaQueueItem.Builder(mediaInfoBuilder.build()).build()
        }
    }
}
