/*
 * Pager adapter for the guide: every page view is inflated and bound once in init, and
 * instantiateItem just attaches the prebuilt view for a position. The guideList strings are used
 * only for the page count. The page at position 3 is the one that ends the guide, through
 * OnGuideFinishListener.
 */
package com.dorrira.app.module_main

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import kotlinx.android.synthetic.main.module_main_item_guide.view.*

class GuideAdapter(private val context: Context,
                   val listener: OnGuideFinishListener?,
                   private val guideList: List<String>) : PagerAdapter() {

    private val pageViews = ArrayList<View>()
    private val inflater = LayoutInflater.from(context)

    interface OnGuideFinishListener {
        fun onFinish()
    }

    init {
        createPageViews()
    }

    private fun createPageViews() {
        for (i in guideList.indices) {
            val pageView = inflater.inflate(R.layout.module_main_item_guide, null)
            bindGuidePage(pageView, i)
            pageViews.add(pageView)
        }
    }

    private fun bindGuidePage(pageView: View, pos: Int) {
        // Only positions 0 to 3 get an image; with more than four entries the extra pages stay as
        // inflated, and with fewer than four no page calls onFinish.
        when (pos) {
            0 -> pageView.guideIv.setImageResource(R.drawable.module_main_guide1)
            1 -> pageView.guideIv.setImageResource(R.drawable.module_main_guide2)
            2 -> pageView.guideIv.setImageResource(R.drawable.module_main_guide3)
            3 -> {
                pageView.guideIv.setImageResource(R.drawable.module_main_guide4)
                pageView.guideIv.setOnClickListener(DebouncedClickListener(object : ClickCallback {
                    override fun onClick(view: View) {
                        listener?.onFinish()
                    }
                }))
            }
        }
    }

    override fun getCount(): Int = guideList.size

    // instantiateItem returns the page view itself as the key, so an identity comparison is
    // enough.
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(pageViews[position])
        return pageViews[position]
    }
}
