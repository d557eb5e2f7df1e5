/*
 * Shows a full-screen dimmed popup with a four-column grid of filter items for ordering, price,
 * league and play type, and reports which item in each group is focused. The constructor fills six
 * lists from string array resources, focusing each list's first entry, then asks the server for
 * league names and replaces the league lists when they arrive. show records the tab and sport to
 * display and points the shared adapter at the matching list. The getters read each group's
 * focused code, and the league and play getters use the sport from the last show call.
 */
package com.dorrira.app.module_recommend.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.GridLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.lib_common.widgets.DefRecylerView
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.adapter.CommentateFilterAdapter
import com.dorrira.app.module_recommend.api.RecommendApi
import com.dorrira.app.module_recommend.bean.CommentateFilterInfo
import com.dorrira.app.module_recommend.bean.MatchFilterListInfo
import com.dorrira.app.module_recommend.listener.CommentateFilterListener

class CommentateFilterPopup(val context: Context, val listener: CommentateFilterListener?) {

    private val maskColor: String = "#AA000000" // 蒙层背景色
    val orderFilters: MutableList<CommentateFilterInfo> = ArrayList<CommentateFilterInfo>() // 排序
    private val priceFilters: MutableList<CommentateFilterInfo> = ArrayList<CommentateFilterInfo>() // 费用
    val footballLeagues: MutableList<CommentateFilterInfo> = ArrayList<CommentateFilterInfo>() // 足球赛事
    val basketballLeagues: MutableList<CommentateFilterInfo> = ArrayList<CommentateFilterInfo>() // 篮球赛事
    private val footballPlays: MutableList<CommentateFilterInfo> = ArrayList<CommentateFilterInfo>() // 足球玩法
    private val basketballPlays: MutableList<CommentateFilterInfo> = ArrayList<CommentateFilterInfo>() // 篮球玩法

    /**
     * tabType 0 picks the football lists and any other value the basketball ones; tabIndex 0 is
     * ordering, 1 price, 2 leagues and anything else play types. Only show sets them.
     */
    private var tabType: Int = 0
    private var tabIndex: Int = 0

    /**
     * The adapter holds these same item objects, so isFocus flags set on them are what the getters
     * read back.
     */
    val adapter: CommentateFilterAdapter by lazy {
        CommentateFilterAdapter(context, orderFilters, listener)
    }

    /**
     * Top edge of the popup in window coordinates; 0 means it has not been measured yet.
     */
    private var offsetY: Int = 0

