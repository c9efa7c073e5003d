/*
 * Draws a horizontal divider under each visible child of a RecyclerView, spanning the width
 * between the parent's left and right padding. The drawable is loaded once when the decoration is
 * built and reused for every child by resetting its bounds before each draw.
 */
package ag.sportradar.android.planica.ui.common.decoration

import android.content.Context
import android.graphics.Canvas
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import si.triglav.triglavrekord.R

class DividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val divider by lazy { ContextCompat.getDrawable(context, R.drawable.simple_divider)!! }

    init {
        // Loads the drawable right away
        divider
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams

            // The divider starts just past the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight

            divider.setBounds(left, top, right, bottom)
            divider.draw(c)
        }
    }
}
