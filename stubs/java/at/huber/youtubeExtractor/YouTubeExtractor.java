/*
 * Stand-in for at.huber.youtubeExtractor.YouTubeExtractor of HaarigerHarald's android-youtubeExtractor
 * (JitPack only), which no registry reachable here serves. Written from its caller
 * (details/TrailerDialogFragment.kt: subclass YTExtractor(context) overriding onExtractionComplete).
 * YouTube cannot be reached from here, so an extraction finds nothing: extract() reports
 * onExtractionComplete(null, null) asynchronously on the main thread, as the library does when it finds no streams.
 */
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public abstract class YouTubeExtractor {

  public YouTubeExtractor(Context con) {
  }

  /** Starts the extraction of the streams of the given YouTube link; the result comes to onExtractionComplete. */
  public void extract(String youtubeLink) {
    new Handler(Looper.getMainLooper()).post(() -> onExtractionComplete(null, null));
  }

  /**
   * Called on the main thread when the extraction is done.
   *
   * @param ytFiles the streams found, keyed by YouTube's itag, or null when none was found
   * @param videoMeta the video's metadata, or null when none was found
   */
  protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);
}
