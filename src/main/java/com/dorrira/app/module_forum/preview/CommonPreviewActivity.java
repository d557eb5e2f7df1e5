/*
 * Builds a ViewPager whose pages are zoomable PhotoViews, one per URL. start packs the URL array
 * and the starting index into the intent under the keys that initViews reads back. Both sides must
 * keep those keys in step.
 */
package com.dorrira.app.module_forum.preview;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dorrira.app.lib_common.base.BaseActivity;
import com.dorrira.app.lib_common.utils.ImageLoader;
import com.dorrira.app.module_forum.R;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * Full-screen pager over image URLs, opened at the tapped one. A tap on an image closes it.
 */
public class CommonPreviewActivity extends BaseActivity {

    private String[] urls;

    @Override
    public int getLayoutId() {
        return R.layout.module_forum_activity_common_preview;
    }

    @Override
    public void initViews() {
        urls = getIntent().getStringArrayExtra("urls");
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity test is
                // the right one.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh view for each page. The pager keeps only pages near the current one and
                // sends the rest to destroyItem.
                PhotoView photoView = new PhotoView(container.getContext());
                ImageLoader.loadImageSized(container.getContext(), photoView, urls[position],
                        R.drawable.lib_placeholder_image_news, R.drawable.lib_placeholder_image_news, false);
                photoView.setOnClickListener(v -> finish());
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added. This is the only place pages leave
                // the container.
                container.removeView((View) object);
            }
        });
        // Runs after setAdapter, so the index points at existing pages. Without the extra, the
        // pager opens at the first page.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    public static void start(Activity activity, String[] urls, int index) {
        Intent intent = new Intent(activity, CommonPreviewActivity.class);
        intent.putExtra("urls", urls);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }
}
