/*
 * Lets the user pick a light, dark or system theme from a radio group and remembers the choice in
 * private shared preferences. onCreateView restores the saved button first, then attaches the
 * listener that saves each new choice and applies the matching app-wide night mode.
 */
package com.dorlezo.android.ui.screen.theme

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.dorlezo.android.R
import com.dorlezo.android.databinding.FragmentAppThemeBinding

class AppThemeFragment: Fragment() {
    private lateinit var binding: FragmentAppThemeBinding
    var isFromInit = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAppThemeBinding.inflate(inflater, container, false)

        initUI()
        // Listeners are attached after initUI, so checking the restored button does not save it
        // again or reapply the night mode.
        setupListeners()

        return binding.root
    }

    private fun initUI() {
        // A missing key yields -1, which, like any unrecognised id, falls through to checking the
        // system button.
        val sharedPref = requireActivity().getSharedPreferences(
            requireActivity().getString(R.string.app_theme_pref), Context.MODE_PRIVATE)
        // The stored value is the id of the checked radio button
        when (sharedPref.getInt("app_theme_id", -1)) {
            R.id.rb_light -> binding.rbLight.isChecked = true
            R.id.rb_dark -> binding.rbDark.isChecked = true
            R.id.rb_system -> binding.rbSystem.isChecked = true

            else -> binding.rbSystem.isChecked = true
        }
    }

    private fun setupListeners() {
        binding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val sharedPref = requireActivity().getSharedPreferences(
                requireActivity().getString(R.string.app_theme_pref), Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putInt("app_theme_id", checkedId)
            // commit writes synchronously, so the choice is stored before the night mode changes.
            editor.commit()

            // Any id outside these three leaves the current night mode unchanged.
            when (checkedId) {
                R.id.rb_system -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                R.id.rb_dark -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                R.id.rb_light -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }
    }

}
