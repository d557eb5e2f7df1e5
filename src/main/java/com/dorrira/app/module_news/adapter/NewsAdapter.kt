/*
 * Shows a news feed in a RecyclerView. An optional header row at position 0 carries the banner,
 * search, match and tab content, and one NormalNewsViewHolder follows per NewsInfo. The set*
 * methods only replace the stored references and do not notify the adapter themselves; the header
 * picks up the new values on its next bind. getItemCount decides whether the header exists.
 * getItemViewType and the position offset in onBindViewHolder read that decision back by comparing
 * itemCount with dataList.size. The last header holder created is kept so that the banner's
 * auto-scroll and release can be driven from outside.
 */
package com.dorrira.app.module_news.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter
import com.dorrira.app.lib_common.bean.SearchInfo
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.module_news.R
import com.dorrira.app.module_news.listener.BannerListener
import com.dorrira.app.module_news.listener.NewsListener
import com.dorrira.app.module_news.bean.BannerInfo
import com.dorrira.app.module_news.bean.MatchInfo
import com.dorrira.app.module_news.bean.NewsInfo
import com.dorrira.app.module_news.bean.NewsTabInfo
import com.dorrira.app.module_news.viewholder.FirstNewsPageViewHolder
import com.dorrira.app.module_news.viewholder.NormalNewsViewHolder

class NewsAdapter(private val context: Context,
                  private var dataList: ArrayList<NewsInfo>,
                  private val iNews: NewsListener,
                  private val iBanner: BannerListener,
                  private val iTabs: ClickCallback,
                  private var searchInfo: SearchInfo?,
                  private var matchList: ArrayList<MatchInfo>?,
                  private var bannerList: ArrayList<BannerInfo>?,
                  private var tabList: List<NewsTabInfo>?)
    : EmptyRecyclerAdapter() {
    /**
     * View type of the header row; normalViewType marks the news rows.
     */
    private val bannerViewType = 0;
    private val normalViewType = 1;
    /**
     * Holds only the most recently created header holder. startBannerPlay, pauseBannerPlay and
     * destroyBanner act on it and do nothing while it is null.
     */
    private var bannerHolder:FirstNewsPageViewHolder?= null;
    fun setNewsList(newsList: ArrayList<NewsInfo>) {
        this.dataList = newsList
    }

    fun setTabList(tabList: List<NewsTabInfo>?) {
        this.tabList = tabList
    }

    fun setSearchInfo(searchInfo: SearchInfo?) {
        this.searchInfo = searchInfo
    }

    fun setMatchList(matchList: ArrayList<MatchInfo>?) {
        this.matchList = matchList
    }

    fun setBannerList(bannerList: ArrayList<BannerInfo>?) {
        this.bannerList = bannerList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder:RecyclerView.ViewHolder;
        if (viewType == bannerViewType){
            val homePageView = LayoutInflater.from(context).inflate(R.layout.module_news_include_home_banner_tab, parent, false)
            // The header holder gets the values these fields hold when it is created. Each bind
            // hands it the values of later set* calls.
            bannerHolder = FirstNewsPageViewHolder(homePageView, context, iBanner,
                    searchInfo, matchList, iTabs, bannerList, tabList);
            viewHolder = bannerHolder as FirstNewsPageViewHolder;
        }else {
            val itemView = LayoutInflater.from(context).inflate(R.layout.module_news_item_nomal_news, parent, false)
            viewHolder = NormalNewsViewHolder(context, itemView, iNews)
        }
        return viewHolder;
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Rows are dispatched on the holder's class, which matches the view type chosen in
        // onCreateViewHolder.
        if (holder is NormalNewsViewHolder){
            // While the header is shown at position 0, news items are shifted by one.
            holder.bindNormalNews(dataList.get(position - (itemCount - dataList.size)), false);
        }else if (holder is FirstNewsPageViewHolder){
            // These assignments come before bind() so that the header renders the values from the
            // latest set* calls.
            holder.searchInfo = searchInfo
            holder.matchList = matchList
            holder.bannerList = bannerList
            holder.tabList = tabList
            holder.bind();
        }
    }

    /**
     * With 10 news items, a null or non-empty banner list gives 11 rows, with the header at 0 and
     * news item 0 at position 1. An empty banner list gives 10 rows and no header.
     */
    override fun getItemCount(): Int {
        // The header row is left out only when the banner list is known to be empty.
        return if (bannerList != null && bannerList!!.size == 0) dataList.size else dataList.size+1
    }

    override fun getItemViewType(position: Int): Int {
         // itemCount is greater than dataList.size exactly when the header row exists, so position
         // 0 is the header only in that case.
         return if (position == 0 && itemCount > dataList.size) bannerViewType else normalViewType;
    }

    fun startBannerPlay(){
        bannerHolder?.startAutoScroll();
    }

    fun pauseBannerPlay(){
        bannerHolder?.stopAutoScroll();
    }

    fun destroyBanner(){
        bannerHolder?.release()
    }
}
