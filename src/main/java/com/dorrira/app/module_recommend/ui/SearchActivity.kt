/*
 * Runs a search screen: a panel of hot-expert and history keyword chips, and a result list that
 * replaces it once a search returns. initViews loads history from preferences and requests the
 * first hot-search page. Typed text, the Enter key, a chip tap or the stored hot word set
 * searchKeyword and call performSearch. performSearch saves the keyword, fetches three lists and
 * hands them to refreshSearchResults, which refills mergedResults, the list the adapter shares.
 * Following depends on call order: onSearchExpertClick must set selectedExpert before followExpert
 * sends the request and writes the new state back into that same object.
 */
package com.dorrira.app.module_recommend.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.flexbox.FlexboxLayout
import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.BaseSwipeBackActivity
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.click.LoadingCallback
import com.dorrira.app.lib_common.dialog.NormalConfirmDialog
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.lib_common.utils.DialogUtils
import com.dorrira.app.lib_common.utils.KeyboardUtils
import com.dorrira.app.lib_common.utils.PreferenceUtils
import com.dorrira.app.lib_common.utils.ScreenSupport
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.adapter.SearchResultAdapter
import com.dorrira.app.module_recommend.api.RecommendApi
import com.dorrira.app.module_recommend.bean.SearchCaseInfo
import com.dorrira.app.module_recommend.bean.SearchExpertInfo
import com.dorrira.app.module_recommend.bean.SearchHotExpert
import com.dorrira.app.module_recommend.bean.SearchListInfo
import com.dorrira.app.module_recommend.listener.SearchListener
import kotlinx.android.synthetic.main.module_recommend_activity_search.*

@Route(path = "/module_recommend/ui/SearchActivity")
class SearchActivity : BaseSwipeBackActivity(), LoadingCallback, ClickCallback, SearchListener {

    // Page number for the hot-expert request. It is incremented before each request, so the first
    // request asks for page 1, and renderHotExperts resets it to 0 when a page comes back empty.
    private var hotSearchPage: Int = 0
    // Passed unchanged to ExpertDetailActivity.start.
    private val fromType: Int = 1
    // The same list instance backs the adapter, so refreshSearchResults clears and refills it in
    // place rather than replacing it.
    private val mergedResults: MutableList<Any> = ArrayList()
    private var hotSearchExperts: List<SearchHotExpert> = ArrayList()
    private var historyKeywords: MutableList<String> = ArrayList()
    private var authExperts: List<SearchExpertInfo> = ArrayList()
    private var hotJsExperts: List<SearchExpertInfo> = ArrayList()
    private var caseResults: List<SearchCaseInfo> = ArrayList()
    private var searchKeyword: String = ""

    // Created on first access, which happens in refreshSearchResults or after a follow request
    // succeeds. It receives this activity as its SearchListener.
    private val adapter by lazy { SearchResultAdapter(this@SearchActivity, mergedResults, this) }
    // Set by onSearchExpertClick and read with !! in followExpert, so a follow request can only
    // start after an expert has been tapped.
    private var selectedExpert: SearchExpertInfo? = null

    private val normalConfirmDialog by lazy {
        NormalConfirmDialog(this@SearchActivity, this).apply {
            setMessage("确定取消关注吗？")
        }
    }

    override fun getLayoutId(): Int = R.layout.module_recommend_activity_search

    override fun initViews() {
        ScreenSupport.statusBarSupport(this, titleBarLayout)
        DevShapeUtils.shape(0)
            .setSolidColor("#EE8E71")
            .applyTo(searchLayout)
        DevShapeUtils.shape(0)
            .setStroke(1, "#FFA2A2A2")
            .setCornerRadius(50f)
            .applyTo(clearHistoryTv)
        // A non-empty stored hint replaces the layout's hint. An empty or missing value keeps the
        // layout's own hint.
        val searchHint = PreferenceUtils.getString2("sp_key_search_hint", "")
        if (!TextUtils.isEmpty(searchHint)) {
            searchEt.hint = searchHint
        }
        val layoutManager = DefLinearLayoutManager(this)
        layoutManager.orientation = LinearLayout.VERTICAL
        recylerView.layoutManager = layoutManager
        // History is only read here, not drawn. It first appears when loadHotSearch succeeds or a
        // search result is shown, because both of those call renderHistoryList.
        bindListeners()
        loadHistory()
        loadHotSearch()
    }

