/*
 * Shows one paged list of news items, 20 per request, from the collect endpoint when
 * content_data_type is 0 and from the browse endpoint otherwise. loadData advances pageNumber and
 * sets loading before the request. handleResult merges the page into newsList, and the subscriber
 * callbacks clear the loading flags; on failure they step pageNumber back so the same page is
 * asked for again. Pull-to-refresh resets paging to page zero, and reaching the list bottom calls
 * onFinish, which loads the next page while hasMore holds. The first page and refreshes rebuild
 * the list through showNews, while later pages only notify the existing adapter.
 */
package com.dorrira.app.module_news.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.BaseFragment
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager
import com.dorrira.app.lib_common.base.adapter.HeaderFooterAdapter
import com.dorrira.app.lib_common.click.ActionCallback
import com.dorrira.app.lib_common.click.FinishCallback
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.NetworkError
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.widgets.DefRecylerView
import com.dorrira.app.lib_common.widgets.DefSwipeRefreshLayout
import com.dorrira.app.lib_common.widgets.StatusView
import com.dorrira.app.module_news.R
import com.dorrira.app.module_news.adapter.NewsAdapter2
import com.dorrira.app.module_news.api.NewsApi
import com.dorrira.app.module_news.bean.NewsInfo
import com.dorrira.app.module_news.listener.NewsListener

/**
 * 新闻列表，支持下拉刷新和滑动到底部分页加载
 */
class NewsContentFragment : BaseFragment(), FinishCallback, NewsListener {

    /**
     * 0 selects getMyCollectNews and any other value selects getMyBrowseNews; it is read from the
     * arguments in initView.
     */
    private var contentDataType: Int = 0
    /**
     * Number of the last page requested; 0 means none yet, so the next loadData asks for page 1.
     */
    private var pageNumber = 0
    /**
     * Set by pull-to-refresh so that handleResult rebuilds the view with showNews instead of only
     * notifying the adapter.
     */
    private var refreshing = false
    /**
     * Lets only one request run at a time; loadData sets it and the subscriber's end and failure
     * handlers clear it.
     */
    private var loading = false
    private var newsList = ArrayList<NewsInfo>()
    private var contentType = 1
    /**
     * Cleared when a page returns fewer than 20 items, which stops onFinish from requesting more.
     */
    private var hasMore = true
    private var isDataLoading = false
    /**
     * Created on first use, which happens in showNews after the first page has arrived, so the
     * footer is added only if that page was full (20 items); later refreshes reuse this same
     * wrapper.
     */
    private val wrapper by lazy {
        val wrapper = HeaderFooterAdapter(mActivity, newsAdapter)
        if (newsList.size >= 20) {
            wrapper.addDefaultFooter()
        }
        wrapper
    }
    /**
     * Built with the fragment as its NewsListener, so item clicks arrive in onNewsClick.
     */
    private val newsAdapter by lazy {
        NewsAdapter2(mActivity, this, newsList)
    }

    override fun getLayoutId(): Int {
        return R.layout.module_news_fragment_content
    }

    override fun initView(view: View) {
        // The !! calls need the arguments Bundle set by newInstance; a fragment created any other
        // way throws here.
        contentDataType = arguments!!.getInt("content_data_type")
        contentType = arguments!!.getInt("content_type")
        // A page shown again (its tab set switched back) has a new view: it loads from the first page.
        pageNumber = 0
        hasMore = true

        val layoutManager = DefLinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view!!.findViewById<DefRecylerView>(R.id.recylerView).layoutManager = layoutManager
        //滑动底部监听
        view!!.findViewById<DefRecylerView>(R.id.recylerView).setOnSlideBottomListener(this)
        //刷新事件监听
        setupRefresh()
    }

