/*
 * Shows one forum section: a header built from the Module in the launch intent, a strip of pinned
 * groups, and a paged post list with tab filters and a sort popup. Reloads share the state
 * orderBy, filterType and page, which each trigger (pull-to-refresh, tab change, sort choice, a
 * post-success broadcast) sets before refreshPosts. loadPosts numbers each request so only the
 * newest response updates the list, and uses the loading flag to stop bottom-scroll events
 * stacking requests. Posts come in pages of 20; a full page advances page and arms the scroll
 * listener for the next one.
 */
package com.dorrira.app.module_forum.forum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrira.app.lib_common.base.BaseSwipeBackActivity;
import com.dorrira.app.lib_common.base.adapter.LoadMoreAdapter;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.NetworkError;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.BarUtils;
import com.dorrira.app.lib_common.utils.ImageLoader;
import com.dorrira.app.lib_common.utils.PreferenceUtils;
import com.dorrira.app.lib_common.utils.ScreenSupport;
import com.dorrira.app.lib_common.widgets.DefRecylerView;
import com.dorrira.app.lib_common.widgets.DefSwipeRefreshLayout;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.data.ForumRepository;
import com.dorrira.app.module_forum.data.entity.Module;
import com.dorrira.app.module_forum.data.entity.PostGroup;
import com.dorrira.app.module_forum.data.entity.TopGroup;
import com.dorrira.app.module_forum.forum.detail.ForumDetailActivity;
import com.dorrira.app.module_forum.forum.post.PostActivity;
import com.dorrira.app.module_forum.utils.DropPopup;
import com.dorrira.app.module_forum.utils.ScreenUtils;
import com.warm.tablayout.ExTabLayout;

import java.util.List;

public class ForumActivity extends BaseSwipeBackActivity implements ExTabLayout.OnTabSelectedListener {

    /**
     * Paired arrays: one index gives both a popup label and the order key sent to the server; the
     * chosen index is saved under user_choice.
     */
    private static final String[] sortLabels = {"最新发帖", "最新回复"};
    private static final String[] sortKeys = {"order_by_post", "order_by_reply"};

    private Toolbar toolbar;
    private TextView titleView;
    private FrameLayout frameImage;
    private TextView descView;
    private AppBarLayout appBar;
    private LinearLayout topLayout;
    private LinearLayout topContainer;
    private ExTabLayout tabLayout;
    private TextView conditionView;
    private DefSwipeRefreshLayout refreshLayout;
    private DefRecylerView recyclerView;
    private ImageView postButton;

    private DropPopup sortPopup;

    private Module module;
    private LoadMoreAdapter adapter;
    private ForumAdapter model;
    /**
     * -1 for the first tab and 1 for any other tab; sent with both the pinned and the post
     * requests.
     */
    private int filterType = -1;
    private String orderBy;
    /**
     * Page the next post request asks for; every reload trigger sets it to 1, and only a full page
     * of results advances it.
     */
    private int page = 1;
    /**
     * Set while a post request is in flight. loadPosts drops load-more calls until a success or
     * error clears it; a refresh starts a new request that supersedes it.
     */
    private boolean loading = false;
    /**
     * Number of the latest post request. Responses from older requests are ignored.
     */
    private int postRequest = 0;

    /**
     * 记录用户的选择
     */
    private int sortChoice = 0;

    @Override
    public int getLayoutId() {
        return R.layout.module_forum_activity_zoom;
    }

    @Override
    public void initViews() {

        // The extra is put by launch; module is dereferenced just below, so starting this screen
        // without it fails.
        module = getIntent().getParcelableExtra("module");

        sortPopup = new DropPopup(this, sortLabels);
        // The saved index picks both the starting order key and the label shown for it.
        sortChoice = PreferenceUtils.getInt2("user_choice",0);
        orderBy = sortKeys[sortChoice];
        // A new sort choice is saved, shown and applied, then paging restarts from the top; only
        // posts reload, and the pinned groups keep their last result.
        sortPopup.setOnItemClickListener((int position) -> {
            PreferenceUtils.putInt2("user_choice",position);
            conditionView.setText(sortLabels[position]);
            orderBy = sortKeys[position];
            recyclerView.scrollToPosition(0);
            page = 1;
            refreshPosts();

        });

        toolbar = findViewById(R.id.tb);
        toolbar.setNavigationOnClickListener(v ->{
                finish();
        });

        titleView = findViewById(R.id.tv_title);
        titleView.setText(module.getModuleName());

        frameImage = findViewById(R.id.frame_image);
        frameImage.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);

