/*
 * Shows a user's forum activity as two swiped pages, that user's posts and that user's replies,
 * for the id passed in the intent. initViews builds both the title bar and the pager, and keeps
 * the two in step in both directions. A tap on a tab moves the pager, and a swipe moves the title
 * bar's focus.
 */
package com.dorrira.app.module_forum.forum.userdetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorrira.app.lib_common.base.BaseSwipeBackActivity;
import com.dorrira.app.lib_common.base.adapter.FragmentListPagerAdapter;
import com.dorrira.app.lib_common.click.TabTitleCallback;
import com.dorrira.app.lib_common.widgets.DefViewPager;
import com.dorrira.app.lib_common.widgets.TabTitleBar;
import com.dorrira.app.module_forum.R;

import java.util.ArrayList;
import java.util.Arrays;

@Route(path = "/module_forum/userdetail/UserForumDetailActivity")
public class UserForumDetailActivity extends BaseSwipeBackActivity{
    private TabTitleBar titleBar;
    private DefViewPager viewPager;
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_forum_activity_forum_detail;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.tabTitleBar);
        titleBar.showBackIcon(R.drawable.lib_topbar_back_white);
        titleBar.setITabTitleBar(new TabTitleCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onTabSelected(int pos) {
                viewPager.setCurrentItem(pos);
            }
        });
        viewPager = findViewById(R.id.pager);
        // With no "userId" extra the id is 0, and both fragments are still built with that value.
        userId = getIntent().getLongExtra("userId", 0);
        // Position 0 is the posts page and position 1 is the replies page. onTabSelected and
        // onPageSelected use these same indexes, so this order has to match the order of the tab
        // titles in the string array.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(UserPostFragment.newInstance(userId));
        fragments.add(UserReplyFragment.newInstance(userId));
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments,
                Arrays.asList(getResources().getStringArray(R.array.module_forum_user_detail_tabs))));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                titleBar.setFocusPos(position);
            }
        });
    }
}
