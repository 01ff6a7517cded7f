/*
 * Shows the signed-in user's profile: their email, the premium days left, a horizontally snapping
 * list of plans and a vertical list of payments. When the view is created, both lists are set up
 * empty and the view model's auth flag is checked. If the user is not signed in, the fragment
 * navigates to the login screen; otherwise it launches coroutines that load the user, plans and
 * payments. Logging out runs the same check again. The binding exists only between onCreateView
 * and onDestroyView, so every view access goes through a nullable reference.
 */
package com.dorlezo.android.ui.screen.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorlezo.android.R
import com.dorlezo.android.data.model.User
import com.dorlezo.android.data.model.api.Payment
import com.dorlezo.android.data.model.api.Plan
import com.dorlezo.android.databinding.FragmentProfileBinding
import com.dorlezo.android.ui.adapters.PaymentAdapter
import com.dorlezo.android.ui.adapters.PlanAdapter
import com.dorlezo.android.ui.screen.MainActivity
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProfileFragment : Fragment() {

    /**
     * Cleared in onDestroyView, so binding?-chained calls that run after the view is gone do
     * nothing.
     */
    private var _binding: FragmentProfileBinding? = null
    private val binding get() = _binding
    private val viewModel: LoginViewModel by viewModel()
    /**
     * fetchData clears and refills this list and listPayments in place, then notifies the adapters
     * built from them.
     */
    private val listPlans = ArrayList<Plan>()
    private val adapter = PlanAdapter(listPlans)
    private val listPayments = ArrayList<Payment>()
    private val adapterPayments = PaymentAdapter(listPayments)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding?.root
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
        setupPlans()
        setupPayments()
        checkAuthentication()
        binding?.btnLogout?.setOnClickListener {
            viewModel.logOut()
            // Re-runs the auth check straight after logOut, so that an ended session sends the
            // user to the login screen.
            checkAuthentication()
        }
        (requireActivity() as MainActivity).supportActionBar?.show()
    }

    private fun checkAuthentication() {
        if (viewModel.isAuth) {
            fetchData()
        } else {

            // Single-top avoids stacking a second login destination, and popping up to nav_home
            // (not inclusive) leaves home beneath login on the back stack.
            val options = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(R.id.nav_home, false)
                .build()

            findNavController().navigate(R.id.nav_login, null, options)
        }
    }

    private fun fetchData() {
        // The user load uses the view's lifecycle scope because it writes to the binding; the list
        // loads below use the fragment's scope and touch only the lists and adapters.
        viewLifecycleOwner.lifecycleScope.launch {
            refreshViews(viewModel.user())
        }

        lifecycleScope.launch {
            listPlans.clear()
            listPlans.addAll(viewModel.plans())
            adapter.notifyDataSetChanged()
        }

        lifecycleScope.launch {
            listPayments.clear()
            listPayments.addAll(viewModel.payments())
            adapterPayments.notifyDataSetChanged()
        }
    }

    private fun refreshViews(user: User?) {
        binding?.tvEmail?.text = user?.email ?: "User"
        // Integer division floors the result, e.g. 200000 seconds / 86400 gives 2 days; a null
        // user or null value gives 0.
        val days = (user?.howManyPremiumLeftSeconds ?: 0) / (60 * 60 * 24)
        binding?.tvDaysLeft?.text = "$days days left"
    }

    private fun setupPlans() {
        binding?.recyclerView?.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.HORIZONTAL,
            false
        )

        // Makes each fling settle on a single plan card.
        PagerSnapHelper().attachToRecyclerView(binding?.recyclerView)

        binding?.recyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()

        (binding?.recyclerView?.layoutManager)?.scrollToPosition(Int.MAX_VALUE / 2)

        binding?.recyclerView?.apply {
            binding?.recyclerIndicator?.attachToRecyclerView(this)
        }

    }

    private fun setupPayments() {
        binding?.recyclerViewPayments?.layoutManager = LinearLayoutManager(requireContext())

        // Draws a divider between payment rows.
        val deco = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)

        binding?.recyclerViewPayments?.addItemDecoration(deco)

        binding?.recyclerViewPayments?.adapter = adapterPayments
        adapterPayments.notifyDataSetChanged()
    }


}
