/*
 * Builds a dialog entirely in code: a rounded card holding the title, the message, the check box,
 * a thin rule and a row of two equal buttons split by a one-pixel-wide divider. Each setter
 * changes one view or colour and returns the dialog, so calls can be chained before show. Button
 * taps go to the bottom listener when one is set and otherwise dismiss the dialog; nothing here
 * closes the dialog while a listener is set. onStart sizes the window on each show.
 */
package com.dradanor.orunningplus.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

// The app's message dialog: a title, a message, an optional agreement check box and a negative
// and a positive button (the positive one alone when single), reported to OnClickBottomListener.
class CommonDialog @JvmOverloads constructor(
    context: Context,
    single: Boolean = false,
    showCheckBox: Boolean = false
) : Dialog(context) {

    // The buttons' listener; a listener may answer either pair of names, the other pair calls it.
    interface OnClickBottomListener {
        /**
         * Once a listener overrides onPositiveClick, this default is replaced and onOkClick is no
         * longer called from here; onNegtiveClick and onCancelClick relate the same way.
         */
        fun onPositiveClick() {
            onOkClick()
        }

        fun onNegtiveClick() {
            onCancelClick()
        }

        fun onOkClick() {}

        fun onCancelClick() {}
    }

    // Told when the check box is ticked or cleared.
    interface OnCheckBoxListener {
        fun onCheckBoxEnable(enabled: Boolean)
    }

    private var clickBottomListener: OnClickBottomListener? = null
    private var checkBoxListener: OnCheckBoxListener? = null

    /**
     * One drawable object is used as the card's background, so setBackgroundColor recolours the
     * card on screen. The corner radius is 12dp, for example 36 pixels at density 3.
     */
    private val background = GradientDrawable().apply {
        setColor(Color.WHITE)
        cornerRadius = dp(12).toFloat()
    }
    private val titleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        setTextColor(Color.BLACK)
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
        // Stays hidden until setTitle is given non-empty text.
        visibility = View.GONE
    }
    private val messageView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setTextColor(0xFF333333.toInt())
        gravity = Gravity.CENTER
        setPadding(0, dp(12), 0, dp(12))
    }
    private val checkBox = CheckBox(context).apply {
        visibility = if (showCheckBox) View.VISIBLE else View.GONE
        // The listener field is read at each change, so a listener set later through
        // setOnonCheckBoxListener still gets the events.
        setOnCheckedChangeListener { _, checked -> checkBoxListener?.onCheckBoxEnable(checked) }
    }
    /**
     * The labels start as the platform's cancel and ok strings until setNegtiveText or
     * setPositiveText replaces them.
     */
    private val negtiveView = buttonView(context.getString(android.R.string.cancel))
    private val positiveView = buttonView(context.getString(android.R.string.ok))
    /**
     * Kept as a field, unlike the horizontal rule, so that setSingle can hide it along with the
     * negative button.
     */
    private val buttonDivider = View(context).apply { setBackgroundColor(0xFFE0E0E0.toInt()) }

    init {
        // This must come before setContentView, because Android throws if a window feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // A width of 0 with weight 1 splits the row evenly. When the negative button and the
            // divider are gone, the positive button fills the row.
            addView(negtiveView, LinearLayout.LayoutParams(0, dp(48), 1f))
            addView(buttonDivider, LinearLayout.LayoutParams(dp(1), ViewGroup.LayoutParams.MATCH_PARENT))
            addView(positiveView, LinearLayout.LayoutParams(0, dp(48), 1f))
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The label is needed because inside apply a plain background would mean the
            // LinearLayout's own property.
            background = this@CommonDialog.background
            setPadding(dp(20), dp(20), dp(20), dp(8))
            val wrap = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(titleView, wrap)
            // The copy constructor gives each child its own params object instead of sharing wrap.
            addView(messageView, LinearLayout.LayoutParams(wrap))
            addView(checkBox, LinearLayout.LayoutParams(wrap))
            addView(View(context).apply { setBackgroundColor(0xFFE0E0E0.toInt()) },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)))
            addView(buttons, LinearLayout.LayoutParams(wrap))
        }
        setContentView(content)
        // The transparent window background lets only the rounded card show, with no default
        // window frame behind its corners.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Uses the same path as later setSingle calls, so the constructor flag and the setter
        // behave alike.
        setSingle(single)
        // Without a listener a button just closes the dialog.
        positiveView.setOnClickListener {
            val listener = clickBottomListener
            // The field is read at tap time, so a listener set after construction is used.
            if (listener == null) dismiss() else listener.onPositiveClick()
        }
        negtiveView.setOnClickListener {
            val listener = clickBottomListener
            if (listener == null) dismiss() else listener.onNegtiveClick()
        }
    }

    /**
     * The result is truncated by toInt; for example dp(12) at density 2.75 gives 33.0, which
     * becomes 33.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()

    private fun buttonView(text: String) = TextView(context).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(0xFF057DFF.toInt())
        gravity = Gravity.CENTER
    }

    override fun onStart() {
        super.onStart()
        // 80% of the screen's width.
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    // Empty or null hides the title.
    fun setTitle(title: String?): CommonDialog {
        titleView.text = title
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    fun setMessage(message: String?): CommonDialog {
        // The message view stays visible even when it is empty, so its 12dp padding above and
        // below remains.
        messageView.text = message
        return this
    }

    fun setPositiveText(text: String?): CommonDialog {
        positiveView.text = text
        return this
    }

    fun setPositive(text: String?): CommonDialog = setPositiveText(text)

    fun setNegtiveText(text: String?): CommonDialog {
        negtiveView.text = text
        return this
    }

    fun setNegtive(text: String?): CommonDialog = setNegtiveText(text)

    // true: only the positive button shows.
    fun setSingle(single: Boolean): CommonDialog {
        negtiveView.visibility = if (single) View.GONE else View.VISIBLE
        // The divider follows the negative button, so a single button leaves no stray line beside
        // it.
        buttonDivider.visibility = negtiveView.visibility
        return this
    }

    fun setCheckBoxText(text: String?): CommonDialog {
        checkBox.text = text
        return this
    }

    fun setOnonCheckBoxListener(listener: OnCheckBoxListener?): CommonDialog {
        checkBoxListener = listener
        return this
    }

    fun setOnClickBottomListener(listener: OnClickBottomListener?): CommonDialog {
        clickBottomListener = listener
        return this
    }

    fun setTitleColor(color: Int): CommonDialog {
        titleView.setTextColor(color)
        return this
    }

    fun setMessageColor(color: Int): CommonDialog {
        messageView.setTextColor(color)
        // Also recolours the check box text, so that text follows the message colour.
        checkBox.setTextColor(color)
        return this
    }

    fun setPositiveTextColor(color: Int): CommonDialog {
        positiveView.setTextColor(color)
        return this
    }

    fun setNegtiveTextColor(color: Int): CommonDialog {
        negtiveView.setTextColor(color)
        return this
    }

    // The colour of the dialog's rounded card.
    fun setBackgroundColor(color: Int): CommonDialog {
        background.setColor(color)
        return this
    }
}
