/*
 * Builds the header row of a news list: a banner ViewPager with dot indicators and timed
 * auto-scroll, four shortcut tabs shown according to tabList codes, and a horizontal RecyclerView
 * of matches. bind() must run before anything that touches bannerViewPager or rvMatchInfo, because
 * those lateinit fields are set there. Auto-scroll runs through AutoScrollHandler, which forwards
 * each message to handleMessage2. Banner page changes, banner drags and match-list scrolling all
 * cancel and reschedule its delayed MSG_SCROLL_NEXT, and currentBannerIndex is the state they
 * share. Once release() has run, startAutoScroll and stopAutoScroll no longer do anything.
 */
package com.dorrira.app.module_news.viewholder

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.support.v4.view.ViewPager
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager
import com.dorrira.app.lib_common.bean.SearchInfo
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.lib_common.utils.ScreenSupport
import com.dorrira.app.lib_common.widgets.DefViewPager
import com.dorrira.app.lib_common.widgets.decoration.DividerDecoration
import com.dorrira.app.module_news.R
import com.dorrira.app.module_news.adapter.BannerPagerAdapter
import com.dorrira.app.module_news.adapter.MatchAdapter
import com.dorrira.app.module_news.listener.BannerListener
import com.dorrira.app.module_news.bean.BannerInfo
import com.dorrira.app.module_news.bean.MatchInfo
import com.dorrira.app.module_news.bean.NewsTabInfo
import java.lang.ref.WeakReference

/**
 * The data lists are vars, so a caller can replace them before calling bind() again; bannerList
 * and matchList must be non-null by then, because bind() reads them with !!.
 */