        ImageLoader.loadDrawableWithCallback(ForumActivity.this, module.getBigImage(),new ImageLoader.DrawableCallback<Drawable>() {
            @Override
            public void onLoadSuccess(Drawable drawable) {
                frameImage.setBackground(drawable);
            }

            @Override
            public void onLoadFailed() {

            }
        });

        appBar = findViewById(R.id.appbar);
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // Pull-to-refresh is enabled only while the app bar is fully expanded at offset 0, so
            // the swipe does not compete with collapsing the header.
            refreshLayout.setEnabled(Math.abs(verticalOffset) == 0);
        });

        descView = findViewById(R.id.tv_desc);
        descView.setText(module.getModuleDesc());

        topLayout = findViewById(R.id.line_top);
        topContainer = findViewById(R.id.line);

        tabLayout = findViewById(R.id.tab);
        tabLayout.addOnTabSelectedListener(this);

        conditionView = findViewById(R.id.tv_condition);
        conditionView.setText(sortLabels[sortChoice]);

        conditionView.setOnClickListener(v -> {
            sortPopup.showAsDropDown(conditionView);
        });


        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            loadTopGroups();
            refreshPosts();
        });
        refreshLayout.setProgressViewOffset(false, AppUtils.dpToPx(48.0F) + ScreenUtils.getStatusBarHeight(),AppUtils.dpToPx(136.0F) + ScreenUtils.getStatusBarHeight());

        recyclerView = findViewById(R.id.list);

        // The item adapter is wrapped by LoadMoreAdapter, which manages the footer, and gets the
        // wrapper back; the list shows the wrapper, while post data lives in model.homePage.
        model = new ForumAdapter(this);
        adapter = new LoadMoreAdapter(this,model);
        model.setAdapter(adapter);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        postButton = findViewById(R.id.iv_post);
        postButton.setOnClickListener(new DebouncedClickListener(view -> {
            // The post editor opens only when requireLogin returns true.
            if (UserSession.requireLogin()) {
                PostActivity.start(ForumActivity.this,module.getModuleId());
            }
        }));

        ScreenSupport.statusBarSupport(this, (ViewGroup) findViewById(R.id.tb_fake));
        ScreenSupport.statusBarSupport(this, toolbar);
        BarUtils.setStatusBarAlpha(this, 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both first loads read module, orderBy and the views set up in initViews, so they need it
        // to have run first.
        loadTopGroups();
        refreshPosts();

        /*监听用户选择的广播*/
        LocalBroadcastManager.getInstance(this).registerReceiver(userChoiceReceiver, new IntentFilter("com.dorrira.app.FORUM"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so broadcasts stop reaching a destroyed
        // screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userChoiceReceiver);
    }

    private BroadcastReceiver userChoiceReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only type 1 is handled; other values, and a missing extra that defaults to 0, do
            // nothing. orderBy is reread from preferences first, then selecting tab 0 relies on
            // the tab callbacks below to set the filter, reset page and reload.
            switch (intent.getIntExtra("type",0)){
                case 1:
                    /*发帖成功：按保存的排序回到第一个标签并重新加载*/
                    conditionView.setText(sortLabels[PreferenceUtils.getInt2("user_choice",0)]);
                    orderBy = sortKeys[PreferenceUtils.getInt2("user_choice",0)];
                    recyclerView.scrollToPosition(0);
                    tabLayout.getTabAt(0).select();
                    break;
            }

        }
    };

    private void loadTopGroups(){
        // Pinned groups always request page 1 with the current order and filter; failures are left
        // to ApiSubscriber.
        ForumRepository.getInstance()
                .getTopGroups(orderBy, filterType, module.getModuleId(), 1,UserSession.getUserId())
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber<List<TopGroup>>(this,true) {
                    @Override
                    protected void onSuccess(List<TopGroup> data) {
                        showTopGroups(data);
                    }

                    protected void showTopGroups(List<TopGroup> list){
                        // The strip hides when the list is empty, and old rows are removed first
                        // so repeated refreshes do not stack duplicates.
                        topLayout.setVisibility(list.size() != 0 ? View.VISIBLE : View.GONE);
                        if (topContainer.getChildCount() != 0){
                            topContainer.removeAllViews();
                        }
                        for (int i=0;i<list.size();i++){
                            TopGroup group = list.get(i);
                            TopGroupHolder holder = new TopGroupHolder(LayoutInflater.from(ForumActivity.this).inflate(R.layout.module_forum_viewholder_zoom_top, topContainer,false));
                            holder.titleView.setText(group.getTitle());
                            holder.contentView.setText(group.getContent());

                            // group is a new local on each pass, so each row's click opens its own
                            // group.
                            holder.rootView.setOnClickListener(view -> {
                                ForumDetailActivity.startFromTopGroup(ForumActivity.this,group,false);
                            });

                            topContainer.addView(holder.rootView);
                        }

                    }
                });
    }



    private void refreshPosts(){
        loadPosts(true);
    }
    private void loadPosts(boolean show) {
        // Load-more calls (show false) are dropped while a request is pending; refreshes always go
        // ahead and take a new number, which makes any older response stale.
        if (loading && !show) return;
        loading = true;
        final int requestNo = ++postRequest;

        ForumRepository.getInstance()
                .getModuleDetail(orderBy, filterType, module.getModuleId(), page,UserSession.getUserId())
                .compose(SchedulerUtils.applySchedulers())
                .map(detail -> {
                    /*控制发帖button*/
                    postButton.setVisibility(detail.isCommentAble() ? View.VISIBLE : View.GONE);
                    // The post button follows the detail's posting flag each time a page arrives;
                    // only the post group list moves on to the subscriber.
                    return detail.getPostGroup();
                }).subscribe(new ApiSubscriber<List<PostGroup>>(this,show) {
            @Override
            protected void onSuccess(List<PostGroup> data) {
                showPosts(data);
            }

            @Override
            protected void onNetworkError(NetworkError error) {
                super.onNetworkError(error);
                showLoadError();
            }

            @Override
            protected void showServerMessage(String errCode, String message) {
                super.showServerMessage(errCode, message);
                showLoadError();
            }

            /*异常状态显示*/
            private void showLoadError(){
                // Stale responses return here without touching loading; the newest request clears
                // it when it finishes.
                if (requestNo != postRequest) return;
                // A first-page failure shows an empty-state footer whose tap reloads pinned groups
                // and posts; a later-page failure keeps loaded posts and retries the same page,
                // since page was not advanced.
                if (page == 1){
                    if (adapter.getFooterCount() == 0){
                        adapter.addDefaultFooter();
                    }
                    adapter.refreshFooter(true,false,"暂无数据", new DebouncedClickListener(view -> {
                        loadTopGroups();
                        refreshPosts();
                    }));
                }else {
                    adapter.refreshFooter(false,false,"加载失败,点我重新加载",view -> loadPosts(false));
                }
                loading = false;
            }

            protected void showPosts(List<PostGroup> posts){
                if (requestNo != postRequest) return;
                refreshLayout.setRefreshing(false);
                loading = false;
                // Page 1, or an empty current list, replaces the data; any later page is appended.
                if (model.homePage.getPostGroup() == null || model.homePage.getPostGroup().size() == 0 || page == 1){
                    model.homePage.setPostGroup(posts);
                    if (adapter.getFooterCount() == 0){
                        adapter.addDefaultFooter();
                    }
                }else {
                    model.homePage.getPostGroup().addAll(posts);
                }

                // Exactly 20 items means more may follow, so page advances and reaching the bottom
                // loads it; 0 shows the empty footer; 1 to 19 ends paging and removes the listener
                // and footer. E.g. 20, 20, then 7 loads pages 1 to 3 and stops.
                if (posts.size() == 20){
                    page++;
                    recyclerView.setOnSlideBottomListener(() -> loadPosts(false));
                }else if (posts.size() == 0){
                    adapter.updateFooter(true,false,"暂无数据",view -> loadPosts(false));
                }else {
                    adapter.setFooterStatus(2);
                    recyclerView.setOnSlideBottomListener(null);
                    if (adapter.getFooterCount() != 0){
                        adapter.removeFooterLayout(0);
                    }

                }

                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onTabSelected(ExTabLayout.Tab tab) {
        // When tab.getPosition() is 0 the filter is -1, otherwise 1. Paging and scroll position reset before
        // reloading.
        filterType  = tab.getPosition() == 0 ? -1 : 1;
        page = 1;
        recyclerView.scrollToPosition(0);
        refreshPosts();
    }

    @Override
    public void onTabUnselected(ExTabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(ExTabLayout.Tab tab) {
        // Same handling as onTabSelected().
        filterType  = tab.getPosition() == 0 ? -1 : 1;
        page = 1;
        recyclerView.scrollToPosition(0);
        refreshPosts();
    }

    /**
     * Views of one pinned row, looked up once when the row is inflated.
     */
    class TopGroupHolder{
        View rootView;
        TextView titleView;
        TextView contentView;

        public TopGroupHolder(View itemView) {
            this.rootView = itemView;
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Puts the module under the key that initViews reads.
     */
    public static void launch(Context context,Module module){
        Intent intent = new Intent(context,ForumActivity.class);
        intent.putExtra("module",module);
        context.startActivity(intent);
    }
}
