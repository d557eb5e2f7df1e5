/*
 * Builds one page per match in dataList when the adapter is created and caches it for the
 * ViewPager. Each page shows the match title, both teams' icons and names, the expert plan count,
 * three outlined odds boxes and up to four expert avatars. bindMatch fills every page once, and
 * instantiateItem and destroyItem only attach and detach the cached views. The odds and avatar
 * fields are comma separated strings parsed inside one try block, and a tap on the page root sends
 * the match to the listener's onMatchClick.
 */
package com.dorrira.app.module_recommend.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.lib_common.widgets.ShapedImageView
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.HomeMatchInfo
import com.dorrira.app.module_recommend.listener.HomeListener

/**
 * 首页比赛轮播Pager适配器
 */
class HomeMatchPagerAdapter(
    val dataList: List<HomeMatchInfo>,
    val context: Context,
    val listener: HomeListener?
) : PagerAdapter() {

    /**
     * One cached page per dataList index, built in init; getCount reports its size.
     */
    private val viewList = mutableListOf<View>()
    private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    /**
     * Must stay below viewList and inflater, since Kotlin runs initializers and init blocks in
     * declaration order.
     */
    init {
        initViews()
    }

    private fun initViews() {
        dataList.forEachIndexed { index, _ ->
            val view = inflater.inflate(R.layout.module_recommend_item_home_match, null)
            bindMatch(view, index)
            viewList.add(view)
        }
    }

    private fun bindMatch(view: View, position: Int) {
        val info = dataList[position]
        
        // 比赛标题
        val titleTv = view.findViewById<TextView>(R.id.titleTv)
        // The title joins the match name and the formatted time with a single space.
        titleTv.text = "${info.matchname} ${info.formatTime}"
        
        // 主队图标和名称
        ImageLoader.loadRoundedImage(
            view.context, view.findViewById<ImageView>(R.id.teamIv1),
            info.homeTeamIcon, R.drawable.lib_placeholder_header, 
            R.drawable.lib_placeholder_header, true
        )
        view.findViewById<TextView>(R.id.teamTv1).text = info.mname
        
        // 客队图标和名称
        ImageLoader.loadRoundedImage(
            view.context, view.findViewById<ImageView>(R.id.teamIv2),
            info.guestTeamIcon, R.drawable.lib_placeholder_header, 
            R.drawable.lib_placeholder_header, true
        )
        view.findViewById<TextView>(R.id.teamTv2).text = info.sname
        
        // 专家方案数量
        view.findViewById<TextView>(R.id.expertCountTv).text = info.explans
        
        // 设置圆角样式
        DevShapeUtils.shape(GradientDrawable.RECTANGLE)
            .setCornerRadius(6f)
            .setStroke(1, "#C3C3C3")
            .applyTo(view.findViewById<TextView>(R.id.winTv))
        
        DevShapeUtils.shape(GradientDrawable.RECTANGLE)
            .setCornerRadius(6f)
            .setStroke(1, "#C3C3C3")
            .applyTo(view.findViewById<TextView>(R.id.equalTv))
        
        DevShapeUtils.shape(GradientDrawable.RECTANGLE)
            .setCornerRadius(6f)
            .setStroke(1, "#C3C3C3")
            .applyTo(view.findViewById<TextView>(R.id.loseTv))
        
        // Any exception while parsing, such as an odds string with no comma so that spfs[1] is out
        // of range, is swallowed and the rest of this block is skipped, leaving the avatars as the
        // layout set them.
        try {
            // 胜负平赔率
            val spfs = info.spf.split(",")
            // Three or more parts mean win, draw and lose: "1.50,3.20,4.10" fills all three boxes,
            // while two parts such as "2.10,1.70" hide the draw box and fill only win and lose.
            // Parts past the third are ignored.
            if (spfs.size > 2) {
                view.findViewById<TextView>(R.id.equalTv).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.winTv).text = "" + spfs[0]
                view.findViewById<TextView>(R.id.equalTv).text = "" + spfs[1]
                view.findViewById<TextView>(R.id.loseTv).text = "" + spfs[2]
            } else {
                view.findViewById<TextView>(R.id.equalTv).visibility = View.GONE
                view.findViewById<TextView>(R.id.winTv).text = "" + spfs[0]
                view.findViewById<TextView>(R.id.loseTv).text = "" + spfs[1]
            }
            
            // 专家头像
            val headImages = info.headImages.split(",")
            val size = headImages.size
            
            // 隐藏所有头像
            view.findViewById<ShapedImageView>(R.id.expertIv1).visibility = View.GONE
            view.findViewById<ShapedImageView>(R.id.expertIv2).visibility = View.GONE
            view.findViewById<ShapedImageView>(R.id.expertIv3).visibility = View.GONE
            view.findViewById<ShapedImageView>(R.id.expertIv4).visibility = View.GONE
            
            // 按顺序显示头像
            if (size >= 4) {
                view.findViewById<ShapedImageView>(R.id.expertIv4).visibility = View.VISIBLE
                ImageLoader.loadImageSized(
                    view.context, view.findViewById<ShapedImageView>(R.id.expertIv4),
                    headImages[3], R.drawable.lib_placeholder_header, 
                    R.drawable.lib_placeholder_header, true
                )
            }
            if (size >= 3) {
                view.findViewById<ShapedImageView>(R.id.expertIv3).visibility = View.VISIBLE
                ImageLoader.loadImageSized(
                    view.context, view.findViewById<ShapedImageView>(R.id.expertIv3),
                    headImages[2], R.drawable.lib_placeholder_header,
                    R.drawable.lib_placeholder_header, true
                )
            }
            if (size >= 2) {
                view.findViewById<ShapedImageView>(R.id.expertIv2).visibility = View.VISIBLE
                ImageLoader.loadImageSized(
                    view.context, view.findViewById<ShapedImageView>(R.id.expertIv2),
                    headImages[1], R.drawable.lib_placeholder_header,
                    R.drawable.lib_placeholder_header, true
                )
            }
            if (size >= 1) {
                view.findViewById<ShapedImageView>(R.id.expertIv1).visibility = View.VISIBLE
                ImageLoader.loadImageSized(
                    view.context, view.findViewById<ShapedImageView>(R.id.expertIv1),
                    headImages[0], R.drawable.lib_placeholder_header,
                    R.drawable.lib_placeholder_header, true
                )
            }
        } catch (e: Exception) {
            // 解析失败忽略
        }
        
        // 点击事件
        view.findViewById<LinearLayout>(R.id.rootLayout).setOnClickListener(
            DebouncedClickListener(object : ClickCallback {
                override fun onClick(view: View) {
                    listener?.onMatchClick(dataList[position])
                }
            })
        )
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int = viewList.size

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Returns the cached view as the key object, which isViewFromObject matches with ==.
        container.addView(viewList[position])
        return viewList[position]
    }
}
