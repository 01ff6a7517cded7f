/*
 * Stand-in for com.google.android.exoplayer2.ext.cast.MediaItemConverter of ExoPlayer's Cast extension
 * (com.google.android.exoplayer:extension-cast), which no registry reachable here serves.
 * Written from its callers (utils/EnhancedMediaItemConverter.kt).
 */
package com.google.android.exoplayer2.ext.cast;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.gms.cast.MediaQueueItem;

/** Converts between ExoPlayer's {@link MediaItem} and the Cast SDK's {@link MediaQueueItem}. */
public interface MediaItemConverter {

  /** Returns the {@link MediaItem} that the given queue item describes. */
  MediaItem toMediaItem(MediaQueueItem mediaQueueItem);

  /** Returns a {@link MediaQueueItem} that a Cast receiver can play for the given item. */
  MediaQueueItem toMediaQueueItem(MediaItem mediaItem);
}
