/*
 * A title bar with a segmented tab strip, a sliding indicator, and a left slot that shows either a
 * back icon or a round avatar. Tab count, labels, colors and width come from XML attributes, and
 * readAttributes then calls initViews to inflate and build everything, so a bar made with a
 * Context alone has no inflated layout. focusPos is the shared state: onClick maps a clicked label
 * back to its index, stores it, notifies iTabTitleBar, and calls moveIndicator, which slides the
 * indicator and recolors the labels through updateTextColors. setFocusPos changes the selection
 * from code.
 */
package com.dorrira.app.lib_common.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.R
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.click.TabTitleCallback
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.lib_common.utils.ScreenSupport

class TabTitleBar : RelativeLayout, ClickCallback {

    private var tabCount: Int = 0   // tab个数
    private var tabTexts: List<String> = emptyList()
    private var defaultTextColor: Int = 0   // 默认的字体颜色
    private var focusTextColor: Int = 0  // 选中的字体颜色
    /**
     * Width of each tab in pixels; each label gets this width, and the indicator moves in
     * multiples of it.
     */
    private var tabWidth: Float = 0f  // tab宽度
    private var textSize: Float = 0f // 字体大小
    private val tabViews = ArrayList<TextView>()  // 存储tab views集合
    var iTabTitleBar: TabTitleCallback? = null // 回调事件
    /**
     * setFocusPos accepts any value; an index outside the built tabs leaves every label in the
     * default color.
     */
    private var focusPos: Int = 0  // 默认选中的tab index

    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        // The TypedArray is recycled only after all values are read.
        val array = context.obtainStyledAttributes(attrs, R.styleable.TabTitleBar)
        tabCount = array.getInt(R.styleable.TabTitleBar_titlebar_tabCount, 0)
        val resId = array.getResourceId(R.styleable.TabTitleBar_titlebar_textArray, 0)
        val textArr = context.resources.getStringArray(resId)
        // Only a non-empty array replaces tabTexts. tabCount is read separately, and initViews
        // indexes tabTexts by tabCount, so the array needs at least tabCount entries.
        if (textArr != null && textArr.isNotEmpty()) {
            this.tabTexts = textArr.asList()
        }
        defaultTextColor = array.getColor(R.styleable.TabTitleBar_titlebar_defaultTextColor, Color.WHITE)
        focusTextColor = array.getColor(R.styleable.TabTitleBar_titlebar_focusTextColor, Color.parseColor("#E84025"))
        // getDimension converts dp or sp from XML into pixels.
        tabWidth = array.getDimension(R.styleable.TabTitleBar_titlebar_tabWidth, AppUtils.getDimensionPixels(R.dimen.dimen_size_76).toFloat())
        textSize = array.getDimension(R.styleable.TabTitleBar_titlebar_textSize, 15f)
        array.recycle()
        // initViews runs only when attributes are supplied.
        initViews()
    }

    private fun initViews() {
        // 1、移除已有的View内容
        removeAllViews()
        // 2、添加新的ViewContent
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.lib_layout_tab_title_bar, this)
        // inflate with a non-null root attaches the layout to this bar and returns that root, so
        // view is the bar itself and these are its own params: full width, wrap height.
        view.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

        // 3、添加点击事件
        findViewById<RelativeLayout>(R.id.leftLayout).setOnClickListener(DebouncedClickListener(object : ClickCallback {
            override fun onClick(v: View) {
                iTabTitleBar?.onBackClick()
            }
        }))

        // 设置宽度
        findViewById<RelativeLayout>(R.id.tabBgLayout).layoutParams.width = (tabWidth - AppUtils.getDimensionPixels(R.dimen.dimen_size_6)).toInt()

        // 5、适配状态栏
        ScreenSupport.statusBarSupport(context, findViewById<RelativeLayout>(R.id.rootLayout))
        // 6、设置背景图
        DevShapeUtils.shape(0).setCornerRadius(50f).setSolidColor("#EB4B31").applyTo(findViewById<RelativeLayout>(R.id.tabRootLayout))
        // tabBgLayout is the indicator that moveIndicator slides. It was sized above to tabWidth
        // minus dimen_size_6 pixels so that it fits inside one tab cell.
        DevShapeUtils.shape(0).setCornerRadius(50f).setSolidColor("#FFFFFFFF").applyTo(findViewById<RelativeLayout>(R.id.tabBgLayout))
        // 7、构建tab内容View
        if (tabCount > 0) {
            findViewById<LinearLayout>(R.id.tabContentLayout).removeAllViews()
            for (i in 0 until tabCount) {
                val textView = TextView(context)
                // If tabCount is 3 and only two labels exist, this throws
                // IndexOutOfBoundsException at i = 2.
                textView.text = tabTexts[i]
                textView.setTextColor(defaultTextColor)
                textView.gravity = Gravity.CENTER
                // Each label is exactly tabWidth wide, so the indicator offset for index n is
                // tabWidth * n.
                textView.layoutParams = LinearLayout.LayoutParams(tabWidth.toInt(), LinearLayout.LayoutParams.MATCH_PARENT)
                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                // Every label shares this bar as its ClickCallback, so onClick finds the tab by
                // its text.
                textView.setOnClickListener(DebouncedClickListener(this))
                tabViews.add(textView)
                findViewById<LinearLayout>(R.id.tabContentLayout).addView(textView)
            }
        }
        // Gives the initially focused label, index 0, focusTextColor.
        updateTextColors()
    }

    /**
     * 移动背景图到指定位置
     */
    fun moveIndicator() {
        // Example: tabWidth 228 and focusPos 2 give translationX 456.
        val movePosX = if (this.focusPos == 0) 0 else (this.tabWidth * this.focusPos).toInt()
        // 1、修改指示器的位置
        val tabBgLayout = findViewById<RelativeLayout>(R.id.tabBgLayout)
        tabBgLayout.clearAnimation()
        // translationX is absolute, so each move slides from the current spot to the target cell
        // over 200 ms without piling offsets.
        tabBgLayout.animate().translationX(movePosX.toFloat())
                .setDuration(200)
                .start()
        // 2、修改字体颜色
        updateTextColors()
    }

    private fun updateTextColors() {
        for (i in 0 until this.tabViews.size) {
            if (i == this.focusPos) {
                this.tabViews[i].setTextColor(this.focusTextColor)
            } else {
                this.tabViews[i].setTextColor(this.defaultTextColor)
            }
        }
    }

    /**
     * 点击事件回调
     */
    override fun onClick(view: View) {
        // Only the tab TextViews use this callback.
        if (view !is TextView) {
            return
        }
        val text = view.text.toString()
        // If two tabs share a label, the first one wins, so clicking the second selects the first.
        for (i in 0 until tabTexts.size) {
            if (text == tabTexts[i]) {
                // Clicking the already-selected tab returns before the callback or animation.
                if (this.focusPos == i) {
                    return
                }
                this.focusPos = i
                break
            }
        }
        // If no label matches, focusPos is unchanged, yet the callback still fires with the old
        // index.
        iTabTitleBar?.onTabSelected(this.focusPos)
        moveIndicator()
    }

    fun setBackground(resId: Int) {
        this.setBackgroundResource(resId)
    }

    /**
     * 设置当前选中的tab
     */
    fun setFocusPos(pos: Int) {
        // iTabTitleBar is not called here, so a position set from code raises no onTabSelected.
        if (this.focusPos == pos) {
            return
        }
        this.focusPos = pos
        moveIndicator()
    }

    /**
     * 显示头像
     */
    fun showHeadImage(headImage: String?) {
        // Avatar mode shows headIv and hides backIv; showBackIcon does the reverse.
        findViewById<RelativeLayout>(R.id.leftLayout).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.headIv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.backIv).visibility = View.GONE
        // The same placeholder drawable is passed for both the loading and the error image.
        ImageLoader.loadRoundedImage(context, findViewById(R.id.headIv), headImage, R.drawable.lib_placeholder_header_user,
                R.drawable.lib_placeholder_header_user, true)
    }

    /**
     * 隐藏头像
     */
    fun hideHeadImage() {
        // Only headIv is hidden; leftLayout stays visible and backIv keeps its state.
        findViewById<ImageView>(R.id.headIv).visibility = View.GONE
    }

    /**
     * 设置左侧按钮返回图标
     */
    fun showBackIcon(icon: Int) {
        findViewById<RelativeLayout>(R.id.leftLayout).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.headIv).visibility = View.GONE
        findViewById<ImageView>(R.id.backIv).visibility = View.VISIBLE
        // icon is a drawable resource id.
        findViewById<ImageView>(R.id.backIv).setImageResource(icon)
    }
}
