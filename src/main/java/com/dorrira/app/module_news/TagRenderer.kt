/*
 * Turns a comma-separated label string into a row of small TextViews appended to a LinearLayout.
 * addTags splits the string and calls addTag once per piece. addTag builds and sizes the view,
 * passes it to applyStyle for its colors, then adds it with a right margin. Existing children are
 * never removed, so calling this again on the same layout adds more tags.
 */
package com.dorrira.app.module_news

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrira.app.lib_common.utils.AppUtils

object TagRenderer {
    /**
     * Adds one tag view to [layout] for each comma-separated label in [labelsStr].
     */
    @JvmStatic
    fun addTags(context: Context, layout: LinearLayout,
                labelsStr: String?, color: String) {
        // A null or empty labelsStr adds no views.
        if (!TextUtils.isEmpty(labelsStr)) {
            if (labelsStr!!.contains(",")) {
                // Trailing empty pieces are dropped, but leading and inner ones are kept: "a,,b,"
                // gives "a", "", "b", so the middle piece becomes an empty tag.
                val labels = labelsStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (label in labels) {
                    addTag(context, layout, label, color)
                }
            } else {
                addTag(context, layout, labelsStr, color)
            }
        }
    }

    private fun addTag(context: Context, layout: LinearLayout, label: String,
                       bgColor: String) {
        val leftPadding = AppUtils.getDimensionPixels(R.dimen.dimen_size_2)
        val rightPadding = AppUtils.getDimensionPixels(R.dimen.dimen_size_8)
        val textView = TextView(context)
        textView.text = label
        textView.textSize = 10f
        textView.setPadding(rightPadding, 0, rightPadding, 0)
        applyStyle(textView, bgColor, label)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.rightMargin = AppUtils.getDimensionPixels(R.dimen.dimen_size_5)
        // Tags are appended in the order their labels appear in the string.
        layout.addView(textView, params)
    }

    // The "置顶" (pinned) tag gets the highlighted style, all others the given color on gray.
    private fun applyStyle(label: TextView, bgColor: String, labelText: String) {
        if (TextUtils.equals("置顶", labelText)) {
            label.setTextColor(Color.parseColor("#E84025"))
            label.setBackgroundResource(R.drawable.lib_shape_tag)
        } else {
            // Color.parseColor throws IllegalArgumentException when bgColor is not a color string
            // it accepts, and only non-pinned labels reach this call.
            label.setTextColor(Color.parseColor(bgColor))
            label.setBackgroundResource(R.drawable.lib_shape_tag_gray)
        }
    }
}
