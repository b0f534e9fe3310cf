/*
 * Shows a three-column grid of loan purposes that a fragment-scoped view model supplies through a
 * flow, and moves on to the next screen once a purpose is tapped. When the view is created, it
 * records a progress step, logs analytics, clears any earlier selection and shows the toolbar. It
 * then collects the flow, and each emitted list rebuilds the texts and the adapter. A tap
 * schedules the selection and navigation after a short delay, and selectionJob drops further taps
 * while that work is pending.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.ralraro.response.loan.ValuesItem
import com.dranorex.bitloanssdk.data.source.remote.staticapi.StaticTextLookup
import app.flow.model.FlowEvent
import app.loan.ui.adapter.PurposeAdapter
import app.loan.viewmodel.SharedViewModel
import app.loan.viewmodel.ValuesListViewModel
import app.ui.binding.RecyclerListBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import legal.pdf.AnalyticsTracker
import androidx.core.view.ViewCompat

class LoanRequestPurposeFragment : Fragment() {

    /**
     * This view model is scoped to this fragment, while sharedViewModel comes from the activity,
     * so other fragments of the same activity see the same instance.
     */
    private val purposesViewModel: ValuesListViewModel by viewModels()
    private val sharedViewModel: SharedViewModel by activityViewModels()

    private lateinit var binding: RecyclerListBinding
    private lateinit var purposesAdapter: PurposeAdapter
    private lateinit var purposesLayoutManager: GridLayoutManager
    /**
     * This list is replaced on every flow emission before a new adapter is built around it.
     */
    private var valuesList = arrayListOf<ValuesItem>()
    /**
     * Holds the pending delayed selection, and it is checked to ignore taps until that selection
     * has run.
     */
    private var selectionJob: Job? = null

    private fun initRecyclerView() {
        purposesLayoutManager = GridLayoutManager(context, 3)
        purposesAdapter = PurposeAdapter(valuesList) {
            // Handle the selection after a short delay
            if (selectionJob?.isActive == true) return@PurposeAdapter
            // Returns early while an earlier job is active, so a double tap navigates only once;
            // because the job runs in the view's lifecycle scope, destroying the view during the
            // delay cancels it.
            selectionJob = viewLifecycleOwner.lifecycleScope.launch {
                delay(300)
                withContext(Dispatchers.Main) {
                    purposesViewModel.selectValue(it)
                    findNavController().navigate(LoanRequestPurposeFragmentDirections.action())

                    // Fire an analytics event
                    val params: ArrayMap<String, String> = ArrayMap()
                    // For example, a valueCode of 5 gives the value "index_5".
                    params["index"] = "index_${it.valueCode}"
                    AnalyticsTracker.trackCustomEvent(
                        Pair("loan_action", params),
                        AnalyticsTracker.AnalyticsProvider.FirebaseProvider
                    )
                }
            }
        }
        binding.itemList.adapter = purposesAdapter
        binding.itemList.layoutManager = purposesLayoutManager
        purposesAdapter.notifyDataSetChanged()
    }


    @SuppressLint("SetTextI18n")
    private fun setTexts() {
        // The texts are fetched by numeric keys from StaticTextLookup.
        binding.subtitleText.text = StaticTextLookup.getText(71)

        val titleF = StaticTextLookup.getText(72)
        val titleS = StaticTextLookup.getText(73)
        // The two title parts are shown with a blank line between them.
        binding.titleText.text = "$titleF\n\n$titleS"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sends a progress event
        sharedViewModel.recordStep(40)

        // Register a screen view
        AnalyticsTracker.trackScreen("loan_goal", requireActivity())

        // Fire an analytics event
        val params: ArrayMap<String, String> = ArrayMap()
        AnalyticsTracker.trackCustomEvent(
            Pair("loan_goal", params),
            AnalyticsTracker.AnalyticsProvider.FirebaseProvider
        )

        ViewCompat.setAccessibilityHeading(binding.subtitleText, true)
        // Clearing the selection stops a value chosen on an earlier visit from carrying over.
        purposesViewModel.selectValue(null) // Reset the purposes selection
        sharedViewModel.fireAction(FlowEvent.ToolbarVisibilitySetting(true)) // Show toolbar

        // Get values list
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // Each emission rebuilds the adapter and layout manager instead of updating the
            // existing ones.
            purposesViewModel.valuesFlow.collect {
                valuesList = it
                setTexts()
                initRecyclerView()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must be assigned here, because onViewCreated reads it and an unset lateinit
        // property would throw.
        binding = RecyclerListBinding.inflate(layoutInflater)
        return binding.root
    }

    companion object
}
