/*
 * Stand-in for at.huber.youtubeExtractor.YtFile of HaarigerHarald's android-youtubeExtractor (JitPack only),
 * which no registry reachable here serves. Written from its caller (details/TrailerDialogFragment.kt reads url).
 */
package at.huber.youtubeExtractor;

/** One stream of a YouTube video. */
public class YtFile {

  private final String url;

  public YtFile(String url) {
    this.url = url;
  }

  /** The URL of the stream. */
  public String getUrl() {
    return url;
  }
}
