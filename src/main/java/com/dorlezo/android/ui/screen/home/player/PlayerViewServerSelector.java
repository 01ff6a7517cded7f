/*
 * Dialog callback for choosing a server: the chosen position indexes PlayerView's companion server
 * list, and that entry's domain is set on the player manager before the dialog closes.
 */
package com.dorlezo.android.ui.screen.home.player;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PlayerViewServerSelector extends Lambda<Unit> implements Function1<Integer, Unit> {
    final Dialog dialog;
    final PlayerView playerView;

    PlayerViewServerSelector(PlayerView playerView, Dialog dialog) {
        super(1);
        this.playerView = playerView;
        this.dialog = dialog;
    }

    public Unit invoke(Integer obj) {
        invoke(obj.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(int i) {
        Manager playerManager = this.playerView.getPlayerManager();
        if (playerManager != null) {
            // An index outside the server list throws here, before the dialog is dismissed.
            playerManager.setServer(PlayerView.Companion.getServerList().get(i).getDomain());
        }
        // Runs even when there is no manager, so the dialog still closes without a server change.
        this.dialog.dismiss();
    }
}