class FirstNewsPageViewHolder(
    view: View,
    val context: Context,
    val iBanner: BannerListener,
    var searchInfo: SearchInfo?,
    var matchList: ArrayList<MatchInfo>?,
    private val iLimitClikListener: ClickCallback,
    var bannerList: ArrayList<BannerInfo>?,
    var tabList: List<NewsTabInfo>?
) : RecyclerView.ViewHolder(view) {
    private val rootView: View = view
    private lateinit var bannerViewPager: ViewPager
    private var indicatorLayout: LinearLayout? = null
    private lateinit var rvMatchInfo: RecyclerView

    // 延时自动轮播中的handler消息标识
    private val MSG_SCROLL_NEXT = 1
    private val MSG_SET_INDEX = 2
    private val MSG_SET_POSITION = 4
    // 轮播延迟 单位毫秒
    private val autoScrollDelay = 5000L
    // 轮播处理器
    private var autoScrollHandler: AutoScrollHandler? = AutoScrollHandler(this)
    /**
     * Page the auto-scroll advances from; it is set from onPageSelected through MSG_SET_POSITION
     * and by the wrap-around in handleMessage2.
     */
    private var currentBannerIndex = 0
    /**
     * Never assigned in this class, so it stays 0; that enables the wrap to page 0 in
     * handleMessage2, and the pre-check there then cancels a pending step whenever
     * currentBannerIndex is not 0.
     */
    private var autoScrollMode = 0

    /**
     * Created once, on first use, with the bannerList of that moment; later binds pass in the
     * current list through setBanners.
     */
    private val bannerAdapter by lazy { BannerPagerAdapter(context, bannerList, iBanner) }

    /**
     * Built from the matchList held at each bind.
     */
    private val matchAdadpter get() = MatchAdapter(context, matchList)

    /**
     * Each call rebuilds the header from the current fields: indicator dots, banner data, tab
     * visibility, tab labels and the match list.
     */
    fun bind() {
        bannerViewPager = itemView.findViewById(R.id.viewPager)
        indicatorLayout = itemView.findViewById(R.id.indicatorLayout)
        rvMatchInfo = itemView.findViewById(R.id.rv_match_info)

        // 设置指示器
        setupIndicators()

        // 初始化 ViewPager，设置adapter和缓存
        // 根据图片数量动态设置ViewPager缓存数量
        if (bannerList!!.size > 3) {
            // With more than three banners, two pages on each side stay alive; otherwise the
            // ViewPager default limit is kept.
            bannerViewPager.offscreenPageLimit = 2
        }

        // Same view as bannerViewPager, looked up again as DefViewPager so that setFixGesture can
        // be reached.
        val defViewPager: DefViewPager = itemView.findViewById(R.id.viewPager)
        defViewPager.setFixGesture(true) // 启用滑动冲突修复
        // 确保ViewPager的宽度与屏幕宽度一致
        defViewPager.layoutParams.width = ScreenSupport.SCREEN_WIDTH

        // 设置adapter
        bannerAdapter!!.setBanners(bannerList)
        bannerList?.size
        defViewPager!!.setAdapter(bannerAdapter)
        // 启动自动轮播
        if (bannerList!!.size > 1) {
            // A single banner gets no timer; otherwise the first automatic step comes
            // autoScrollDelay (5000 ms) after binding.
            startAutoScroll()
        }

        addListeners()

        itemView.findViewById<LinearLayout>(R.id.tabLive).setOnClickListener(
            DebouncedClickListener(
                iLimitClikListener
            )
        )
        itemView.findViewById<LinearLayout>(R.id.tabData).setOnClickListener(
            DebouncedClickListener(
                iLimitClikListener
            )
        )
        itemView.findViewById<LinearLayout>(R.id.tabTopic).setOnClickListener(
            DebouncedClickListener(
                iLimitClikListener
            )
        )
        itemView.findViewById<LinearLayout>(R.id.tabForum).setOnClickListener(
            DebouncedClickListener(
                iLimitClikListener
            )
        )

        // All four tabs are hidden first, so a rebind with a shorter tabList leaves no earlier tab
        // showing; the loop below reveals only codes 4 to 7, and any other code is ignored.
        itemView.findViewById<LinearLayout>(R.id.tabLive).visibility = View.GONE
        itemView.findViewById<LinearLayout>(R.id.tabData).visibility = View.GONE
        itemView.findViewById<LinearLayout>(R.id.tabTopic).visibility = View.GONE
        itemView.findViewById<LinearLayout>(R.id.tabForum).visibility = View.GONE

        // Read once into a local, so all four labels use the same object even if the property is
        // reassigned.
        val searchInfo = searchInfo

        // 设置每个标签的文本
        itemView.findViewById<TextView>(R.id.tv_des_live).text = searchInfo?.zb
        itemView.findViewById<TextView>(R.id.tv_des_data).text = searchInfo?.sj
        itemView.findViewById<TextView>(R.id.tv_des_forum).text = searchInfo?.zt
        itemView.findViewById<TextView>(R.id.tv_des_topic).text = searchInfo?.lt

        tabList?.forEach {
            when (it.code) {
                "4" -> {
                    itemView.findViewById<LinearLayout>(R.id.tabLive).visibility = View.VISIBLE
                }

                "5" -> {
                    itemView.findViewById<LinearLayout>(R.id.tabData).visibility = View.VISIBLE
                }

                "6" -> {
                    itemView.findViewById<LinearLayout>(R.id.tabTopic).visibility = View.VISIBLE
                }

                "7" -> {
                    itemView.findViewById<LinearLayout>(R.id.tabForum).visibility = View.VISIBLE
                }
            }
        }

        rvMatchInfo.apply {
            // 设置水平布局
            layoutManager =
                DefLinearLayoutManager(context)?.apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }

            // 设置适配器
            adapter = matchAdadpter

            // 添加分隔线
            if (matchList!!.size > 1 && itemDecorationCount == 0) {
                // The itemDecorationCount check keeps a rebind from stacking a second 1 dp
                // divider; with one match or none, no divider is added.
                addItemDecoration(
                    DividerDecoration(
                        context,
                        DividerItemDecoration.HORIZONTAL,
                        AppUtils.dpToPx(1f),
                        Color.parseColor("#F3F3F3")
                    )
                )
            }


        }
    }

    /**
     * Connects the banner page callbacks to the handler and pauses banner auto-scroll while the
     * match list is scrolled.
     */
    private fun addListeners() {
        // 在addListeners()方法中添加ViewPager的页面变化监听
        bannerViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // 更新当前位置到handler
                autoScrollHandler?.sendMessage(
                    Message.obtain(autoScrollHandler, MSG_SET_POSITION, position, 0)
                )

                // Maps the page position to a dot index; with more than two banners it wraps, e.g.
                // 4 banners at position 5 give index 1, and a negative result is raised by the
                // list size.
                var index = position
                if (bannerList!!.size > 2) {
                    index = position % bannerList!!.size
                    if (index < 0) {
                        index += bannerList!!.size
                    }
                }
                updateIndicator(index)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // 根据滚动状态决定是否继续自动轮播
                autoScrollHandler?.removeCallbacksAndMessages(null)
                when (state) {
                    // Reaching idle restarts the full 5000 ms wait, so each swipe resets the
                    // countdown.
                    ViewPager.SCROLL_STATE_IDLE -> {
                        // 默认：当 ViewPager 完全停止滚动时（即无手势干预、无动画播放时）
                        autoScrollHandler?.sendEmptyMessageDelayed(MSG_SCROLL_NEXT, autoScrollDelay)
                    }

                    // MSG_SET_INDEX has an empty branch, so only the pre-check at the top of
                    // handleMessage2 runs for it.
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        // 当用户开始手动拖动 ViewPager 时（触发滚动）
                        autoScrollHandler?.sendEmptyMessage(MSG_SET_INDEX)
                    }
                }



            }
        })

        // 在addListeners()中添加滚动状态变化的处理
        rvMatchInfo.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // 滚动时停止自动轮播
                if (dx != 0 || dy != 0) {
                    autoScrollHandler?.removeCallbacksAndMessages(null)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 滚动停止后恢复自动轮播
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (bannerList?.size ?: 0) > 1) {
                    // Removing first keeps a single MSG_SCROLL_NEXT queued even when several idle
                    // events arrive in a row.
                    autoScrollHandler?.removeMessages(MSG_SCROLL_NEXT)
                    autoScrollHandler?.sendEmptyMessageDelayed(MSG_SCROLL_NEXT, autoScrollDelay)
                }
            }
        })
    }

    /**
     * Old dots are removed before the checks, so a rebind with zero or one banner leaves an empty
     * indicator.
     */
    private fun setupIndicators() {
        indicatorLayout!!.removeAllViews()
        if (bannerList == null) return
        if (bannerList!!.size <= 1) return
        indicatorLayout!!.gravity = Gravity.CENTER
        addIndicatorDots()
    }

    /**
     * 添加指示器点
     */
    private fun addIndicatorDots() {
        if (bannerList == null) return
        if (bannerList!!.size <= 1) return
        for (i in 0 until bannerList!!.size) {
            addIndicatorDot(i)
        }
    }

    /**
     * 添加单个指示器点
     */
    private fun addIndicatorDot(index: Int) {
        val dot = ImageView(context)

        // 设置默认背景
        if (index == 0) {
            // 第一个点为选中状态
            dot.setBackgroundResource(R.drawable.lib_shap_page_indicator_select)
        } else {
            dot.setBackgroundResource(R.drawable.lib_shape_page_indicator_unselect)
        }

        // 设置布局参数
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // dimen_size_2 goes on both the left and the right, so neighbouring dots end up twice that
        // distance apart.
        params.setMargins(
            AppUtils.getDimensionPixels(R.dimen.dimen_size_2),
            0,
            AppUtils.getDimensionPixels(R.dimen.dimen_size_2),
            0
        )

        indicatorLayout!!.addView(dot, params)
    }

    /**
     * 更新指示器状态
     */
    private fun updateIndicator(position: Int) {
        // Marks every dot unselected, then marks the dot at position selected; position must
        // already be reduced to the range 0 until the bannerList size.
        if (indicatorLayout == null) return
        // 更新所有指示器
        for (i in 0 until bannerList!!.size) {
            val dot = indicatorLayout!!.getChildAt(i)
            dot.setBackgroundResource(R.drawable.lib_shape_page_indicator_unselect)

            if (position == i) {
                indicatorLayout!!.getChildAt(i)
                    .setBackgroundResource(R.drawable.lib_shap_page_indicator_select)
            }
        }
    }

    // 处理轮播相关的handler消息
    fun handleMessage2(msg: Message) {
        // 存在延时消息且当前索引与轮播模式不一致时，取消延时的消息
        if (autoScrollHandler!!.hasMessages(MSG_SCROLL_NEXT) && currentBannerIndex != autoScrollMode) {
            autoScrollHandler?.removeMessages(MSG_SCROLL_NEXT)
        }
        when (msg.what) {
            MSG_SCROLL_NEXT -> {
                // 到最后一页时回到第一页
                if (autoScrollMode == 0 && bannerList != null && currentBannerIndex == bannerList!!.size - 1) {
                    // Example with 3 banners: index 2 wraps to 0, while 0 goes to 1 and 1 goes to
                    // 2.
                    currentBannerIndex = 0
                } else {
                    currentBannerIndex++
                }
                // The animated move fires onPageSelected, which sends the new position back
                // through MSG_SET_POSITION.
                bannerViewPager.setCurrentItem(currentBannerIndex, true)

                // 继续下一次轮播
                autoScrollHandler?.sendEmptyMessageDelayed(MSG_SCROLL_NEXT, autoScrollDelay)
            }
            MSG_SET_INDEX -> {
            }
            MSG_SET_POSITION -> {
                // arg1 carries the page position from onPageSelected, so the next automatic step
                // continues from a manually chosen page.
                currentBannerIndex = msg.arg1
            }
        }
    }

    /**
     * Drops every queued message, including any pending MSG_SET_POSITION update.
     */
    fun stopAutoScroll() {
        autoScrollHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Queues only the first step, autoScrollDelay ms ahead; each step then posts the next one
     * itself.
     */
    fun startAutoScroll() {
        autoScrollHandler?.sendEmptyMessageDelayed(MSG_SCROLL_NEXT, autoScrollDelay)
    }

    /**
     * Afterwards the handler field is null, so every ?. call on it is skipped and auto-scroll
     * cannot start again on this holder.
     */
    fun release() {
        autoScrollHandler?.removeCallbacksAndMessages(null);
        autoScrollHandler = null
    }

    /**
     * Handler() binds to the looper of the thread that builds the holder; the weak reference lets
     * the holder be collected while messages are still queued, and those messages are then
     * dropped.
     */
    class AutoScrollHandler(holder: FirstNewsPageViewHolder) : Handler() {
        private val holder: WeakReference<FirstNewsPageViewHolder> =
            WeakReference<FirstNewsPageViewHolder>(holder)

        override fun handleMessage(msg: Message) {
            if (holder.get() != null) {
                (holder.get() as FirstNewsPageViewHolder).handleMessage2(msg)
            }
        }
    }


}
