/*
 * Lists the replies of one user page by page, with pull-to-refresh, a load of the next page when
 * the list is slid to its bottom, and 9 dp dividers between rows. loadReplies is the only path to
 * ForumRepository; the loading flag allows one request at a time, and page names the page to
 * fetch. handleResult clears replyAdapter.replies on a first page and then appends the new
 * replies, and a full page of 20 sets up the next bottom-slide load. A LoadMoreAdapter wraps
 * ForumReplyAdapter to carry the footer and is handed back to it.
 */
package com.dorrira.app.module_forum.forum.userdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dorrira.app.lib_common.base.BaseFragment;
import com.dorrira.app.lib_common.base.adapter.LoadMoreAdapter;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.NetworkError;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.widgets.DefRecylerView;
import com.dorrira.app.lib_common.widgets.DefSwipeRefreshLayout;
import com.dorrira.app.lib_common.widgets.StatusView;
import com.dorrira.app.lib_common.widgets.decoration.DividerDecoration;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.data.ForumRepository;
import com.dorrira.app.module_forum.data.entity.PostReply;
import com.dorrira.app.module_forum.forum.userdetail.adapter.ForumReplyAdapter;

import java.util.List;

/**
 * 用户的评论
 */
public class UserReplyFragment extends BaseFragment{
    private DefSwipeRefreshLayout refreshLayout;
    private DefRecylerView recyclerView;
    private StatusView statusView;
    private ForumReplyAdapter replyAdapter;
    private LoadMoreAdapter adapter;
    private long userId;
    /**
     * The page to fetch next. It is reset to 1 on refresh and incremented only after a page of
     * exactly 20 replies.
     */
    private int page = 1;
    /**
     * Set before the request is made, and cleared by handleResult or showError.
     */
    private boolean loading = false;

    public static UserReplyFragment newInstance(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        UserReplyFragment fragment = new UserReplyFragment();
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
        return R.layout.module_forum_fragment_form_detail_reply;
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(() -> {
            // Stops the spinner at once when a load is already running, since loadReplies would
            // drop the call.
            if (loading) {
                refreshLayout.setRefreshing(false);
                return;
            }
            this.page = 1;
            loadReplies(false);
        });
        recyclerView = view.findViewById(R.id.list);
        statusView = view.findViewById(R.id.status);
        replyAdapter = new ForumReplyAdapter(this);
        adapter = new LoadMoreAdapter(getContext(), replyAdapter);
        replyAdapter.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // dpToPx turns the 9 dp gap into pixels for the divider, which is drawn in colorWindow.
        recyclerView.addItemDecoration(new DividerDecoration(getContext(), LinearLayoutManager.VERTICAL, AppUtils.dpToPx(9.0F), ContextCompat.getColor(getContext(), R.color.colorWindow)));
    }

    @Override
    public void loadData() {
        // loadData and the first-page retry pass true for progress; refreshes and next-page loads
        // pass false.
        loadReplies(true);
    }

    private void loadReplies(boolean showProgress){
        // A refresh or bottom slide during a running request is ignored.
        if (loading) {
            return;
        }
        // Set before subscribing, so a second call made while this request runs returns at the
        // check above.
        loading = true;
        ForumRepository.getInstance().getPostRepliesDefault(userId, page)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber(getContext(), showProgress){
                    @Override
                    protected void onSuccess(Object result) {
                        handleResult((List<PostReply>)result);
                    }

                    protected void handleResult(List<PostReply> replies) {
                        refreshLayout.setRefreshing(false);
                        statusView.hideStatus(recyclerView);
                        loading = false;
                        // Example: after two full pages a refresh clears the 40 replies shown and
                        // adds only the new first page. An empty first page shows the no-data
                        // status and gets a footer here, then loses it again below because 0 is
                        // not 20.
                        if (page == 1) {
                            if (replies.isEmpty()) {
                                statusView.showStatus(recyclerView, "暂无数据");
                            }
                            if (adapter.getFooterCount() == 0) {
                                adapter.addDefaultFooter();
                            }
                            replyAdapter.replies.clear();
                        }
                        replyAdapter.replies.addAll(replies);
                        // Example: page 1 returns 20, page becomes 2, and the bottom listener will
                        // load page 2. A page of 13 clears the listener and removes the footer,
                        // which ends paging.
                        if (replies.size() == 20) {
                            page++;
                            recyclerView.setOnSlideBottomListener(() -> loadReplies(false));
                        } else {
                            adapter.setFooterStatus(2);
                            recyclerView.setOnSlideBottomListener(null);
                            if (adapter.getFooterCount()!=0) {
                                adapter.removeFooterLayout(0);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onNetworkError(NetworkError networkError) {
                        super.onNetworkError(networkError);
                        showError();
                    }

                    @Override
                    protected void showServerMessage(String message, String code) {
                        super.showServerMessage(message, code);
                        showError();
                    }

                    private void showError() {
                        refreshLayout.setRefreshing(false);
                        // page is left unchanged, so a retry fetches the failed page again.
                        if (page == 1) {
                            // A first-page retry passes true and shows progress, unlike the footer
                            // retry for later pages.
                            statusView.showStatus(recyclerView, "加载失败", ()-> loadReplies(true));
                        } else {
                            adapter.updateFooterStatus(1, v -> loadReplies(false));
                        }
                        loading = false;
                    }
                });
    }
}