    private fun bindListeners() {
        cancleTv.setOnClickListener(DebouncedClickListener(this))
        clearWordLayout.setOnClickListener(DebouncedClickListener(this))
        clearHistoryTv.setOnClickListener(DebouncedClickListener(this))
        refreshLayout.setOnClickListener(DebouncedClickListener(this))
        KeyboardUtils.setImeAction(searchEt, EditorInfo.IME_ACTION_SEARCH)
        searchEt.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
                // Enter produces both ACTION_DOWN and ACTION_UP. Only UP starts a search, and DOWN
                // falls through to return false so the key is not consumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        searchKeyword = searchEt.text.toString()
                        if (!TextUtils.isEmpty(searchKeyword)) {
                            performSearch(true)
                            return true
                        }
                        val hintText = searchEt.hint
                        // with an empty input, fall back to the stored hot search word
                        val searchHot = PreferenceUtils.getString2("sp_key_search_hot", "")
                        // With an empty input, the stored hot word is copied into the field with
                        // the cursor at its end and searched. If no hot word is stored either,
                        // only a toast is shown and the event is not consumed.
                        if (!TextUtils.isEmpty(searchHot)) {
                            searchKeyword = searchHot
                            searchEt.setText(searchHot)
                            searchEt.setSelection(searchHot.length)
                            performSearch(true)
                            return true
                        }
                        DialogUtils.showToast("请输入搜索关键字！")
                    }
                }
                return false
            }
        })
        searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the clear button while the field has text and hides it when it is empty,
                // including when onClick clears the field programmatically.
                setClearButtonVisible(!TextUtils.isEmpty(s.toString()))
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setClearButtonVisible(visible: Boolean) {
        if (visible) {
            clearWordLayout.visibility = View.VISIBLE
        } else {
            clearWordLayout.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code qualifies. The current keyword is searched again without a loading
        // indicator, which refreshes follow states changed on another screen.
        if (resultCode == Activity.RESULT_OK && data != null) {
            performSearch(false)
        }
    }

    override fun onSearchExpertClick(info: SearchExpertInfo) {
        selectedExpert = info
        // The expert's follow state is changed only when UserSession.requireLogin() returns true.
        // A "1" in fans counts as already followed, so the user is asked to confirm the unfollow;
        // any other value follows at once.
        if (UserSession.requireLogin()) {
            if ("1" == info.fans) {
                normalConfirmDialog.show()
            } else {
                followExpert(1)
            }
        }
    }

    override fun onSearchExpertFollow(info: SearchExpertInfo) {
        ExpertDetailActivity.start(this, info.authorid, fromType)
    }

    override fun onSearchCaseClick(info: SearchCaseInfo) {
        CommentateDetailActivity.start(this, info.projid)
    }

    // The confirm dialog was given this activity as its callback. This path closes it and sends
    // action 0 for selectedExpert.
    override fun onLoadStart() {
        normalConfirmDialog.dismiss()
        followExpert(0)
    }

    override fun onLoadEnd() {
        normalConfirmDialog.dismiss()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.cancleTv) {
            onBackPressed()
            return
        }
        if (view.id == R.id.clearWordLayout) {
            // Returns to the chip panel and empties the field. The TextWatcher then hides the
            // clear button.
            flexboxLayout.visibility = View.VISIBLE
            recylerView.visibility = View.GONE
            searchEt.setText("")
            return
        }
        if (view.id == R.id.clearHistoryTv) {
            clearHistory()
            return
        }
        if (view.id == R.id.refreshLayout) {
            loadHotSearch()
        }
    }

    // Copies the chip text into the field and the keyword, moves the cursor to the end and
    // searches with a loading indicator. HistoryClickListener below does exactly the same for
    // history chips.
    private inner class HotExpertClickListener(
        private val textView: TextView,
        private val activity: SearchActivity
    ) : ClickCallback {
        override fun onClick(view: View) {
            activity.searchKeyword = textView.text.toString()
            activity.searchEt.setText(activity.searchKeyword)
            activity.searchEt.setSelection(activity.searchKeyword.length)
            activity.performSearch(true)
        }
    }

    private inner class HistoryClickListener(
        private val textView: TextView,
        private val activity: SearchActivity
    ) : ClickCallback {
        override fun onClick(view: View) {
            activity.searchKeyword = textView.text.toString()
            activity.searchEt.setText(activity.searchKeyword)
            activity.searchEt.setSelection(activity.searchKeyword.length)
            activity.performSearch(true)
        }
    }

    private fun renderHotExperts() {
        if (hotSearchExperts.size > 0) {
            noHotSearch.visibility = View.GONE
            hotExpertFlexbox.visibility = View.VISIBLE
            // Removing the old views before adding new ones keeps repeated refreshes from stacking
            // chips.
            hotExpertFlexbox.removeAllViews()
            for (expert in hotSearchExperts) {
                val textView = TextView(this)
                textView.text = expert.name
                textView.textSize = 13f
                textView.setTextColor(Color.parseColor("#FF888888"))
                textView.setPadding(AppUtils.dpToPx(10f), AppUtils.dpToPx(4f), AppUtils.dpToPx(10f), AppUtils.dpToPx(4f))
                // The parent creates the layout params when the view is added, so the margins can
                // only be set after addView. Changing that params object in place applies them.
                hotExpertFlexbox.addView(textView)
                val layoutParams = textView.layoutParams
                if (layoutParams is FlexboxLayout.LayoutParams) {
                    val margin = AppUtils.dpToPx(5f)
                    layoutParams.setMargins(margin, margin, margin, margin)
                }
                DevShapeUtils.shape(0)
                    .setStroke(1, "#FF9B9B9B")
                    .setCornerRadius(50f)
                    .applyTo(textView)
                textView.setOnClickListener(DebouncedClickListener(HotExpertClickListener(textView, this@SearchActivity)))
            }
        } else {
            // An empty page means the pages have run out. Resetting to 0 makes the next refresh,
            // which increments first, request page 1 again.
            hotSearchPage = 0
            noHotSearch.visibility = View.VISIBLE
            hotExpertFlexbox.visibility = View.GONE
        }
    }

    private fun renderHistoryList() {
        if (historyKeywords.size > 0) {
            historyFlexbox.removeAllViews()
            historyLayout.visibility = View.VISIBLE
            clearHistoryTv.visibility = View.VISIBLE
            for (keyword in historyKeywords) {
                val textView = TextView(this)
                textView.text = keyword
                textView.textSize = 13f
                textView.setTextColor(Color.parseColor("#FF888888"))
                historyFlexbox.addView(textView)
                val layoutParams = textView.layoutParams
                if (layoutParams is FlexboxLayout.LayoutParams) {
                    val margin = AppUtils.dpToPx(5f)
                    layoutParams.setMargins(margin, margin, margin, margin)
                }
                textView.setOnClickListener(DebouncedClickListener(HistoryClickListener(textView, this@SearchActivity)))
            }
        } else {
            historyLayout.visibility = View.GONE
            clearHistoryTv.visibility = View.GONE
        }
    }

    // Puts the keyword first and keeps the stored history "|"-separated, without duplicates of it
    private fun saveHistory(keyword: String?) {
        if (keyword == null) return
        val historyList = ArrayList<String>()
        historyList.add(keyword)
        val storedHistory = PreferenceUtils.getString2("sp_key_search_history", null)
        val newHistoryString = StringBuffer()
        if (storedHistory != null) {
            // dropLastWhile removes trailing empty strings that split produces, for example from a
            // value ending in "|".
            val parts = storedHistory.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (parts.isNotEmpty()) {
                val limit = if (parts.size < 10) parts.size else 9
                var offset = limit
                for (i in 0 until limit) {
                    if (i < parts.size) {
                        if (keyword == parts[i]) {
                            offset++
                        } else {
                            historyList.add(parts[i])
                            newHistoryString.append("|" + parts[i])
                        }
                    }
                }
            }
        }
        historyKeywords.clear()
        // The field now points at a new list. The old one is cleared first, so any other holder of
        // that list sees it empty.
        historyKeywords = historyList
        // When no history was stored, newHistoryString is empty and only the keyword is saved.
        PreferenceUtils.putString2("sp_key_search_history", keyword + newHistoryString.toString())
    }

    private fun clearHistory() {
        historyKeywords.clear()
        // Removes the key entirely, so loadHistory and saveHistory later read null and start from
        // an empty history.
        PreferenceUtils.remove2("sp_key_search_history")
        renderHistoryList()
    }

    private fun loadHistory() {
        val stored = PreferenceUtils.getString2("sp_key_search_history", null)
        if (stored != null) {
            val parts = stored.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // If the stored value splits into nothing, the in-memory list is left as it was.
            if (parts.isNotEmpty()) {
                historyKeywords.clear()
                historyKeywords.addAll(parts.toList())
            }
        }
    }

    // Picks the content in this order. When authority experts exist, they come first and the cases
    // follow; caseOffset is the expert count, so with 2 experts and 3 cases the cases start at
    // position 2. Otherwise the cases are shown alone. When both lists are empty, the hot experts
    // are shown with the header enabled.
    private fun refreshSearchResults() {
        flexboxLayout.visibility = View.GONE
        recylerView.visibility = View.VISIBLE
        renderHistoryList()
        mergedResults.clear()
        adapter.setKeyword(searchKeyword)
        if (authExperts.size > 0) {
            adapter.setHeaderShown(false)
            adapter.setCaseOffset(authExperts.size)
            mergedResults.addAll(authExperts)
            mergedResults.addAll(caseResults)
        } else if (caseResults.isNotEmpty()) {
            adapter.setHeaderShown(false)
            mergedResults.addAll(caseResults)
        } else {
            adapter.setHeaderShown(true)
            mergedResults.addAll(hotJsExperts)
        }
        // Setting the adapter again on every refresh makes the RecyclerView rebind all rows from
        // the refilled list.
        recylerView.adapter = adapter
    }

    private fun loadHotSearch() {
        val api = ApiClient.getInstance().create(RecommendApi::class.java)
        hotSearchPage++
        api.getHotExperts(hotSearchPage, UserSession.getUserId())
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<List<SearchHotExpert>>>(this, true) {
                override fun onSuccess(response: ApiResponse<List<SearchHotExpert>>) {
                    hotSearchExperts = response.data
                    // History is drawn here as well, because initViews only loads it.
                    renderHotExperts()
                    renderHistoryList()
                }
            })
    }

    private fun performSearch(showLoading: Boolean) {
        // History is saved before the request is sent, so the keyword is recorded even if the
        // search fails.
        KeyboardUtils.hideKeyboard(searchEt)
        saveHistory(searchKeyword)
        val api = ApiClient.getInstance().create(RecommendApi::class.java)
        api.searchExperts(searchKeyword, UserSession.getUserId())
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<SearchListInfo>>(this, showLoading) {
                override fun onSuccess(response: ApiResponse<SearchListInfo>) {
                    // The three lists are stored in fields so that refreshSearchResults can choose
                    // among them.
                    val searchData = response.data
                    authExperts = searchData.auths
                    hotJsExperts = searchData.hotjs
                    caseResults = searchData.tjs
                    refreshSearchResults()
                }
            })
    }

    // action: 1 follows the selected expert, 0 unfollows
    private fun followExpert(action: Int) {
        val api = ApiClient.getInstance().create(RecommendApi::class.java)
        // The !! throws if no expert has been tapped yet.
        api.manageInterest(UserSession.getUserId(), selectedExpert!!.authorid, action)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<Any>>(this, true) {
                override fun onSuccess(response: ApiResponse<Any>) {
                    // The expert object is the same instance that was added to mergedResults.
                    // Writing "1" or "0" into fans and notifying the adapter updates that row and
                    // decides whether the next tap follows or asks to unfollow.
                    selectedExpert!!.fans = "" + action
                    adapter.notifyDataSetChanged()
                }
            })
    }
}
