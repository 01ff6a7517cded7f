/*
 * Stand-in for com.google.android.exoplayer2.ext.cast.CastPlayer of ExoPlayer's Cast extension
 * (com.google.android.exoplayer:extension-cast 2.19), which no registry reachable here serves.
 * Written from its callers (Manager.kt: CastPlayer(CastContext), addListener, setSessionAvailabilityListener,
 * isCastSessionAvailable, stop, pause, clearMediaItems, clearVideoSurface, release; StyledPlayerControlView reads it
 * as a Player). Built on the served ExoPlayer 2.19.1 SimpleBasePlayer and the Cast framework 21.2.0: it follows the
 * CastContext's sessions, shows the receiver's media status as player state, and sends play / pause / seek / stop to
 * the session's RemoteMediaClient. Without a current CastSession it reports no session and stays idle.
 */
package com.google.android.exoplayer2.ext.cast;

import android.os.Looper;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

/** A {@link Player} that plays on a Cast receiver through the current {@link CastSession} of a {@link CastContext}. */
public final class CastPlayer extends SimpleBasePlayer {

  /**
   * These are the only commands offered with a session: nothing here sets, edits or moves through
   * a queue, or changes repeat mode or speed, all of which ExoPlayer's CastPlayer supports.
   */
  private static final Commands SESSION_COMMANDS = new Commands.Builder()
      .addAll(
          COMMAND_PLAY_PAUSE,
          COMMAND_PREPARE,
          COMMAND_STOP,
          COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM,
          COMMAND_SEEK_BACK,
          COMMAND_SEEK_FORWARD,
          COMMAND_GET_CURRENT_MEDIA_ITEM,
          COMMAND_GET_TIMELINE,
          COMMAND_GET_MEDIA_ITEMS_METADATA,
          COMMAND_RELEASE)
      .build();
  private static final Commands NO_SESSION_COMMANDS = new Commands.Builder().add(COMMAND_RELEASE).build();

  private final SessionManager sessionManager;
  private final SessionManagerListener<CastSession> sessionListener = new SessionListener();
  private final RemoteMediaClient.Callback statusCallback = new RemoteMediaClient.Callback() {
    @Override
    public void onStatusUpdated() {
      invalidateState();
    }
  };

  @Nullable private RemoteMediaClient remoteMediaClient;
  @Nullable private SessionAvailabilityListener sessionAvailabilityListener;

  public CastPlayer(CastContext castContext) {
    super(Looper.getMainLooper());
    sessionManager = castContext.getSessionManager();
    sessionManager.addSessionManagerListener(sessionListener, CastSession.class);
    CastSession session = sessionManager.getCurrentCastSession();
    remoteMediaClient = session != null ? session.getRemoteMediaClient() : null;
    if (remoteMediaClient != null) {
      remoteMediaClient.registerCallback(statusCallback);
    }
  }

  /** Whether a Cast session is available, i.e. the CastContext has a current CastSession with a media client. */
  public boolean isCastSessionAvailable() {
    return remoteMediaClient != null;
  }

  /** Sets the listener told when a Cast session becomes available or unavailable; null removes it. */
  public void setSessionAvailabilityListener(@Nullable SessionAvailabilityListener listener) {
    sessionAvailabilityListener = listener;
  }

  @Override
  protected State getState() {
    State.Builder state = new State.Builder()
        .setAvailableCommands(remoteMediaClient != null ? SESSION_COMMANDS : NO_SESSION_COMMANDS);
    RemoteMediaClient client = remoteMediaClient;
    MediaStatus status = client != null ? client.getMediaStatus() : null;
    MediaInfo mediaInfo = status != null ? status.getMediaInfo() : null;
    if (client == null || status == null || mediaInfo == null) {
      return state.setPlaybackState(STATE_IDLE).build();
    }
    int playerState = status.getPlayerState();
    int playbackState;
    switch (playerState) {
      case MediaStatus.PLAYER_STATE_BUFFERING:
      case MediaStatus.PLAYER_STATE_LOADING:
        playbackState = STATE_BUFFERING;
        break;
      case MediaStatus.PLAYER_STATE_PLAYING:
      case MediaStatus.PLAYER_STATE_PAUSED:
        playbackState = STATE_READY;
        break;
      default:
        playbackState =
            status.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED ? STATE_ENDED : STATE_IDLE;
    }
    boolean playWhenReady = playerState == MediaStatus.PLAYER_STATE_PLAYING
        || playerState == MediaStatus.PLAYER_STATE_BUFFERING
        || playerState == MediaStatus.PLAYER_STATE_LOADING;
    long durationMs = client.getStreamDuration();
    MediaItemData item = new MediaItemData.Builder(mediaInfo.getContentId())
        .setMediaItem(toMediaItem(mediaInfo))
        .setDurationUs(durationMs > 0 ? durationMs * 1000 : C.TIME_UNSET)
        .setIsSeekable(durationMs > 0)
        .build();
    // The playlist is the one item that the receiver is playing now, so the timeline always has a
    // single entry, whereas ExoPlayer's CastPlayer builds its timeline from the receiver's whole
    // queue.
    return state
        .setPlaylist(ImmutableList.of(item))
        .setCurrentMediaItemIndex(0)
        .setPlaybackState(playbackState)
        .setPlayWhenReady(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_REMOTE)
        .setContentPositionMs(client::getApproximateStreamPosition)
        .build();
  }

