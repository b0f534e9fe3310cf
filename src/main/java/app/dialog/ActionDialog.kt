/*
 * Shows a modal dialog built from a layout the caller supplies, filling in its icon, title,
 * message, footer and a row of buttons when the dialog is created. Callers configure it through
 * ActionDialogBuilder, whose build picks a constructor; each constructor stores the values through
 * initialize. onCreate then runs bindViews on the stored layout and sets the result as the content
 * view. Each inflated button carries its list index as a tag, so one shared click listener can
 * find the matching DialogButton and pass that index to it. The close button runs the optional
 * positive action before dismissing.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ResourceIds
import app.ResourceStrings
import app.ResourceStyles
import app.analytics.TextStyler
import java.lang.ref.WeakReference

class ActionDialog : Dialog, DialogInterface {

    /**
     * Copy of the value passed to Dialog.setCancelable, kept so isCancelable can report it.
     */
    private var cancelable: Boolean = false

    /**
     * Drawable resource for the icon view; 0 leaves the layout's own image in place.
     */
    private var iconResId: Int = 0
    private var title: String? = null
    private var message: String? = null
    private var subtitle: String? = null
    private var footer: String? = null

    /**
     * Run by the close button just before the dialog dismisses.
     */
    private var onPositiveAction: (() -> Unit)? = null

    private var buttons: List<DialogButton>? = null

    /**
     * Held weakly so a registered listener does not keep its owner alive; cleared references are
     * skipped on show.
     */
    private var onShowListeners: MutableList<WeakReference<DialogInterface.OnShowListener>>? = null

    private var layout: ViewGroup? = null

    /**
     * One instance serves every button and tells them apart by the index tag.
     */
    private val clickListener = View.OnClickListener { v ->
        onButtonClicked(v)
    }

    /**
     * Throws NullPointerException when context is null, before any field is set.
     */
    constructor(context: Context?,
            iconResId: Int,
            layout: ViewGroup,
            title: String?,
            message: String?,
            subtitle: String?,
            buttons: List<DialogButton>,
            cancelable: Boolean,
            onPositiveAction: (() -> Unit)?,
            themeResId: Int,
            footer: String?)
            : super(context!!, themeResId) {
        initialize(iconResId, layout, title, message, subtitle, buttons, cancelable, onPositiveAction, footer)
    }

    /**
     * Same as above, but applies ResourceStyles.AnalyticsDialogTheme as the theme.
     */
    constructor(context: Context?,
            iconResId: Int,
            layout: ViewGroup,
            title: String?,
            message: String?,
            subtitle: String?,
            buttons: List<DialogButton>,
            cancelable: Boolean,
            onPositiveAction: (() -> Unit)?,
            footer: String?)
            : super(context!!, ResourceStyles.AnalyticsDialogTheme) {
        initialize(iconResId, layout, title, message, subtitle, buttons, cancelable, onPositiveAction, footer)
    }

    private fun initialize(
            iconResId: Int,
            layout: ViewGroup,
            title: String?,
            message: String?,
            subtitle: String?,
            buttons: List<DialogButton>,
            cancelable: Boolean,
            onPositiveAction: (() -> Unit)?,
            footer: String?) {
        this.iconResId = iconResId
        this.title = title
        this.message = message
        this.subtitle = subtitle
        this.buttons = buttons
        this.layout = layout
        setCancelable(cancelable)
        this.footer = footer
        this.onPositiveAction = onPositiveAction
        // Goes through super because this class's own setOnShowListener throws; the internal
        // listener forwards each show event to the weakly held listeners.
        super.setOnShowListener { dialog ->
            notifyShowListeners(dialog)
        }
    }

    private fun notifyShowListeners(dialog: DialogInterface?) {
        onShowListeners?.forEach {
            // Passes this dialog rather than the callback argument, so listeners always receive
            // the ActionDialog itself.
            it.get()?.onShow(this)
        }
    }

    private fun onCloseClicked(v: View) {
        // Without a positive action, the close button only dismisses.
        if (onPositiveAction == null) {
            dismiss()
        } else {
            onPositiveAction?.invoke()
            dismiss()
        }
    }

    private fun onButtonClicked(v: View) {
        // The tag holds the position stored by bindViews, so 1 for the second button indexes
        // straight into buttons.
        val index = v.getTag(ResourceIds.buttons_container) as Int
        // A button with no listener does nothing, and the dialog stays open.
        buttons!![index].listener?.onClick(this@ActionDialog, index)
    }

    /**
     * Throws NullPointerException if layout is null; each view lookup is optional, so a layout
     * lacking an id simply skips that part.
     */
    fun bindViews(layout: ViewGroup?): ViewGroup? {
        layout!!.findViewById<ImageView>(ResourceIds.icon)?.run {
            if (iconResId != 0) {
                setImageResource(iconResId)
            }
        }
        layout.findViewById<ImageButton>(ResourceIds.close_button)?.run {
            setOnClickListener { v ->
                onCloseClicked(v)
            }
        }

        layout.findViewById<TextView>(ResourceIds.title)?.run {
            // Null or empty text leaves whatever the layout already shows.
            if (!TextUtils.isEmpty(title)) {
                text = TextStyler.applyStyle(title!!, TextStyler.SpanStyle.BOLD)
            }
        }

        layout.findViewById<TextView>(ResourceIds.message)?.run {
            if (!TextUtils.isEmpty(message)) {
                text = TextStyler.applyStyle(message!!, TextStyler.SpanStyle.BOLD)
            }
        }

        layout.findViewById<LinearLayout>(ResourceIds.buttons_container)?.run {
            buttons!!.indices.forEach { index ->
                val inflater = LayoutInflater.from(this@ActionDialog.context)
                // Each button's style is a layout resource; inflating against the container
                // without attaching it gives matching LayoutParams before addView.
                val view = inflater.inflate(buttons!![index].style, this, false)
                view.findViewById<Button>(ResourceIds.button)?.run {
                    // Button text is parsed as HTML; null text falls back to the
                    // default_button_text string.
                    text = Html.fromHtml(buttons!![index].text ?: this@ActionDialog.context.getString(ResourceStrings.default_button_text))
                    // The order value becomes the layout weight, so in a horizontal container an
                    // order of 2 takes twice the spare width of an order of 1.
                    val params = LinearLayout.LayoutParams(this.layoutParams.width,
                            this.layoutParams.height, buttons!![index].order.toFloat())
                    // Margins are in pixels: left 15, top 20, right 15, bottom 30.
                    params.setMargins(15, 20, 15, 30)
                    layoutParams = params
                    buttons!![index].order
                }
                // the index tag tells the shared click listener which button was pressed
                view.setTag(ResourceIds.buttons_container, index)
                view.setOnClickListener(clickListener)
                this.addView(view)
            }
        }

        layout.findViewById<TextView>(ResourceIds.footer)?.run {
            if (!TextUtils.isEmpty(footer)) {
                text = TextStyler.applyStyle(footer!!, TextStyler.SpanStyle.BOLD)
            }
        }

        // A window feature must be requested before any content view is set; onCreate calls this
        // method inside its setContentView argument, so the order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        return layout

    }

    fun isCancelable() = cancelable

    override fun onCreate(savedInstanceState: Bundle?) {
        // The stored layout is not null here, because both constructors take a non-null ViewGroup.
        super.setContentView(bindViews(layout)!!)
    }

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        this.cancelable = cancelable
    }

    /**
     * Keeps outside callers from replacing the forwarding listener that initialize installs.
     */
    override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
        throw UnsupportedOperationException("Use addOnShowListener/removeOnShowListener instead")
    }

    /**
     * Collects dialog settings through chained setters; build requires a layout and returns a new
     * ActionDialog.
     */
    class ActionDialogBuilder {
        private var cancelable: Boolean = false

        private var customThemeResId: Int = 0
        private var themeResId: Int = 0
        private var layout: ViewGroup? = null
        private var title: String? = null
        private var message: String? = null
        private var subtitle: String? = null
        private var footer: String? = null

        private var onDismissAction: (() -> Unit)? = null

        /**
         * Buttons keep the order of the addButton calls, and that order becomes their index in the
         * dialog.
         */
        private val buttons = mutableListOf<DialogButton>()

        fun addButton(button: DialogButton): ActionDialogBuilder {
            buttons.add(button)
            return this
        }

        fun build(context: Context?): ActionDialog {
            if (layout == null) throw IllegalStateException("Cannot create dialog without a layout")

            // A customThemeResId of 0 selects the constructor that uses the default dialog theme.
            val dialog = if (customThemeResId == 0)
                ActionDialog(context, themeResId, layout!!, title, message, subtitle, buttons, cancelable,
                        onDismissAction, footer)
            else
                ActionDialog(context, themeResId, layout!!, title, message, subtitle, buttons, cancelable,
                        onDismissAction, customThemeResId, footer)

            // Sets the popup animation on the window attributes; if the window is missing, the
            // dialog is still returned without it.
            return try {
                val window = dialog.window!!
                val wlp = window.attributes
                wlp.windowAnimations = ResourceStyles.popup_window_animation
                dialog
            } catch (ignored: Exception) {
                dialog
            }
        }

        fun setMessage(message: String?): ActionDialogBuilder {
            this.message = message
            return this
        }

        /**
         * This is the action the close button runs before dismissing.
         */
        fun setOnDismissAction(action: (() -> Unit)?): ActionDialogBuilder {
            onDismissAction = action
            return this
        }

        fun setThemeResId(themeResId: Int): ActionDialogBuilder {
            this.themeResId = themeResId
            return this
        }

        fun setLayout(layout: ViewGroup?): ActionDialogBuilder {
            this.layout = layout
            return this
        }

        fun setFooter(footer: String?): ActionDialogBuilder{
            this.footer = footer
            return this
        }

        fun setTitle(title: String?): ActionDialogBuilder {
            this.title = title
            return this
        }
    }
}
