/*
 * Shows one forum post with its comments, loads the detail and the comments page by page, opens
 * the reply dialog, and keeps the list in step with login and comment broadcasts. PostDetailState
 * is the inner adapter that holds postHalfDetail, comments and selectedCommentId. LoadMoreAdapter
 * wraps it, and every refresh goes through the wrapper. Once detailState reports its page loaded,
 * loadHotComments() fetches page 1, and a full page of 20 arms loadComments() on slide-to-bottom,
 * which shares the page and loading fields. Receivers registered in onCreate() and removed in
 * onDestroy() reload the detail after login or insert new comments and replies.
 */
package com.dorrira.app.module_forum.forum.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorrira.app.lib_common.base.BaseTitleBarActivity;
import com.dorrira.app.lib_common.base.adapter.LoadMoreAdapter;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.NetworkError;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.widgets.DefRecylerView;
import com.dorrira.app.lib_common.widgets.StatusView;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.data.ForumRepository;
import com.dorrira.app.module_forum.data.entity.ChildComment;
import com.dorrira.app.module_forum.data.entity.PostComment;
import com.dorrira.app.module_forum.data.entity.PostGroup;
import com.dorrira.app.module_forum.data.entity.PostHalfDetail;
import com.dorrira.app.module_forum.data.entity.TopGroup;
import com.dorrira.app.module_forum.forum.CommentDialogFragment;
import com.dorrira.app.module_forum.utils.PreCachingLayoutManager;
import com.dorrira.app.module_forum.utils.ScreenUtils;
import com.dorrira.app.module_forum.view.ContentView;

import java.util.List;

public class ForumDetailActivity extends BaseTitleBarActivity implements ContentView {
    private DefRecylerView recyclerView;
    private LoadMoreAdapter wrapAdapter;
    /**
     * Inner adapter and data holder. This activity writes its comments list, postHalfDetail and
     * selectedCommentId directly.
     */
    private PostDetailState detailState;

    private PostGroup postGroup;
    private TextView discussView;
    private CommentDialogFragment replyDialog;
    private StatusView statusView;
    /**
     * Boxed Boolean read from the "isReplay" extra, which defaults to false. When it is true, the
     * reply dialog opens as soon as the screen is created.
     */
    private Boolean isReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postGroup = getIntent().getParcelableExtra("postGroup");
        isReply = getIntent().getBooleanExtra("isReplay",false);
        // Lines below use recyclerView and discussView, which initData() assigns, so both must be
        // set by this point.
        statusView = findViewById(R.id.status);
        // detailState is the inner adapter inside wrapAdapter and also receives wrapAdapter
        // through setLoadMoreAdapter(). Both must exist before the recycler gets wrapAdapter.
        detailState = new PostDetailState(this, postGroup);
        // The loading dialog stays up until detailState fires its page-loaded listener, which
        // hides the dialog and starts loadHotComments().
        DialogUtils.showLoading(this, (DialogInterface.OnDismissListener) null);
        detailState.setPageLoadedListener(() -> {
            DialogUtils.hideLoading();
            loadHotComments();
        });
        wrapAdapter = new LoadMoreAdapter(this, detailState);
        detailState.setLoadMoreAdapter(wrapAdapter);
        recyclerView.setAdapter(wrapAdapter);
        recyclerView.setLayoutManager(new PreCachingLayoutManager(this, ScreenUtils.getScreenHeight(this)));
        // Up to 20 offscreen item views and their drawing caches are kept, which trades memory for
        // less rebinding while scrolling through comments.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        replyDialog = new CommentDialogFragment();

        // Styles the comment entry field with a rounded, solid light grey background.
        com.dorvoro.shapeutils.DevShapeUtils.shape(0).setCornerRadius(5.0f).setSolidColor("#FFF2F2F2").applyTo(discussView);
        if (isReply){
            showReplyDialog();
        }
        discussView.setOnClickListener(view -> {
            showReplyDialog();
        });

        // This receiver is registered on the Context rather than with LocalBroadcastManager, so
        // onDestroy() must pair it with unregisterReceiver().
        registerReceiver(detailReceiver, new IntentFilter("com.jiuyingaz.recommendation.login"));

        IntentFilter commentFilter = new IntentFilter("com.dorrira.app.FORUM");
        LocalBroadcastManager.getInstance(this).registerReceiver(commentReceiver, commentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(detailReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commentReceiver);
    }

    private void showReplyDialog() {
        if (null != replyDialog){
            // The visibility check stops a repeated tap from showing the same fragment while it is
            // already up. postGroup is set again before every show.
            if (!replyDialog.isVisible()) {
                replyDialog.setPostGroup(postGroup);
                replyDialog.show(getFragmentManager(), CommentDialogFragment.class.getSimpleName());
            }
        }
    }