  @Override
  protected ListenableFuture<?> handleSetPlayWhenReady(boolean playWhenReady) {
    return whenDone(playWhenReady ? remoteMediaClient.play() : remoteMediaClient.pause());
  }

  @Override
  protected ListenableFuture<?> handlePrepare() {
    // The receiver loads what it is given by itself: nothing to prepare.
    return Futures.immediateVoidFuture();
  }

  @Override
  protected ListenableFuture<?> handleStop() {
    return whenDone(remoteMediaClient.stop());
  }

  @Override
  protected ListenableFuture<?> handleSeek(int mediaItemIndex, long positionMs, int seekCommand) {
    // mediaItemIndex is ignored, so a seek only moves within the current item; ExoPlayer's
    // CastPlayer can also jump to another item of the receiver's queue.
    long position = positionMs == C.TIME_UNSET ? 0 : positionMs;
    return whenDone(remoteMediaClient.seek(new MediaSeekOptions.Builder().setPosition(position).build()));
  }

  @Override
  protected ListenableFuture<?> handleRelease() {
    sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
    if (remoteMediaClient != null) {
      remoteMediaClient.unregisterCallback(statusCallback);
    }
    return Futures.immediateVoidFuture();
  }

  private void setRemoteMediaClient(@Nullable RemoteMediaClient client) {
    if (remoteMediaClient == client) {
      return;
    }
    if (remoteMediaClient != null) {
      remoteMediaClient.unregisterCallback(statusCallback);
    }
    remoteMediaClient = client;
    if (client != null) {
      client.registerCallback(statusCallback);
    }
    invalidateState();
    if (sessionAvailabilityListener != null) {
      if (client != null) {
        sessionAvailabilityListener.onCastSessionAvailable();
      } else {
        sessionAvailabilityListener.onCastSessionUnavailable();
      }
    }
  }

  /** A future that completes when the receiver has answered the request. */
  private static ListenableFuture<?> whenDone(PendingResult<RemoteMediaClient.MediaChannelResult> request) {
    SettableFuture<Void> done = SettableFuture.create();
    request.setResultCallback(result -> done.set(null));
    return done;
  }

  private static MediaItem toMediaItem(MediaInfo mediaInfo) {
    com.google.android.exoplayer2.MediaMetadata.Builder metadata =
        new com.google.android.exoplayer2.MediaMetadata.Builder();
    MediaMetadata castMetadata = mediaInfo.getMetadata();
    if (castMetadata != null) {
      metadata.setTitle(castMetadata.getString(MediaMetadata.KEY_TITLE));
      metadata.setSubtitle(castMetadata.getString(MediaMetadata.KEY_SUBTITLE));
    }
    String uri = mediaInfo.getContentUrl() != null ? mediaInfo.getContentUrl() : mediaInfo.getContentId();
    return new MediaItem.Builder()
        .setMediaId(mediaInfo.getContentId())
        .setUri(uri)
        .setMimeType(mediaInfo.getContentType())
        .setMediaMetadata(metadata.build())
        .build();
  }

  private final class SessionListener implements SessionManagerListener<CastSession> {
    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
      setRemoteMediaClient(session.getRemoteMediaClient());
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
      setRemoteMediaClient(session.getRemoteMediaClient());
    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
      setRemoteMediaClient(null);
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
      setRemoteMediaClient(null);
    }

    @Override
    public void onSessionStarting(CastSession session) {}

    @Override
    public void onSessionStartFailed(CastSession session, int error) {}

    @Override
    public void onSessionEnding(CastSession session) {}

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {}

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {}
  }
}