    /**
     * Built on first access from show, dismiss2 or isShowing2. It fills the window with the mask
     * colour, and clipping is off so it can sit at offsetY without being kept inside the screen
     * bounds.
     */
    private val popWindow: PopupWindow by lazy {
        val popWindow = PopupWindow(context)

        val view = LayoutInflater.from(context).inflate(R.layout.module_recommend_layout_commentate_pop, null)
        popWindow.isClippingEnabled = false
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor(maskColor)))
        popWindow.isOutsideTouchable = false
        popWindow.isTouchable = true
        popWindow.contentView = view

        // A click that reaches the root layout rather than a grid item closes the popup and
        // triggers the reset callback.
        view.setOnClickListener(DebouncedClickListener(object : ClickCallback {
            override fun onClick(itemView: View) {
                dismiss2()
            }
        }))

        setupRecycler(view)
        popWindow
    }

    init {
        // Entry 0 of each coded list gets an empty code and starts focused; the other codes follow
        // array position, so reordering a string array changes the code each label sends.
        val orderArr = AppUtils.getStringArrayRes(R.array.module_recommend_order_filter)
        for (i in orderArr.indices) {
            orderFilters.add(when (i) {
                0 -> CommentateFilterInfo("", orderArr[i], true)
                1 -> CommentateFilterInfo("profit", orderArr[i])
                2 -> CommentateFilterInfo("highPrice", orderArr[i])
                3 -> CommentateFilterInfo("lowPrice", orderArr[i])
                else -> CommentateFilterInfo("dh", orderArr[i])
            })
        }
        val priceArr = AppUtils.getStringArrayRes(R.array.module_recommend_price_filter)
        for (i in priceArr.indices) {
            priceFilters.add(when (i) {
                0 -> CommentateFilterInfo("", priceArr[i], true)
                1 -> CommentateFilterInfo("1", priceArr[i])
                else -> CommentateFilterInfo("0", priceArr[i])
            })
        }
        // League entries use their label as their code, and they stay in use unless
        // loadMatchFilters replaces them.
        val matchFootBallArr = AppUtils.getStringArrayRes(R.array.module_recommend_match_football_filter)
        for (i in matchFootBallArr.indices) {
            footballLeagues.add(CommentateFilterInfo(matchFootBallArr[i], matchFootBallArr[i]))
        }
        footballLeagues[0].isFocus = true

        val matchBasketBallArr = AppUtils.getStringArrayRes(R.array.module_recommend_match_basketball_filter)
        for (i in matchBasketBallArr.indices) {
            basketballLeagues.add(CommentateFilterInfo(matchBasketBallArr[i], matchBasketBallArr[i]))
        }
        basketballLeagues[0].isFocus = true

        val playFootBallArr = AppUtils.getStringArrayRes(R.array.module_recommend_play_football_filter)
        for (i in playFootBallArr.indices) {
            footballPlays.add(when (i) {
                0 -> CommentateFilterInfo("", playFootBallArr[i], true)
                1 -> CommentateFilterInfo("90", playFootBallArr[i])
                2 -> CommentateFilterInfo("72", playFootBallArr[i])
                3 -> CommentateFilterInfo("73", playFootBallArr[i])
                4 -> CommentateFilterInfo("74", playFootBallArr[i])
                else -> CommentateFilterInfo("4", playFootBallArr[i])
            })
        }
        val playBasketBallArr = AppUtils.getStringArrayRes(R.array.module_recommend_play_basketball_filter)
        for (i in playBasketBallArr.indices) {
            basketballPlays.add(when (i) {
                0 -> CommentateFilterInfo("", playBasketBallArr[i], true)
                1 -> CommentateFilterInfo("94", playBasketBallArr[i])
                2 -> CommentateFilterInfo("95", playBasketBallArr[i])
                3 -> CommentateFilterInfo("96", playBasketBallArr[i])
                else -> CommentateFilterInfo("97", playBasketBallArr[i])
            })
        }
        // The request starts during construction, so the league lists can change after a caller
        // has already read them.
        loadMatchFilters()
    }

    private fun setupRecycler(view: View) {
        val rv = view.findViewById<DefRecylerView>(R.id.recylerView)
        val gridLayoutManager = GridLayoutManager(rv.context, 4)
        rv.layoutManager = gridLayoutManager
        rv.adapter = adapter
    }

    private fun refreshFilters() {
        // Example: show(v, 1, 3) displays basketballPlays, and show(v, 0, 2) displays
        // footballLeagues.
        val allFilters: List<CommentateFilterInfo> = when (tabIndex) {
            0 -> orderFilters
            1 -> priceFilters
            2 -> if (tabType == 0) footballLeagues else basketballLeagues
            else -> if (tabType == 0) footballPlays else basketballPlays
        }
        adapter.filters = allFilters
        adapter.notifyDataSetChanged()
    }

    /**
     * Unfocuses each entry in the displayed list whose desc differs from info's, so entries with
     * the same label as info keep their flag; info's own focus is not set here.
     */
    fun clearFocusExcept(info: CommentateFilterInfo) {
        for (filter in adapter.filters) {
            if (info.desc != filter.desc) {
                filter.isFocus = false
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * 显示popup window
     */
    fun show(tagetView: View, tabType: Int, tabIndex: Int) {
        // Measured only on the first call: a target whose top is at y 200 with height 120 gives
        // offsetY 320, and later calls reuse it even for another target view.
        if (offsetY == 0) {
            val locations = IntArray(2)
            tagetView.getLocationInWindow(locations)
            offsetY = (locations[1] + tagetView.height)
        }
        this.tabType = tabType
        this.tabIndex = tabIndex
        refreshFilters()
        // When the popup is already open only the displayed list changes; the context must be an
        // Activity for the cast to succeed.
        if (!popWindow.isShowing()) {
            popWindow.showAtLocation((context as Activity).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, offsetY)
        }
    }

    /**
     * onReset fires only when an open popup is actually closed, so a call while hidden does
     * nothing.
     */
    fun dismiss2() {
        if (popWindow.isShowing()) {
            popWindow.dismiss()
            listener?.onReset()
        }
    }

    fun isShowing2(): Boolean {
        return popWindow.isShowing()
    }

    /**
     * An empty result means either the default first entry or no focused entry, since the
     * default's code is also empty.
     */
    fun getSelectedOrderCode(): String {
        val list = orderFilters.filter { it.isFocus }
        return if (list.isNotEmpty()) {
            list[0].code
        } else {
            ""
        }
    }

    /**
     * Moves order focus to index i and throws IndexOutOfBoundsException when i is out of range;
     * the adapter is not notified here.
     */
    fun selectOrder(i: Int) {
        for (filter in orderFilters) {
            filter.isFocus = false
        }
        orderFilters[i].isFocus = true
    }

    fun getSelectedPriceCode(): String {
        val list = priceFilters.filter { it.isFocus }
        return if (list.isNotEmpty()) {
            list[0].code
        } else {
            ""
        }
    }

    /**
     * Uses the sport from the last show call, and before any show this is football because tabType
     * starts at 0.
     */
    fun getSelectedLeagueCode(): String {
        val list = if (tabType == 0) {
            footballLeagues.filter { it.isFocus }
        } else {
            basketballLeagues.filter { it.isFocus }
        }
        return if (list.isNotEmpty()) {
            list[0].code
        } else {
            ""
        }
    }

    fun getSelectedPlayCode(): String {
        val list = if (tabType == 0) {
            footballPlays.filter { it.isFocus }
        } else {
            basketballPlays.filter { it.isFocus }
        }
        return if (list.isNotEmpty()) {
            list[0].code
        } else {
            ""
        }
    }

    /**
     * Each league list is rebuilt only when the server returned names for it, so an empty response
     * keeps the entries from resources.
     */
    private fun loadMatchFilters() {
        val recommendApi = ApiClient.getInstance().create(RecommendApi::class.java)
        recommendApi.getMatchFilterList()
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(object : ApiSubscriber<ApiResponse<MatchFilterListInfo>>(context, false) {
                    override fun onSuccess(t: ApiResponse<MatchFilterListInfo>) {
                        // Lists are cleared in place, so the adapter's reference stays valid.
                        // The adapter is notified once both lists are updated.
                        // Any earlier league choice is lost.
                        if (t.data.s_leagues.isNotEmpty()) {
                            footballLeagues.clear()
                            // The leading entry has an empty code, so getSelectedLeagueCode
                            // returns an empty string while it is focused.
                            footballLeagues.add(CommentateFilterInfo("", "全部"))
                            for (league in t.data.s_leagues) {
                                footballLeagues.add(CommentateFilterInfo(league, league))
                            }
                            footballLeagues[0].isFocus = true
                        }
                        if (t.data.b_leagues.isNotEmpty()) {
                            basketballLeagues.clear()
                            basketballLeagues.add(CommentateFilterInfo("", "全部"))
                            for (league in t.data.b_leagues) {
                                basketballLeagues.add(CommentateFilterInfo(league, league))
                            }
                            basketballLeagues[0].isFocus = true
                        }
                        adapter.notifyDataSetChanged()
                    }
                }
        )
    }
}
