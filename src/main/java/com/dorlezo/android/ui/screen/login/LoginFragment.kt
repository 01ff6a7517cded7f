/*
 * Login screen that checks that both username and password are filled in. It then authenticates
 * through the view model in the fragment's lifecycle scope, and on success moves to the profile
 * screen. If the view model already reports a signed-in state when the view is set up, the
 * fragment navigates at once. The binding exists only between onCreateView and onDestroyView, and
 * any access outside that window throws.
 */
package com.dorlezo.android.ui.screen.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.dorlezo.android.R
import com.dorlezo.android.databinding.FragmentLoginBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginFragment : Fragment() {

    private val viewModel: LoginViewModel by viewModel()

    private var _binding: FragmentLoginBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupUI() {
        // Runs before the listeners are attached, but the listeners are still set afterwards, even
        // when navigation has already been requested.
        refreshViews(viewModel.isAuth)
        binding.apply {
            btnSubmit.setOnClickListener {
                preAuth()
            }
            etPassword.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    preAuth()
                }
                // Returning false leaves the action unconsumed, so the keyboard's own handling of
                // DONE still runs after preAuth.
                false
            }
            tvGetToken.paint?.isUnderlineText = true
            tvGetToken.setOnClickListener {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://streaming.example/premium.html")
                )
                ContextCompat.startActivity(requireContext(), intent, null)
            }
        }
    }

    private fun preAuth() {
        // Only null or zero-length text is refused; a value made only of spaces passes and is sent
        // as typed.
        if (binding.etUsername.text?.toString()
                .isNullOrEmpty()
        ) {
            Toast.makeText(requireActivity(), "Please enter username", Toast.LENGTH_SHORT)
                .show()
            return
        }

        if (binding.etPassword.text?.toString()
                .isNullOrEmpty()
        ) {
            Toast.makeText(requireActivity(), "Please enter password", Toast.LENGTH_SHORT)
                .show()
            return
        }
        // Both fields were checked above, so neither string passed here is empty.
        authByUsername(binding.etUsername.text.toString(), binding.etPassword.text.toString())
    }

    private fun auth(accessKey: String) {
        lifecycleScope.launch {
            val isValid = viewModel.auth(accessKey)
            if (isValid) {
                refreshViews(true)
            }
        }
    }

    private fun authByUsername(username: String, password: String) {
        lifecycleScope.launch {
            // Only a refusal of the credentials gives false; a network or server failure throws.
            val isValid = try {
                viewModel.authByUsername(username, password)
            } catch (e: Exception) {
                // The coroutine can resume after the fragment has been detached, and
                // requireActivity would then throw; the isAdded check skips the toast in that
                // case.
                if (isAdded) Toast.makeText(requireActivity(), getString(R.string.error_message), Toast.LENGTH_SHORT).show()
                return@launch
            }
            if (isValid) {
                refreshViews(true)
            } else {
                if (isAdded) {
                    Toast.makeText(
                        requireActivity(),
                        "Invalid credentials",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * A false value does nothing, so the login form stays on screen for another try.
     */
    private fun refreshViews(isAuth: Boolean) {
        if (isAuth) {
            // Pops the back stack down to home while keeping home itself, then pushes profile.
            // Single-top stops a second profile copy from being stacked if this runs twice.
            val navOptions = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(R.id.nav_home, false)
                .build()

            findNavController().navigate(R.id.nav_profile, null,  navOptions)
        }
    }
}