    // Reloads the post detail when the login broadcast arrives
    private BroadcastReceiver detailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Always asks for page 1 and replaces only postHalfDetail. The comment list is left alone.
            ForumRepository.getInstance().getPostDetail(postGroup.getId(), 1)
                    .compose(SchedulerUtils.applySchedulers())
                    .subscribe(new ApiSubscriber(ForumDetailActivity.this, false) {
                        @Override
                        protected void onSuccess(Object data) {
                            handleDetail((PostHalfDetail) data);
                        }

                        protected void handleDetail(PostHalfDetail data) {

                            detailState.postHalfDetail = data;
                            // Refreshes only wrapper position 1 and passes a non-null payload, so
                            // the bind for that row receives a non-empty payload list.
                            wrapAdapter.notifyItemChanged(1, new Object());
                        }
                    });
        }
    };

    /**
     * page is the next page that loadComments() asks for. loadHotComments() always fetches page 1
     * and moves page to 2 when it gets 20 comments. loading guards against overlapping loads.
     */
    private int page = 1;
    private boolean loading = false;

    /**
     * Fetches the current page, replaces postHalfDetail with the response, and appends its comments.
     */
    private void loadComments() {
        if (loading) {
            return;
        }
        loading = true;
        ForumRepository.getInstance().getPostDetail(postGroup.getId(), page)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber(ForumDetailActivity.this, false) {
                    @Override
                    protected void onSuccess(Object data) {
                        handleDetail((PostHalfDetail) data);
                    }

                    protected void handleDetail(PostHalfDetail data) {
                        statusView.hideStatus(recyclerView);
                        loading = false;
                        detailState.postHalfDetail = data;
                        // Example: page 2 returns 20 comments, so page becomes 3 and the next
                        // slide to the bottom fetches page 3. A reply of 12 comments ends paging.
                        if (data.getCmts().size() == 20) {
                            page++;
                            recyclerView.setOnSlideBottomListener(() -> loadComments());
                        } else {
                            wrapAdapter.setFooterStatus(2);
                            recyclerView.setOnSlideBottomListener(null);
                            // Up to two footer rows are removed, each one only if a footer still
                            // remains at index 0.
                            if (wrapAdapter.getFooterCount() != 0) {
                                wrapAdapter.removeFooterLayout(0);
                            }
                            if (wrapAdapter.getFooterCount() != 0) {
                                wrapAdapter.removeFooterLayout(0);
                            }
                        }
                        // Comments are appended whether or not the page was full, so a final
                        // partial page is still shown.
                        detailState.comments.addAll(data.getCmts());
                        wrapAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onNetworkError(NetworkError error) {
                        super.onNetworkError(error);
                        // The retry keeps the same page number because page was not advanced, and
                        // loading is cleared so the retry can run.
                        wrapAdapter.updateFooterStatus(1, view -> loadComments());
                        loading = false;
                    }

                    @Override
                    protected void showServerMessage(String status, String msg) {
                        super.showServerMessage(status,msg);
                        wrapAdapter.updateFooterStatus(1, view -> loadComments());
                        loading = false;
                    }
                });
    }

    /**
     * The initial load. It keeps the whole detail in postHalfDetail and passes on only its comment
     * list.
     */
    private void loadHotComments() {
        ForumRepository.getInstance().getPostDetail(postGroup.getId(), 1)
                .compose(SchedulerUtils.applySchedulers())
                .map(data -> {
                    detailState.postHalfDetail = data;
                    if (data.getCmts() != null && !data.getCmts().isEmpty()) {
                        data.getCmts().get(0).setType("热门评论");
                    }
                    return data.getCmts();
                })
                .subscribe(data -> {
                    Log.d("hhh", "queryHotCommentsAll: " + String.valueOf(data));
                    statusView.hideStatus(recyclerView);
                    loading = false;
                    // The default footer is added only while getFooterCount() is 0, so a retry
                    // does not add it twice.
                    if (wrapAdapter.getFooterCount() == 0) {
                        wrapAdapter.addDefaultFooter();
                    }

                    // This follows the same page-size rule as loadComments(). With 20 comments,
                    // page moves from 1 to 2 and slide-to-bottom calls loadComments(). With fewer,
                    // paging ends and the footer is removed.
                    if (data.size() == 20) {
                        page++;
                        recyclerView.setOnSlideBottomListener(() -> loadComments());
                    } else {
                        wrapAdapter.setFooterStatus(2);
                        recyclerView.setOnSlideBottomListener(null);
                        if (wrapAdapter.getFooterCount() != 0) {
                            wrapAdapter.removeFooterLayout(0);
                        }
                    }
                    detailState.comments.addAll(data);
                    wrapAdapter.notifyDataSetChanged();
                }, e -> {
                    // While page is still 1, the error goes to the full-screen status view.
                    // Otherwise it goes to the footer at status 1. Both retry with
                    // loadHotComments().
                    if (page == 1) {
                        statusView.showStatus(recyclerView, "加载失败", () -> loadHotComments());
                    } else {
                        wrapAdapter.updateFooterStatus(1, view -> loadHotComments());
                    }
                    loading = false;
                });
    }


    @Override
    public int getLayoutId() {
        return R.layout.module_forum_activity_zoom_detail;
    }

    @Override
    public void initViews() {
        setTitle("详情");
    }

    @Override
    public void initData() {
        // Both views are looked up here because onCreate() uses them right after super.onCreate().
        recyclerView = findViewById(R.id.list);
        discussView = findViewById(R.id.discuss_et);
    }

    /**
     * Only id, image, content, create date, title and url are copied from the TopGroup into a new
     * PostGroup. Every other PostGroup field keeps its default.
     */
    public static void startFromTopGroup(Context context, TopGroup topGroup, Boolean isReply) {
        PostGroup group = new PostGroup();
        group.setId(topGroup.getId());
        group.setImage(topGroup.getImage());
        group.setContent(topGroup.getContent());
        group.setCreateDate(topGroup.getCreateDate());
        group.setTitle(topGroup.getTitle());
        group.setUrl(topGroup.getUrl());
        ForumDetailActivity.start(context, group,isReply);
    }

    public static void start(Context context, PostGroup postGroup, Boolean isReply) {
        Intent intent = new Intent(context, ForumDetailActivity.class);
        intent.putExtra("postGroup", postGroup);
        // The key is "isReplay", which onCreate() reads back, so both sides must use the same
        // spelling.
        intent.putExtra("isReplay",isReply);
        context.startActivity(intent);
    }

    @Override
    public String initTitleBar() {
        // The title bar text is whatever discussView shows at the moment, and setContent() below
        // writes that same field.
        return discussView.getText().toString();
    }

    @Override
    public void setContent(String content) {
        discussView.setText(content);
    }

    // Handles new comments (type 2) and new replies to a comment (type 3)
    private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type defaults to 0 and matches neither case.
            int type = intent.getIntExtra("type", 0);
            switch (type) {
                case 2:
                    // commentId stays null when the extra is missing or not a number. Long.valueOf
                    // throws NumberFormatException for both a null and a non-numeric string, and
                    // in that case the broadcast is skipped.
                    Long commentId = null;
                    try {
                        commentId = Long.valueOf(intent.getStringExtra("commentId"));
                    } catch (NumberFormatException ignore) {
                    }
                    if (commentId != null) {
                        // The request sends the new comment id, the post id, a fixed 1 and the
                        // current page. Only the first PostComment returned is added.
                        ForumRepository.getInstance()
                                .queryAllComments(commentId, postGroup.getId(), 1, page)
                                .compose(SchedulerUtils.applySchedulers())
                                .subscribe(new ApiSubscriber(ForumDetailActivity.this, false) {
                                    @Override
                                    protected void onSuccess(Object data) {
                                        handleComments((List<PostComment>) data);
                                    }

                                    protected void handleComments(List<PostComment> data) {
                                        if (!data.isEmpty()) {
                                            // The newest-comments label is set only when the list
                                            // was empty, so it marks the first comment shown.
                                            if (detailState.comments.size() == 0) {
                                                data.get(0).setType("最新评论");
                                            }
                                            detailState.comments.add(data.get(0));
                                            // Notifies the insert at the wrapper's last index and
                                            // then scrolls there.
                                            wrapAdapter.notifyItemInserted(wrapAdapter.getItemCount() - 1);
                                            recyclerView.scrollToPosition(wrapAdapter.getItemCount() - 1);
                                        }
                                    }
                                });
                    }
                    break;

                case 3:
                    ChildComment child = intent.getParcelableExtra("childComment");
                    // selectedCommentId is -1 when no reply is pending. A reply broadcast is
                    // ignored unless it is 0 or more.
                    if (null != child && detailState.selectedCommentId >= 0) {
                        for (int i = 0; i < detailState.comments.size(); i++) {
                            if (detailState.comments.get(i).getId() == detailState.selectedCommentId) {
                                // Example: a comment already showing 2 replies gets no new reply
                                // row, but its sum still goes from 5 to 6. A comment with 1 reply
                                // shows the new one, and its sum rises as well.
                                if (detailState.comments.get(i).getCmts().size() < 2) {
                                    detailState.comments.get(i).getCmts().add(child);
                                }
                                detailState.comments.get(i).setSum(detailState.comments.get(i).getSum()+1);
                            }
                        }
                        wrapAdapter.notifyDataSetChanged();
                        // Resetting it to -1 means that later reply broadcasts are ignored until
                        // selectedCommentId is set again.
                        detailState.selectedCommentId = -1;
                    }
                    break;
            }

        }
    };

}
