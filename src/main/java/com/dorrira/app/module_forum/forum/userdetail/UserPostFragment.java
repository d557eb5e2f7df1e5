/*
 * Lists one user's posts page by page, with pull-to-refresh and a load of the next page when the
 * list is slid to its bottom. Every request goes through loadPosts, where the loading flag allows
 * only one at a time and page names the page to ask ForumRepository for. handleResult writes into
 * postAdapter.homePage: a first page replaces the post groups and later pages are appended. A
 * LoadMoreAdapter wraps postAdapter to carry the footer, and postAdapter is given a reference back
 * to that wrapper.
 */
package com.dorrira.app.module_forum.forum.userdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.base.BaseFragment;
import com.dorrira.app.lib_common.base.adapter.LoadMoreAdapter;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.NetworkError;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.widgets.DefRecylerView;
import com.dorrira.app.lib_common.widgets.DefSwipeRefreshLayout;
import com.dorrira.app.lib_common.widgets.StatusView;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.data.ForumRepository;
import com.dorrira.app.module_forum.data.entity.PostGroup;
import com.dorrira.app.module_forum.forum.ForumAdapter;

import java.util.List;

/**
 * 用户的帖子
 */
public class UserPostFragment extends BaseFragment{
    private DefSwipeRefreshLayout refreshLayout;
    private DefRecylerView recyclerView;
    private StatusView statusView;
    private ForumAdapter postAdapter;
    private LoadMoreAdapter adapter;
    private long userId;
    /**
     * The next page to request. It starts at 1, is set back to 1 by a refresh, and grows only
     * after a page of exactly 20 groups.
     */
    private int page = 1;
    private boolean loading = false;

    public static UserPostFragment newInstance(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        UserPostFragment fragment = new UserPostFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getLong("userId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_forum_fragment_form_detail_post;
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(() -> {
            // A refresh while a load is running just stops the spinner, since loadPosts would
            // ignore the call anyway.
            if (loading) {
                refreshLayout.setRefreshing(false);
                return;
            }
            this.page = 1;
            loadPosts(false);
        });
        recyclerView = view.findViewById(R.id.list);
        statusView = view.findViewById(R.id.status);
        Long myUserId = UserSession.getUserIdAsLong();
        // myUserId is checked for null before it is unboxed for the compare, so isMine is true
        // only when the session user is the user being shown.
        boolean isMine = myUserId != null && myUserId == userId;
        postAdapter = new ForumAdapter(getActivity(), isMine);
        adapter = new LoadMoreAdapter(getContext(), postAdapter);
        postAdapter.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void loadData() {
        // This first load is the only call that asks ApiSubscriber to show progress; refreshes,
        // page loads and retries all pass false.
        loadPosts(true);
    }

    private void loadPosts(boolean showProgress){
        if(loading){
            return;
        }
        loading = true;
        adapter.updateFooterStatus(0, null);
        ForumRepository.getInstance().getMyPostsDefault(userId, page)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber(getContext(), showProgress) {
                    @Override
                    protected void onSuccess(Object result) {
                        handleResult((List<PostGroup>)result);
                    }

                    protected void handleResult(List<PostGroup> postGroups) {
                        statusView.hideStatus(recyclerView);
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        // Example: after three pages a refresh sets page to 1, so the new groups
                        // replace the 60 already shown instead of being added after them.
                        if(postAdapter.homePage.getPostGroup() == null || page == 1){
                            if (postGroups.isEmpty()) {
                                statusView.showStatus(recyclerView, "暂无数据");
                            }
                            postAdapter.homePage.setPostGroup(postGroups);
                            // The check stops repeated first-page loads from stacking footers.
                            if (adapter.getFooterCount() == 0) {
                                adapter.addDefaultFooter();
                            }
                        }else {
                            postAdapter.homePage.getPostGroup().addAll(postGroups);
                        }
                        // Exactly 20 items is taken to mean more may follow. Example: page 2
                        // returns 20, page becomes 3, and the next bottom slide loads page 3. If
                        // page 3 returns 7, the bottom listener is cleared and the footer removed.
                        // An empty first page also ends up here, so the footer added above is
                        // removed again.
                        if (postGroups.size() == 20) {
                            page++;
                            recyclerView.setOnSlideBottomListener(() -> loadPosts(false));
                        } else {
                            adapter.setFooterStatus(2);
                            recyclerView.setOnSlideBottomListener(null);
                            if (adapter.getFooterCount() != 0) {
                                adapter.removeFooterLayout(0);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void showServerMessage(String message, String code) {
                        super.showServerMessage(message, code);
                        showError();
                    }

                    @Override
                    protected void onNetworkError(NetworkError networkError) {
                        super.onNetworkError(networkError);
                        showError();
                    }

                    private void showError() {
                        // page is not advanced on failure, so either retry asks for the same page
                        // again. A failed first page shows the status view with a retry, while a
                        // failed later page keeps the posts already loaded and puts the retry in
                        // the footer.
                        if (page == 1) {
                            statusView.showStatus(recyclerView, "加载失败", () -> loadPosts(false));
                        } else {
                            adapter.updateFooterStatus(1, v -> loadPosts(false));
                        }
                        refreshLayout.setRefreshing(false);
                        loading = false;
                    }
                });
    }
}
