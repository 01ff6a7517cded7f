/*
 * Applies a subtitle choice. The captured subtitle groups are searched for one whose id equals the
 * given language, and a match is recorded in Manager's companion and set on the active player as a
 * track override. With no match, or with "0:main", the saved track id and language are cleared and
 * all overrides are removed, so the player falls back to its default selection. The PlayerView
 * dialog is dismissed at the end.
 */
package com.dorlezo.android.ui.screen.home.player;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

final class PlayerViewSubtitleTrackSelector extends Lambda<Unit> implements Function2<Integer, String, Unit> {
    /**
     * Held by reference, so the list used is whatever the ref holds at invoke time, not at
     * construction.
     */
    final Ref.ObjectRef<ArrayList<Tracks.Group>> subtitleGroups;
    final PlayerView playerView;

    PlayerViewSubtitleTrackSelector(Ref.ObjectRef<ArrayList<Tracks.Group>> objectRef, PlayerView playerView) {
        super(2);
        this.subtitleGroups = objectRef;
        this.playerView = playerView;
    }

    public Unit invoke(Integer obj, String obj2) {
        invoke(obj.intValue(), obj2);
        return Unit.INSTANCE;
    }

    public final void invoke(int i, String language) {
        TrackGroup trackGroup = null;
        // The last group matching the language wins; "0:main" is never overridden
        for (Tracks.Group next : this.subtitleGroups.element) {
            if (Intrinsics.areEqual(next.getMediaTrackGroup().id, language) && !Intrinsics.areEqual(language, "0:main")) {
                trackGroup = next.getMediaTrackGroup();
                // A null id becomes empty; colons are then stripped, e.g. "1:sub" is stored as
                // "1sub".
                String id = trackGroup.id != null ? trackGroup.id : "";
                Manager.Companion.setSelectedTrackId(StringsKt.replace(id, ":", "", false));
                Manager.Companion.setSelectedLang(language);
            }
        }
        Manager playerManager = this.playerView.getPlayerManager();
        Player player = playerManager != null ? playerManager.getActivePlayer() : null;
        TrackSelectionParameters trackSelectionParameters = player != null ? player.getTrackSelectionParameters() : null;
        // Throws when there is no manager or no active player, so in that case the dialog stays
        // open.
        Intrinsics.checkNotNull(trackSelectionParameters);
        TrackSelectionParameters.Builder builder = trackSelectionParameters.buildUpon();
        if (trackGroup != null) {
            // Selects track 0 of the matched group and replaces any existing override of that
            // group's track type.
            builder.setOverrideForType(new TrackSelectionOverride(trackGroup, 0));
        } else {
            Manager.Companion.setSelectedTrackId("");
            Manager.Companion.setSelectedLang("");
            // clearOverrides drops overrides for every track type, not only subtitles.
            builder.clearOverrides();
        }
        // Manager and player are looked up again; if either is missing now, the built parameters
        // are discarded but the dialog still closes.
        Manager manager = this.playerView.getPlayerManager();
        if (manager != null) {
            Player currentPlayer = manager.getActivePlayer();
            if (currentPlayer != null) {
                currentPlayer.setTrackSelectionParameters(builder.build());
            }
        }
        this.playerView.getDialog().dismiss();
    }
}
