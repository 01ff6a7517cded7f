/*
 * Dexter callback for several permissions that opens the subtitle picker on the PlayerView once
 * every requested permission is granted.
 */
package com.dorlezo.android.ui.screen.home.player;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public final class PlayerViewSubtitlePermissionListener implements MultiplePermissionsListener {
    final PlayerView playerView;

    PlayerViewSubtitlePermissionListener(PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override // com.karumi.dexter.listener.multi.MultiplePermissionsListener
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken permissionToken) {
        if (permissionToken != null) {
            // Continues the request at once without showing any rationale; a null token is simply
            // ignored.
            permissionToken.continuePermissionRequest();
        }
    }

    @Override // com.karumi.dexter.listener.multi.MultiplePermissionsListener
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // If any permission is denied nothing happens here: pickSubtitle is not called and no
        // message is shown.
        if (report.areAllPermissionsGranted()) {
            this.playerView.pickSubtitle();
        }
    }
}
