/*
 * Hosts the fullscreen player layout through view binding, locked to landscape in either direction
 * by the sensor.
 */
package com.dorlezo.android.ui.screen.home.player

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dorlezo.android.databinding.ActivityFullscreenPlayerBinding

class FullscreenPlayerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFullscreenPlayerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        super.onCreate(savedInstanceState)
        // The binding is lateinit and only usable once onCreate has run.
        binding = ActivityFullscreenPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
