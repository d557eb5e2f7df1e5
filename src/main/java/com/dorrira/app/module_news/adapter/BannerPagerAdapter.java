/*
 * Builds one ViewPager page per banner in advance and keeps the pages in a list, so paging reuses
 * the same views instead of inflating new ones. The constructor and setBanners fill that list
 * through createViews, which loads the banner image and attaches a debounced click to each page.
 * getCount reports the list size. instantiateItem attaches the stored view for a position, and
 * destroyItem detaches a view only when there is a single page. A click passes the BannerInfo at
 * that page's index to the BannerListener.
 */
package com.dorrira.app.module_news.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.utils.ImageLoader;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.listener.BannerListener;
import com.dorrira.app.module_news.bean.BannerInfo;

import java.util.ArrayList;

/**
 * @Description 普通轮播Adapter
 */
public class BannerPagerAdapter extends PagerAdapter {

    private Context context = null;
    private ArrayList<BannerInfo> banners = null;
    /**
     * Parallel to banners: the view at index i shows banners.get(i), so the two lists are always
     * rebuilt together.
     */
    private ArrayList<View> views = null;

    private LayoutInflater inflater = null;
    private BannerListener listener = null;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param banners 轮播数据
     */
    public BannerPagerAdapter(Context context, ArrayList<BannerInfo> banners, BannerListener listener) {
        this.context = context;
        this.banners = banners;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);

        // Pages are built here from the list given to the constructor, and again by setBanners.
        // Each entry gets one page, and a null entry still gets a page but with no image loaded.
        views = new ArrayList<>();
        createViews();
    }

    /**
     * 设置轮播数据
     *
     * @param banners 轮播数据
     */
    public void setBanners(ArrayList<BannerInfo> banners) {
        // Rebuilds the pages from the new list.
        this.banners = banners;
        // Clearing before rebuilding keeps the old pages from staying in front of the new ones.
        // notifyDataSetChanged then makes the pager read getCount again.
        views.clear();
        createViews();
        notifyDataSetChanged();
    }

    /**
     * 创建各轮播页面
     */
    private void createViews() {
        // A null or empty list leaves views empty, so getCount returns 0 and the pager shows
        // nothing.
        if (banners != null && banners.size() > 0) {
            for (int i = 0; i < banners.size(); i++) {
                // Inflated without a parent because the page is attached to the pager's container
                // later, in instantiateItem.
                View view = inflater.inflate(R.layout.module_news_item_banner, null);
                bindBanner(view, i);
                bindClick(view, i);
                views.add(view);
            }
        }
    }

    /**
     * 绑定轮播数据
     *
     * @param view 当前页面view
     * @param i    当前位置
     */
    private void bindBanner(View view, int i) {
        BannerInfo banner = banners.get(i);
        if (banner != null) {
            ImageView posterView = view.findViewById(R.id.poster_iv);
            // The banner placeholder drawable is passed for both the loading and the error image.
            ImageLoader.loadImageSized(context, posterView, banner.image, R.drawable.lib_placeholder_banner, R.drawable.lib_placeholder_banner, true);
        }
    }

    /**
     * 轮播点击
     *
     * @param view 当前页面view
     * @param i    当前位置
     */
    private void bindClick(View view, final int i) {
        view.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
            @Override
            public void onClick(View v) {
                // The callback captures i when the page is built but reads banners when clicked.
                // The bound check keeps a click on an old page from indexing past a shorter list
                // set later through setBanners.
                if (listener != null && i < banners.size()) {
                    listener.onBannerClick(banners.get(i));
                }
            }
        }));
    }


    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (views.size() < 2) container.removeView((View) object);//banner>=2 时不移除
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With more than two pages the position is wrapped by the page count, so position 7 with 3
        // pages gives index 1. A negative remainder is shifted up into range.
        if (views.size() > 2) {
            position %= views.size();
            if (position < 0) {
                position = position + views.size();
            }
        }
        // Each index has a single View object, so it is detached before being added again. Android
        // refuses to add a view that still has a parent.
        if (views.size() > 2) {
            container.removeView(views.get(position));
        }
        container.addView(views.get(position));
        return views.get(position);
    }
}
