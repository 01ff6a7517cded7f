/*
 * Gson TypeToken subclass that captures SubtitleStyleData as its type argument for runtime use.
 */
package com.dorlezo.android.ui.screen.home.player;

import com.google.gson.reflect.TypeToken;
import com.dorlezo.android.data.model.SubtitleStyleData;

public final class PlayerViewSubtitleStyleType extends TypeToken<SubtitleStyleData> {
    PlayerViewSubtitleStyleType() {
    }
}
