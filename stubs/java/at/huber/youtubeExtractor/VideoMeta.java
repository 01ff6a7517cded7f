/*
 * Stand-in for at.huber.youtubeExtractor.VideoMeta of HaarigerHarald's android-youtubeExtractor (JitPack only),
 * which no registry reachable here serves. Written from its caller (details/TrailerDialogFragment.kt reads
 * mqImageUrl).
 */
package at.huber.youtubeExtractor;

/** Metadata of a YouTube video. */
public class VideoMeta {

  private static final String IMAGE_BASE_URL = "https://i.ytimg.com/vi/";

  private final String videoId;

  public VideoMeta(String videoId) {
    this.videoId = videoId;
  }

  /** The medium-quality thumbnail of the video (320x180). */
  public String getMqImageUrl() {
    return IMAGE_BASE_URL + videoId + "/mqdefault.jpg";
  }
}
