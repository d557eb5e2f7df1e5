/*
 * Hosts the forum home list: it wires the forum adapter inside a LoadMoreAdapter and loads pages
 * of home data into it, one request at a time. Page 1 replaces the adapter's data and later pages
 * append posts, with the next page requested when the list reaches its bottom. The page counter
 * and the loading flag are shared by pull-to-refresh, scrolling and the retry actions, and loading
 * must be false before any new request can start.
 */
package com.dorrira.app.module_forum.forum;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.dorrira.app.module_forum.data.entity.HomePage;

@Route(path = "/module_forum/ForumFragment")
public class ForumFragment extends BaseFragment {
    private StatusView statusView;
    DefSwipeRefreshLayout refreshLayout;
    DefRecylerView recyclerView;

    private ForumAdapter forumAdapter;
    private LoadMoreAdapter adapter;

    /**
     * Next page to request; reset to 1 by refresh and advanced only after a full page arrives.
     */
    private int page = 1;
    /**
     * Set while a request is in flight; cleared on success and in showFailure.
     */
    private boolean loading = false;

    @Override
    public int getLayoutId() {
        return R.layout.module_forum_fragment_form;
    }

    @Override
    public void initView(View layout) {
        statusView = layout.findViewById(R.id.status);
        refreshLayout = layout.findViewById(R.id.refresh);
        // A refresh during a running load is ignored and its spinner stopped; otherwise the list
        // restarts from page 1.
        refreshLayout.setOnRefreshListener(() -> {
            if (loading) {
                refreshLayout.setRefreshing(false);
                return;
            }
            page = 1;
            loadData(false);
        });
        recyclerView = layout.findViewById(R.id.list);

        // The wrapper is handed back to the forum adapter because that adapter sends its like and
        // delete notifications to it.
        forumAdapter = new ForumAdapter(getActivity());
        adapter = new LoadMoreAdapter(getContext(), forumAdapter);
        forumAdapter.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load waits until the activity exists, and true is passed to the subscriber as
        // the first-page flag.
        loadFirstPage();
    }

    private void loadFirstPage() {
        loadData(true);
    }

    private void loadData(boolean firstPage) {
        if (loading) {
            return;
        }

        loading = true;

        final String userId = UserSession.getUserId();

        adapter.updateFooterStatus(0, null);

        // The first argument is always 1; only the page and the user id vary between calls.
        ForumRepository.getInstance().getHomePage(1, page, userId).compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber(getContext(), firstPage) {
                    @Override protected void onSuccess(Object o) {
                        handlePage((HomePage) o);
                    }

                    protected void handlePage(HomePage homePage) {
                        statusView.hideStatus(recyclerView);
                        refreshLayout.setRefreshing(false);
                        loading = false;

                        // Page 1 swaps in the new HomePage, which also carries the modules for the
                        // header, and makes sure a footer exists; later pages append only their
                        // posts.
                        if (page == 1) {
                            forumAdapter.homePage = homePage;
                            if (adapter.getFooterCount() == 0) {
                                adapter.addDefaultFooter();
                            }
                        } else {
                            forumAdapter.homePage.getPostGroup().addAll(homePage.getPostGroup());
                        }

                        // a full page of 20 means more pages may follow
                        if (homePage.getPostGroup().size() == 20) {
                            page++;
                            recyclerView.setOnSlideBottomListener(() -> ForumFragment.this.loadData(false));
                        } else {
                            // A short page ends paging. An empty page sets footer status 3 but
                            // keeps the bottom listener, while a partly filled page sets status 2,
                            // removes the listener and drops the footer.
                            if (homePage.getPostGroup().size() == 0) {
                            adapter.setFooterStatus(3);
                            } else {
                            adapter.setFooterStatus(2);
                            recyclerView.setOnSlideBottomListener(null);
                                if (adapter.getFooterCount() != 0) {
                                    adapter.removeFooterLayout(0);

                                }
                            }
                        }

                        // Every success ends with a full refresh, since page 1 may have replaced
                        // all rows.
                        adapter.notifyDataSetChanged();
                    }

                    @Override protected void onNetworkError(NetworkError error) {
                        super.onNetworkError(error);
                        showFailure();
                    }

                    @Override protected void showServerMessage(String title, String message) {
                        super.showServerMessage(title, message);
                        showFailure();
                    }

                    // A failure on page 1 covers the list with a retry status view; later failures
                    // show a retry in the footer and leave the page unchanged.
                    private void showFailure() {
                        if (page == 1) {
                            statusView.showStatus(recyclerView, "加载失败", () -> ForumFragment.this.loadFirstPage());
                        } else {
                            adapter.updateFooterStatus(1, view -> ForumFragment.this.loadData(false));
                        }

                        // Cleared here so that the retry actions can start a new request.
                        loading = false;
                    }
                });
    }
}
