/*
 * Stand-in for com.google.android.exoplayer2.ext.cast.DefaultMediaItemConverter of ExoPlayer's Cast extension
 * (com.google.android.exoplayer:extension-cast), which no registry reachable here serves.
 * Written from its callers (utils/EnhancedMediaItemConverter.kt, and the "mediaItem" custom data that Manager.kt
 * sends with its loads: {"mediaItem": {"uri", "mediaId", "mimeType"}}).
 */
package com.google.android.exoplayer2.ext.cast;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the {@link MediaItem} in the custom data of the {@link MediaInfo} (key "mediaItem"), so that an item sent to
 * the receiver can be read back, and puts the title and subtitle into the Cast metadata.
 */
public final class DefaultMediaItemConverter implements MediaItemConverter {

  private static final String KEY_MEDIA_ITEM = "mediaItem";
  private static final String KEY_URI = "uri";
  private static final String KEY_MEDIA_ID = "mediaId";
  private static final String KEY_MIME_TYPE = "mimeType";
  private static final String KEY_TITLE = "title";

  @Override
  public MediaItem toMediaItem(MediaQueueItem mediaQueueItem) {
    MediaInfo mediaInfo = mediaQueueItem.getMedia();
    JSONObject customData = mediaInfo.getCustomData();
    try {
      JSONObject item = customData.getJSONObject(KEY_MEDIA_ITEM);
      com.google.android.exoplayer2.MediaMetadata.Builder metadata =
          new com.google.android.exoplayer2.MediaMetadata.Builder();
      MediaMetadata castMetadata = mediaInfo.getMetadata();
      if (castMetadata != null) {
        metadata.setTitle(castMetadata.getString(MediaMetadata.KEY_TITLE));
        metadata.setSubtitle(castMetadata.getString(MediaMetadata.KEY_SUBTITLE));
      } else if (item.has(KEY_TITLE)) {
        metadata.setTitle(item.getString(KEY_TITLE));
      }
      MediaItem.Builder builder = new MediaItem.Builder()
          .setUri(item.getString(KEY_URI))
          .setMediaMetadata(metadata.build());
      if (item.has(KEY_MEDIA_ID)) {
        builder.setMediaId(item.getString(KEY_MEDIA_ID));
      }
      if (item.has(KEY_MIME_TYPE)) {
        builder.setMimeType(item.getString(KEY_MIME_TYPE));
      }
      return builder.build();
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public MediaQueueItem toMediaQueueItem(MediaItem mediaItem) {
    MediaItem.LocalConfiguration localConfiguration = mediaItem.localConfiguration;
    if (localConfiguration == null || localConfiguration.mimeType == null) {
      throw new IllegalArgumentException("The item needs a URI and a MIME type to be cast");
    }
    MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
    if (mediaItem.mediaMetadata.title != null) {
      metadata.putString(MediaMetadata.KEY_TITLE, mediaItem.mediaMetadata.title.toString());
    }
    if (mediaItem.mediaMetadata.subtitle != null) {
      metadata.putString(MediaMetadata.KEY_SUBTITLE, mediaItem.mediaMetadata.subtitle.toString());
    }
    // Only uri, mediaId, mimeType and a flat title go into the custom data, and the stream type is
    // always buffered; ExoPlayer's converter nests the metadata and also keeps the item's DRM
    // configuration, which is lost here.
    JSONObject item = new JSONObject();
    try {
      item.put(KEY_URI, localConfiguration.uri.toString());
      item.put(KEY_MEDIA_ID, mediaItem.mediaId);
      item.put(KEY_MIME_TYPE, localConfiguration.mimeType);
      if (mediaItem.mediaMetadata.title != null) {
        item.put(KEY_TITLE, mediaItem.mediaMetadata.title.toString());
      }
      MediaInfo mediaInfo = new MediaInfo.Builder(localConfiguration.uri.toString())
          .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
          .setContentType(localConfiguration.mimeType)
          .setMetadata(metadata)
          .setCustomData(new JSONObject().put(KEY_MEDIA_ITEM, item))
          .build();
      return new MediaQueueItem.Builder(mediaInfo).build();
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }
}
