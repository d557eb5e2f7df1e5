/*
 * Builds one banner page per item of dataList up front and hands those same cached views to the
 * ViewPager. initViews runs from init, inflating each page, loading its image and wiring debounced
 * clicks that report the item to the listener. instantiateItem attaches the cached view for a
 * position and returns it as the page key, destroyItem detaches it, and isViewFromObject matches
 * by equality, so pages are reused rather than rebuilt.
 */
package com.dorrira.app.module_recommend.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.RecommendBannerInfo
import com.dorrira.app.module_recommend.listener.HomeListener

/**
 * 首页轮播Pager适配器
 */
class BannerPagerAdapter(
    val context: Context,
    val dataList: List<RecommendBannerInfo>,
    val listener: HomeListener?
) : PagerAdapter() {

    /**
     * Holds one inflated page per dataList index, in the same order; getCount reads its size.
     */
    private val viewList = mutableListOf<View>()
    private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    /**
     * Works only because viewList and the inflater delegate are declared above it: Kotlin runs
     * property initializers and init blocks in declaration order, so moving this block higher
     * would have initViews touch an uninitialized list.
     */
    init {
        initViews()
    }

    private fun initViews() {
        dataList.forEachIndexed { index, _ ->
            val view = inflater.inflate(R.layout.module_recommend_item_banner, null)
            bindImage(view, index)
            bindClick(view, index)
            viewList.add(view)
        }
    }

    private fun bindImage(view: View, position: Int) {
        ImageLoader.loadImageSized(
            view.context, view.findViewById<ImageView>(R.id.bannerIv),
            dataList[position].image, R.drawable.lib_placeholder_banner,
            R.drawable.lib_placeholder_banner, true
        )
        // The image and the page root each get their own debounced listener, and both report the
        // same dataList item, so a tap on either one reaches onBannerClick.
        view.findViewById<ImageView>(R.id.bannerIv).setOnClickListener(
            DebouncedClickListener(object : ClickCallback {
                override fun onClick(view: View) {
                    listener?.onBannerClick(dataList[position])
                }
            })
        )
    }

    private fun bindClick(view: View, position: Int) {
        view.setOnClickListener(
            DebouncedClickListener(object : ClickCallback {
                override fun onClick(view: View) {
                    listener?.onBannerClick(dataList[position])
                }
            })
        )
    }

    override fun getCount(): Int = viewList.size

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Returns the view itself as the key object, which is what lets isViewFromObject compare with
     * ==.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(viewList[position])
        return viewList[position]
    }
}
