/*
 * Seek-bar listener for subtitle size. While the thumb moves, it only mirrors the number into a
 * text view. When the touch ends, the final value is written as the font size into the companion's
 * shared style data and into the player manager.
 */
package com.dorlezo.android.ui.screen.home.player;

import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlezo.android.data.model.SubtitleStyleData;

public final class PlayerViewSubtitleSizeListener implements SeekBar.OnSeekBarChangeListener {
    final TextView progressText;
    final PlayerView playerView;

    PlayerViewSubtitleSizeListener(TextView progressText, PlayerView playerView) {
        this.progressText = progressText;
        this.playerView = playerView;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so changes made in code also update this text.
        this.progressText.setText(String.valueOf(progress));
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seek) {
        // Font size is applied only here, once per gesture; the style data and the manager are
        // each skipped independently when null.
        SubtitleStyleData subtitleStyleData = PlayerView.Companion.getSubtitleStyleData();
        if (subtitleStyleData != null) {
            subtitleStyleData.setFontSize(seek.getProgress());
        }
        Manager playerManager = this.playerView.getPlayerManager();
        if (playerManager != null) {
            playerManager.setFontSize(seek.getProgress());
        }
    }
}