    private fun setupRefresh() {
        view!!.findViewById<DefSwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // A pull while a request is in flight is ignored: the spinner is stopped and the
            // paging state is left as it is.
            if (loading) {
                view!!.findViewById<DefSwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                return@setOnRefreshListener
            }
            // Resetting to 0 makes loadData ask for page 1, which clears newsList in handleResult
            // before the new items are added.
            pageNumber = 0
            hasMore = true
            refreshing = true
            loadData()
        }
    }

    companion object {
        /**
         * The keys written here are the ones initView reads back.
         */
        fun newInstance(contentDataType: Int, contentType: Int): NewsContentFragment {
            val fragment = NewsContentFragment()
            val bundle = Bundle()
            bundle.putInt("content_data_type", contentDataType)
            bundle.putInt("content_type", contentType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onNewsClick(info: NewsInfo) {
        // Items whose type is "3" open in VideoActivity; every other type opens in
        // WebViewActivity.
        if (info.type == "3") {
            VideoActivity.start(mActivity, info.convertWebStatusInfo())
        } else {
            WebViewActivity.start(mActivity, 1, info.convertWebStatusInfo())
        }
    }

    /**
     * Passed to setOnSlideBottomListener in initView; it loads the next page only while hasMore is
     * true, and loadData itself skips the call if a request is already running.
     */
    override fun onFinish() {
        if (hasMore) {
            loadData()
        }
    }

    /**
     * 有数据时显示列表，否则显示空状态页面
     */
    private fun showNews() {
        if (newsList.size > 0) {
            view!!.findViewById<StatusView>(R.id.statusView).hideStatus(view!!.findViewById<DefSwipeRefreshLayout>(R.id.refreshLayout))
            val recylerView = view!!.findViewById<DefRecylerView>(R.id.recylerView)
            // Setting the adapter again on each first page or refresh redraws the list with the
            // merged data.
            newsAdapter.setNewsList(newsList)
            recylerView.adapter = wrapper
        } else {
            // An empty first page shows the status view with an empty message and no retry action.
            showError("", null)
        }
    }

    private fun refreshAdapter() {
        newsAdapter.setNewsList(newsList)
        // Once the last page has arrived, the footer at index 0 is dropped so that no load-more
        // footer stays under the list.
        if (!hasMore && wrapper.getFooterCount() > 0) {
            wrapper.removeFooterLayout(0)
        }
        wrapper.notifyDataSetChanged()
    }

    /**
     * 网络请求失败显示异常信息
     */
    private fun showError(msg: String, callback: ActionCallback?) {
        // Returns early if the view is already gone, for example when a late failure arrives after
        // the view was destroyed.
        val view = view ?: return
        view.findViewById<StatusView>(R.id.statusView).showStatus(view.findViewById<DefSwipeRefreshLayout>(R.id.refreshLayout), msg, callback)
    }

    override fun loadData() {
        if (!loading) {
            loading = true
            // Incremented before the request so that the callbacks know which page came back; the
            // failure handlers undo it.
            pageNumber++
            var isShowDialog = false
            // Only page 1, including a pull-to-refresh, passes isShowDialog true to the
            // subscriber.
            if (pageNumber == 1) {
                isShowDialog = true
            }
            if (contentDataType == 0) {
                // The page size of 20 here has to match the 20 checked in handleResult and in the
                // wrapper's footer rule.
                ApiClient.getInstance().create(NewsApi::class.java)
                        .getMyCollectNews(UserSession.getUserId(), contentType, pageNumber, 20)
                        .compose(SchedulerUtils.applySchedulers())
                        .subscribe(object : ApiSubscriber<ApiResponse<ArrayList<NewsInfo>>>(mActivity, isShowDialog) {
                            override fun onSuccess(result: ApiResponse<ArrayList<NewsInfo>>) {
                                handleResult(result)
                            }

                            override fun onFinish() {
                                super.onFinish()
                                resetRefresh()
                            }

                            override fun showServerMessage(status: String, message: String) {
                                super.showServerMessage(status, message)
                                resetRefreshOnError(message)
                            }

                            override fun onNetworkError(error: NetworkError) {
                                super.onNetworkError(error)
                                resetRefreshWithEmpty()
                            }
                        })
            } else {
                // Same handlers as the branch above, against the browse endpoint.
                ApiClient.getInstance().create(NewsApi::class.java)
                        .getMyBrowseNews(UserSession.getUserId(), contentType, pageNumber, 20)
                        .compose(SchedulerUtils.applySchedulers())
                        .subscribe(object : ApiSubscriber<ApiResponse<ArrayList<NewsInfo>>>(mActivity, isShowDialog) {
                            override fun onSuccess(result: ApiResponse<ArrayList<NewsInfo>>) {
                                handleResult(result)
                            }

                            override fun onFinish() {
                                super.onFinish()
                                resetRefresh()
                            }

                            override fun showServerMessage(status: String, message: String) {
                                super.showServerMessage(status, message)
                                resetRefreshOnError(message)
                            }

                            override fun onNetworkError(error: NetworkError) {
                                super.onNetworkError(error)
                                resetRefreshWithEmpty()
                            }
                        })
            }
        }
    }

    private fun handleResult(result: ApiResponse<ArrayList<NewsInfo>>) {
        // An answer that comes after the page's view is gone (its tab set switched) is dropped.
        if (view == null) return
        val pageList = result.data
        // A short page marks the end. For example, pages of 20, 20 and then 7 items set hasMore to
        // false after page 3, and onFinish then stops loading.
        if (pageList.size < 20) {
            hasMore = false
        }
        // Page 1, from the first load or a refresh, replaces the list instead of appending to it.
        if (pageNumber == 1) {
            newsList.clear()
        }
        newsList.addAll(pageList)
        //更新视图
        if (refreshing || pageNumber == 1) {
            showNews()
        } else {
            refreshAdapter()
        }
    }

    /**
     * Clears the in-flight flags and stops the refresh spinner; the safe calls allow for an answer
     * that arrives after the view is destroyed.
     */
    private fun resetRefresh() {
        refreshing = false
        loading = false
        isDataLoading = false
        view?.findViewById<DefSwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
    }

    /**
     * A failed first page shows the server message with a retry that calls loadData again.
     * pageNumber-- then puts 1 back to 0 so the retry asks for page 1, and a failed page 3 goes
     * back to 2 so the next scroll to the bottom repeats page 3.
     */
    private fun resetRefreshOnError(msg: String) {
        refreshing = false
        loading = false
        isDataLoading = false
        view?.findViewById<DefSwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        if (pageNumber == 1) {
            showError(msg, object : ActionCallback {
                override fun onAction() {
                    loadData()
                }
            })
        }
        pageNumber--
    }

    /**
     * Same as resetRefreshOnError but for network failures, with an empty message in the status
     * view.
     */
    private fun resetRefreshWithEmpty() {
        refreshing = false
        loading = false
        isDataLoading = false
        view?.findViewById<DefSwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        if (pageNumber == 1) {
            showError("", object : ActionCallback {
                override fun onAction() {
                    loadData()
                }
            })
        }
        pageNumber--
    }
}
