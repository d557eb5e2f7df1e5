/*
 * Shows all replies under one post comment, loaded page by page, and appends new replies that
 * arrive by local broadcast. start() packs the post id and the parent PostComment into the intent,
 * and initData() reads them back and wraps a CommentAdapter in a LoadMoreAdapter that manages the
 * footer row. loadComments() shares the page and loading fields with its callbacks. A full page of
 * 20 moves page forward and arms the slide-to-bottom listener for the next request, while a
 * shorter page ends paging.
 */
package com.dorrira.app.module_forum.forum.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;

import com.dorrira.app.lib_common.base.BaseTitleBarActivity;
import com.dorrira.app.lib_common.base.adapter.LoadMoreAdapter;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.NetworkError;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.widgets.DefRecylerView;
import com.dorrira.app.lib_common.widgets.decoration.DividerDecoration;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.data.ForumRepository;
import com.dorrira.app.module_forum.data.entity.ChildComment;
import com.dorrira.app.module_forum.data.entity.PostComment;

import java.util.List;

public class CommentDetailActivity extends BaseTitleBarActivity {
    private long postId;
    private PostComment postComment;
    private DefRecylerView recyclerView;
    private CommentAdapter commentAdapter;
    private LoadMoreAdapter wrapAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.module_forum_activity_comment_detail;
    }

    @Override
    public void initViews() {
        setTitle("全部回复");
    }

    @Override
    public void initData() {
        // A missing postId extra falls back to 0.
        postId = getIntent().getLongExtra("postId", 0);
        postComment = getIntent().getParcelableExtra("postComment");
        recyclerView = findViewById(R.id.list);
        commentAdapter = new CommentAdapter(this, postId);
        // All change notifications in this class go through wrapAdapter, so footer rows and
        // comment rows are refreshed together.
        wrapAdapter = new LoadMoreAdapter(this, commentAdapter);
        recyclerView.setAdapter(wrapAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows are separated by a white divider, and dpToPx converts 12 dp to pixels for the
        // current screen density.
        recyclerView.addItemDecoration(new DividerDecoration(this, 1, AppUtils.dpToPx(12.0f), ContextCompat.getColor(this, R.color.white)));
    }


    /**
     * The parent PostComment's id is sent with every page request, so a caller must pass a
     * non-null comment.
     */
    public static void start(Context context, long postId, PostComment postComment) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("postComment", postComment);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadComments() reads postComment and both adapters, so they must already be set when
        // this runs.
        loadComments(true);
        IntentFilter commentFilter = new IntentFilter("com.dorrira.app.FORUM");
        // The receiver stays registered until onDestroy(), so replies posted from another screen
        // while this one is alive still reach the list.
        LocalBroadcastManager.getInstance(this).registerReceiver(commentReceiver, commentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(CommentDetailActivity.this).unregisterReceiver(commentReceiver);
    }

    // Appends a freshly posted reply to the list
    private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type defaults to 0, which matches no case and is ignored. Only type 3, a
            // new child reply, is acted on here.
            int type = intent.getIntExtra("type", 0);
            switch (type){
                case 3:
                    ChildComment child = intent.getParcelableExtra("childComment");
                    if (null != child){
                        // The reply goes at the end of the list, and notifyDataSetChanged on the
                        // wrapper rebinds the comment rows and the footer alike.
                        commentAdapter.comments.add(child);
                        wrapAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * page is the next page to request, starting at 1. loading blocks overlapping requests from
     * repeated slide-to-bottom events until a callback resets it.
     */
    private int page = 1;
    private boolean loading = false;

    /**
     * clear is handed to ApiSubscriber unchanged. The paging logic inside relies on page, not on
     * clear.
     */
    private void loadComments(boolean clear) {
        if (loading) return;
        loading = true;
        ForumRepository.getInstance()
                .getPostComments(postComment.getId(), postId, page)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber(CommentDetailActivity.this, clear) {
                    @Override
                    protected void onSuccess(Object data) {
                        // The cast expects a list of PostComment whose first element carries this
                        // page's replies in getCmts().
                        handleComments((List<PostComment>) data);
                    }

                    protected void handleComments(List<PostComment> data) {
                        loading = false;
                        loading = false;
                        // The first page replaces the list. The default footer is added only while
                        // getFooterCount() is 0, so a reload does not add it twice.
                        if (page == 1) {
                            commentAdapter.comments.clear();
                            commentAdapter.comments.addAll(data.get(0).getCmts());
                            if (wrapAdapter.getFooterCount() == 0) {
                                wrapAdapter.addDefaultFooter();
                            }
                        } else {
                            commentAdapter.comments.addAll(data.get(0).getCmts());
                        }
                        // A full page means more may follow
                        if (data.get(0).getCmts().size() == 20) {
                            // Example: page 1 returns 20 replies, so page becomes 2 and reaching
                            // the bottom calls loadComments(false) for page 2. If page 2 then
                            // returns 7, paging stops.
                            page++;
                            recyclerView.setOnSlideBottomListener(() -> loadComments(false));
                        } else {
                            // Fewer than 20 means the last page. Clearing the slide listener stops
                            // further requests, and the footer at index 0 is removed if one is
                            // present.
                            wrapAdapter.setFooterStatus(2);
                            recyclerView.setOnSlideBottomListener(null);
                            if (wrapAdapter.getFooterCount() != 0) {
                                wrapAdapter.removeFooterLayout(0);
                            }
                        }
                        wrapAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onNetworkError(NetworkError error) {
                        super.onNetworkError(error);
                        showRetryFooter();
                    }

                    @Override
                    protected void showServerMessage(String status, String msg) {
                        super.showServerMessage(status, msg);
                        showRetryFooter();
                    }

                    private void showRetryFooter() {
                        // The retry reuses the current page. While page is still 1 it reloads with
                        // clear set to true, otherwise it continues with false. loading is reset
                        // so that the retry tap is not blocked.
                        wrapAdapter.updateFooterStatus(1, view -> loadComments(page == 1));
                        loading = false;
                    }
                });
    }
}
