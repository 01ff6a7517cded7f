/*
 * Stand-in for com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener of ExoPlayer's Cast extension
 * (com.google.android.exoplayer:extension-cast), which no registry reachable here serves.
 * Written from its callers (Manager.kt).
 */
package com.google.android.exoplayer2.ext.cast;

/** Told by {@link CastPlayer} when a Cast session becomes available or goes away. */
public interface SessionAvailabilityListener {

  /** A Cast session has become available: the CastPlayer can play on the receiver. */
  void onCastSessionAvailable();

  /** The Cast session has ended or was suspended. */
  void onCastSessionUnavailable();
}
