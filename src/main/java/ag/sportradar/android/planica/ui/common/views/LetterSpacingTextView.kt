/*
 * A TextView that widens the gaps between letters by putting a non-breaking space between each
 * pair of characters and scaling that space horizontally with a ScaleXSpan. It can upper-case the
 * text first. The attributes are read once in init and the current text is then rebuilt.
 * setText(String) stores the plain text and rebuilds it again.
 */
package ag.sportradar.android.planica.ui.common.views

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ScaleXSpan
import android.util.AttributeSet
import android.widget.TextView
import si.triglav.triglavrekord.R

class LetterSpacingTextView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    private var letterSpacing = DEFAULT_LETTER_SPACING
    private var allCaps = false

    init {
        readAttributes(attrs)
        updateText()
    }

    // Puts a scaled non-breaking space between each pair of characters
    private fun applySpacing(originalCharSequence: CharSequence?, letterSpacing: Float): Spannable? {
        var spannableString = originalCharSequence
        var spannable: Spannable? = null

        // Text of length 0 or 1 has no gaps, so it is wrapped unchanged. Null input returns null.
        if (originalCharSequence != null && originalCharSequence.length < 2) {
            spannable = SpannableString(spannableString)
        } else if (spannableString != null) {
            val spannableBuilder = SpannableStringBuilder(spannableString)
            // Inserting from the end backwards keeps the lower indices valid. For example, "ABC"
            // gets a space at index 2 and then at index 1, ending as A, space, B, space, C, with
            // each space scaled.
            for (i in spannableString.length - 1 downTo 1) {
                spannableBuilder.insert(i, "\u00A0")
                spannableBuilder.setSpan(ScaleXSpan(letterSpacing), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            spannableString = spannableBuilder
            spannable = spannableString
        }
        return spannable
    }

    private fun updateText() {
        val charSequence = if (allCaps) text.toString().toUpperCase() else text
        val spannable = applySpacing(charSequence, letterSpacing)
        setText(spannable)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val context = context
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.LetterSpacingTextView, 0, 0)
        try {
            // Styleable values are read by index. Missing attributes fall back to 0.01 spacing and
            // no upper-casing.
            letterSpacing = a.getFloat(1, DEFAULT_LETTER_SPACING)
            allCaps = a.getBoolean(0, false)
        } finally {
            a.recycle()
        }
    }

    /**
     * Calls the CharSequence overload to store the raw text, then applies spacing to that stored
     * text.
     */
    fun setText(txt: String) {
        setText(txt as CharSequence)
        updateText()
    }

    companion object {
        private const val DEFAULT_LETTER_SPACING = 0.01f
    }
}
