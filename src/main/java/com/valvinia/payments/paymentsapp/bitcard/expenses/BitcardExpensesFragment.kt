/*
 * Shows a card's spending: the current month's amount in a header, earlier months as a horizontal
 * column chart, and the monthly average as text and as a dashed line over the chart. The screen
 * starts in a loading state. Binding the step subscribes to the view model's expenses and error
 * LiveData. Each expenses value is stored in the fields, then the chart and summary are bound from
 * those fields, and loading ends. An error state shows a dialog whose action exits the flow.
 */
package com.valvinia.payments.paymentsapp.bitcard.expenses

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import com.airbnb.lottie.LottieAnimationView
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.ui.FontHelper
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.adapters.ColumnChartAdapter
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.expenses.model.ExpenseItem
import com.valvinia.payments.paymentsapp.expenses.model.ExpensesDetails
import com.valvinia.payments.paymentsapp.expenses.model.ExpensesState
import com.valvinia.payments.paymentsapp.expenses.repository.ExpensesRepositoryImpl
import com.valvinia.payments.paymentsapp.expenses.viewmodel.ExpensesViewModel
import com.valvinia.payments.paymentsapp.expenses.viewmodel.ExpensesViewModelFactory
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import java.math.BigDecimal

class BitcardExpensesFragment : FrameFlowFragment() {
    /**
     * Created lazily on first access and scoped to this fragment; the factory hands the view model
     * a new repository instance.
     */
    private val viewModel: ExpensesViewModel by viewModels { ExpensesViewModelFactory(ExpensesRepositoryImpl()) }
    /**
     * Stays null until data arrives; while null, no dashed line is placed and the average text
     * gets a null amount.
     */
    private var monthlyAverage: Float? = null
    private var currentMonthExpense: ExpenseItem? = null
    /**
     * Set only in onExpensesChanged, which runs before bindDiagram; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var previousExpenses: ArrayList<ExpenseItem>
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bitcard_expenses, container, false)

    override fun getDefaultBackground(): Int = R.drawable.activity_home_gradient_alpha

    override fun onContentViewReady(view: View) {
        // Joins a fixed string resource with the card suffix held in StaticFileStore.
        rootView.findViewById<BnhpTextView>(R.id.bitcard_expenses_logo_subHeader).text =
            getString(R.string.bitcard_expenses_card_suffix) + StaticFileStore.agreementDetails.bitcardSuffix
        rootView.findViewById<ImageButton>(R.id.bitcard_expenses_close_btn).setOnClickListener {
            closeScreen(
                it
            )
        }
    }

    private fun closeScreen(view: View) {
        // Leaves with EXIT and no payload; the clicked view is not used.
        submitResult(NavigationAction.EXIT, null)
    }

    override fun onRootViewReady(fragmentView: View) {
        // Loading is set as soon as the root view exists, before any observer is attached, so the
        // header and chart stay hidden until data is bound.
        setLoading(true)
    }

    override fun onBindStep(fragmentView: View, data: Any?) {
        // Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        // LiveData hands over its latest value when an observer becomes active.
        observeExpenses()
        observeErrors()
    }

    private fun observeExpenses() {
        viewModel.getExpensesLiveData().observe(viewLifecycleOwner) {
            onExpensesChanged(it)
        }
    }

    private fun onExpensesChanged(it: ExpensesDetails) {
        // The fields are filled first because bindDiagram and bindExpenseSummary read them rather
        // than the argument; setLoading(false) comes last so views appear already filled.
        currentMonthExpense = it.currentExpense
        previousExpenses = it.previousExpenses
        monthlyAverage = it.averageMonthlyExpense
        bindDiagram()
        bindExpenseSummary()
        setLoading(false)
    }

    private fun observeErrors() {
        viewModel.getErrorLiveData().observe(viewLifecycleOwner) {
            onErrorReceived(it)
        }
    }

    private fun onErrorReceived(it: ExpensesState?) {
        // A null state is ignored. ExpensesError supplies its own errorInfo, and any other state
        // falls back to a DefaultRestError.
        it?.let {
            ErrorHandler.showError(
                requireContext(),
                if (it is ExpensesState.ExpensesError) it.errorInfo else DefaultRestError(),
                NamedRunnable {
                    closeAfterError()
                }
            )
        }
    }

    private fun closeAfterError() {
        // Ends the hosting flow and also submits EXIT as this step's result.
        flowActivity.exitFlow(NavigationAction.EXIT)
        submitResult(NavigationAction.EXIT, null)
    }

    /**
     * Column heights are scaled against the frame's height, so the frame must be measured first.
     * If it is laid out with no layout pending, binding happens now; otherwise it waits for the
     * next layout pass.
     */
    private fun bindDiagram() {
        val recyclerView: RecyclerView =
            rootView.findViewById(R.id.bitcard_expenses_frame_diagram_recyclerview)
        val frame: ConstraintLayout = rootView.findViewById(R.id.bitcard_expenses_frame)
        if (ViewCompat.isLaidOut(frame) && !frame.isLayoutRequested) {
            // The frame's pixel height is given to the adapter as the full scale for the columns.
            val force = frame.height
            val adapter = previousExpenses.toList().let { list ->
                ColumnChartAdapter(force, list)
            }
            recyclerView.layoutManager = LinearLayoutManager(
                recyclerView.context,
                RecyclerView.HORIZONTAL,
                false
            )
            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(DiagramSpacingDecoration())
            // The line is lifted by the bar height of the average so it sits level with the top of
            // an average-sized column. For example, a bottom margin of 16 and a computed bar
            // height of 120 give 136.
            monthlyAverage?.let {
                val dashedLineImage=rootView.findViewById<ImageView>(R.id.bitcard_expenses_dashed_line)
                val layoutParams=dashedLineImage.layoutParams as MarginLayoutParams
                layoutParams.apply {
                    bottomMargin=((dashedLineImage.layoutParams as? MarginLayoutParams)?.bottomMargin?:0)+adapter.calculateBarHeight(it)
                }
                // A zero average hides the line but keeps its space in the layout.
                dashedLineImage.visibility=
                    if(it==0f)View.INVISIBLE else View.VISIBLE
            }
        } else {
            frame.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so the deferred binding runs for one
                    // layout only.
                    v.removeOnLayoutChangeListener(this)
                    val force = frame.height
                    val adapter = previousExpenses.toList().let { list ->
                        ColumnChartAdapter(force, list)
                    }
                    recyclerView.layoutManager = LinearLayoutManager(
                        recyclerView.context,
                        RecyclerView.HORIZONTAL,
                        false
                    )
                    recyclerView.adapter = adapter
                    recyclerView.addItemDecoration(DiagramSpacingDecoration())
                    monthlyAverage?.let {
                        val dashedLineImage=rootView.findViewById<ImageView>(R.id.bitcard_expenses_dashed_line)
                        val layoutParams=dashedLineImage.layoutParams as MarginLayoutParams
                        layoutParams.apply {
                            bottomMargin=((dashedLineImage.layoutParams as? MarginLayoutParams)?.bottomMargin?:0)+adapter.calculateBarHeight(it)
                        }
                        dashedLineImage.visibility=if(it==0f)View.INVISIBLE else View.VISIBLE
                    }
                }
            })
        }

    }

    /**
     * With true, the header and chart are hidden and both average texts enter their loading state.
     * With false, these are reversed and the Lottie animation is stopped and removed from layout.
     * The Lottie view is left untouched when the argument is true.
     */
    private fun setLoading(setLazy: Boolean) {
        rootView.findViewById<BnhpTextView>(R.id.bitcard_expenses_header).visibility =
            if (setLazy) View.INVISIBLE else View.VISIBLE
        rootView.findViewById<BnhpTextView>(R.id.bitcard_expenses_frame_monthly_average_text)
            .setLoading(setLazy)
        rootView.findViewById<BnhpTextView>(R.id.bitcard_expenses_frame_monthly_average)
            .setLoading(setLazy)
        rootView.findViewById<RecyclerView>(R.id.bitcard_expenses_frame_diagram_recyclerview).visibility =
            if (setLazy) View.INVISIBLE else View.VISIBLE
        rootView.findViewById<LottieAnimationView>(R.id.columnDiagramLottie).apply {
            if (!setLazy) {
                cancelAnimation()
                visibility = View.GONE
            }
        }
    }

    private fun bindExpenseSummary() {
        val expenseHeader: TextView = rootView.findViewById(R.id.bitcard_expenses_header)
        val mainIndicator: TextView = rootView.findViewById(R.id.bitcard_expenses_current_month_expense)
        // Without a current month, the header keeps its existing text and the main amount is not
        // made visible.
        if(currentMonthExpense!=null) {
            // The header text holds a "$" placeholder for the month's date
            expenseHeader.text = getString(R.string.bitcard_expenses_current_expense_header)
                .replace("$", DateFormatter.convertDate(currentMonthExpense!!.month,"yyyy-MM-dd'T'HH:mm:ss","dd.MM"))
            expenseHeader.textSize = 20.0f
            FontHelper.applyTypeface(expenseHeader, "branotecBitMedium.ttf", expenseHeader.context)
            // The currency symbol is prefixed to the formatted amount.
            mainIndicator.text = getString(R.string.nis_symbol) + TextFormatter.formatDecimal(currentMonthExpense!!.amount)
            mainIndicator.visibility = View.VISIBLE

        }
        rootView.findViewById<BnhpTextView>(R.id.bitcard_expenses_frame_monthly_average).text =
            getString(R.string.nis_symbol) + TextFormatter.formatDecimal(monthlyAverage?.let { BigDecimal(it.toString()) })
    }

    /**
     * Makes adjacent chart columns overlap by giving them a negative right offset.
     */
    class DiagramSpacingDecoration : ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // For a view being removed this can be NO_POSITION (-1), which never equals the last
            // index, so such a view still gets the offset.
            val position = parent.getChildAdapterPosition(view)
            // Every column but the last overlaps the next one by 45dp
            if (position != parent.adapter!!.itemCount - 1) {
                // The 45dp is converted to pixels for the screen density; at density 2 it is 90px.
                outRect.right -= DisplayUtils.dpToPx(45f, parent.context).toInt()
            }
        }
    }

    companion object Factory{
        /**
         * Returns a new instance with no arguments.
         */
        fun create()= BitcardExpensesFragment()
    }
}
