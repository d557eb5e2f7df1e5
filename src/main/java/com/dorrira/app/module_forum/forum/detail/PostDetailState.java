/*
 * Renders a forum post's detail screen as a RecyclerView list. Row 0 is a WebView that loads the
 * post group's URL, row 1 is a like counter drawn from postHalfDetail, and every later row is one
 * entry of comments. Like actions go through ForumRepository. On success they change the local
 * model and then call notifyItemChanged on the wrapping LoadMoreAdapter with a non-empty payload,
 * so comment rows rebind without reloading images. The WebView reports a finished page through
 * PageLoadedListener, and selectedCommentId records the comment last opened from a row.
 */
package com.dorrira.app.module_forum.forum.detail;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorvoro.shapeutils.DevShapeUtils;
import com.dorrira.app.lib_common.base.adapter.LoadMoreAdapter;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.dialog.ListDailog;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.ImageLoader;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.data.ForumRepository;
import com.dorrira.app.module_forum.data.entity.PostComment;
import com.dorrira.app.module_forum.data.entity.PostGroup;
import com.dorrira.app.module_forum.data.entity.PostHalfDetail;
import com.dorrira.app.module_forum.forum.post.ReplyActivity;
import com.dorrira.app.module_forum.preview.CommonPreviewActivity;
import com.dorrira.app.module_forum.utils.ForumDetailJS;
import com.warm.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Needs setLoadMoreAdapter before any like succeeds, because both like callbacks call
 * notifyItemChanged on that adapter without a null check.
 */
public class PostDetailState extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View types are negative constants, and getItemViewType returns only these three, so every
     * holder built here is one of the three ViewHolder classes.
     */
    static final int TYPE_CONTENT = -1;
    public static final int TYPE_LIKE = -3;
    static final int TYPE_COMMENT = -7;

    /**
     * Read only by bindLikeHolder; while it is null the like row shows a fixed zero count and no
     * click handler.
     */
    PostHalfDetail postHalfDetail;
    private AppCompatActivity activity;

    private LoadMoreAdapter adapter;

    /**
     * Package-visible so other code in this package can fill it; a comment sits at list position
     * index + 2 because of the two header rows.
     */
    List<PostComment> comments;
    private PageLoadedListener pageLoadedListener;

    private PostGroup postGroup;

    /**
     * Holds the WebView of the first content holder bound, so the post URL is loaded once and
     * later rebinds of row 0 do nothing.
     */
    private WebView webView;

    /**
     * Stays -1 until the reply summary or the more button of a comment is clicked; the report
     * action sends this value rather than the comment captured by the lambda.
     */
    long selectedCommentId = -1;

    public PostDetailState(AppCompatActivity activity, PostGroup postGroup) {
        this.activity = activity;
        this.postGroup = postGroup;
        this.comments = new ArrayList<>();
    }


    public void setLoadMoreAdapter(LoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    public void setPageLoadedListener(PageLoadedListener pageLoadedListener) {
        this.pageLoadedListener = pageLoadedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Stays null only for a type outside the three constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case TYPE_CONTENT:
                holder = new ContentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.module_forum_adapter_zoom_detail_content, viewGroup, false));
                break;
            case TYPE_LIKE:
                holder = new LikeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.module_forum_adapter_zoom_detail_like, viewGroup, false));
                break;
            case TYPE_COMMENT:
                holder = new CommentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.module_forum_adapter_zoom_detail_comment, viewGroup, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_CONTENT:
                bindContentHolder((ContentViewHolder) viewHolder, position);
                break;
            case TYPE_LIKE:
                bindLikeHolder((LikeViewHolder) viewHolder, position);
                break;
            case TYPE_COMMENT:
                bindCommentHolder((CommentViewHolder) viewHolder, position);
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Both like flows call notifyItemChanged with a new Object() as payload, so they arrive
        // here and not at the two-argument bind.
        if (!payloads.isEmpty()) {
            switch (getItemViewType(position)) {
                case TYPE_COMMENT:
                    // Partial refresh: update the comment state without reloading images
                    bindComment((CommentViewHolder) holder, position, false);
                    break;
                default:
                    // For the like row, super with a payload falls through to the full
                    // two-argument bind, so its text and selection are redrawn completely.
                    super.onBindViewHolder(holder, position, payloads);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    private void bindContentHolder(ContentViewHolder holder, int position) {
        // The URL is loaded only on the first bind; if postGroup has no URL the WebView is still
        // cached, so no load happens on later binds either.
        if (webView == null) {
            if (postGroup.getUrl() != null) {
                holder.web.loadUrl(postGroup.getUrl());
            }
            webView = holder.web;
        }
    }

    private void bindLikeHolder(LikeViewHolder holder, int position) {
        if (postHalfDetail != null) {
            // A value of 1 from getIsLike means liked; any other value is treated as not liked.
            holder.tvLike.setSelected(postHalfDetail.getIsLike() == 1);
            holder.tvLike.setText(postHalfDetail.getLikeNum() + "人喜欢");
            if (postHalfDetail.getIsLike() != 1) {
                // The click handler is attached only when the post is not yet liked, so a liked
                // post cannot be liked again from this row.
                holder.tvLike.setOnClickListener(view ->
                {
                    // requireLogin gates the request, so nothing is sent when it returns false.
                    if (UserSession.requireLogin()) {
                        ForumRepository.getInstance().likePost(postGroup.getId())
                                .compose(SchedulerUtils.applySchedulers())
                                .subscribe(new ApiSubscriber(activity, true) {
                                    @Override
                                    protected void onSuccess(Object o) {
                                        handleResponse((ApiResponse) o);
                                    }

                                    protected void handleResponse(ApiResponse response) {
                                        DialogUtils.showToast(response.isSuccess() ? "喜欢成功" : "喜欢失败");
                                        if (response.isSuccess()) {
                                            // Changes the local model first, so the rebind of row
                                            // 1 that follows shows the new state; for example a
                                            // count of 4 becomes 5 and the row turns selected.
                                            postHalfDetail.setIsLike(1);
                                            postHalfDetail.setLikeNum(postHalfDetail.getLikeNum()+1);
                                            // Row 1 is passed with a payload; onBindViewHolder
                                            // sends it to the default branch, which rebinds the
                                            // like row in full.
                                            adapter.notifyItemChanged(1, new Object());
                                        }
                                    }

                                    @Override
                                    protected void showServerMessage(String errorCode, String errorMsg) {
                                        super.showServerMessage(errorCode, errorMsg);

                                    }
                                });
                    }
                });
            }
        } else {
            holder.tvLike.setSelected(false);
            holder.tvLike.setText("0人喜欢");
        }
    }


    private void bindCommentHolder(CommentViewHolder holder, int position) {
        bindComment(holder, position, true);
    }

    /**
     * Shared by full binds and payload rebinds; bindImages false skips the avatar and the image
     * grid, so a like refresh does not reload network images.
     */
    private void bindComment(CommentViewHolder holder, int position, boolean bindImages) {
        // Subtracts the two header rows; position 2 maps to comments.get(0).
        final PostComment comment = comments.get(position - getHeaderCount());

        if (bindImages) {
            ImageLoader.loadImage(holder.itemView.getContext(), holder.ivHeader, comment.getUserHead());
        }

        // The type label is hidden when the type string is null or empty, and its text is set only
        // when it is shown.
        holder.tvType.setVisibility(TextUtils.isEmpty(comment.getType()) ? View.GONE : View.VISIBLE);
        if (holder.tvType.getVisibility() == View.VISIBLE) {
            holder.tvType.setText(comment.getType());
        }
        // Matches the last row: with 3 comments the rows are 2, 3 and 4, and 4 equals 3 + 1.
        if (position == comments.size() + 1) {
            holder.viewDivide.setVisibility(View.GONE);
        }
        holder.tvNickname.setText(comment.getUserName());
        holder.tvInfo.setText(comment.getCommentDate());

        holder.ivZan.setSelected(comment.isLiked());
        holder.tvZanCount.setText(String.valueOf(comment.getLike()));

        // Liked comments get a null listener, clearing any handler left from an earlier bind of
        // this recycled holder.
        if (!comment.isLiked()) {
            holder.lineZan.setOnClickListener(v -> {
                if (UserSession.requireLogin()) {
                    // Passes this adapter's position; likeComment adds the wrapper's header count
                    // before it notifies.
                    likeComment(comment, position);
                }
            });
        } else {
            holder.lineZan.setOnClickListener(null);
        }

        // A deleted comment gets a grey background behind its text.
        if (comment.isDeleted()) {
            holder.tvContent.setBackgroundColor(Color.parseColor("#e5e5e5"));
        } else {
            holder.tvContent.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.tvContent.setText(comment.getComment());
        if (bindImages) {
            // Deleted comments show no images even when URLs are present.
            if (comment.getImages().length != 0 && !comment.isDeleted()) {
                holder.flow.setVisibility(View.VISIBLE);
                // Recycled holders still hold the previous comment's image views, so they are
                // cleared before new ones are added.
                if (holder.flow.getChildCount() != 0) {
                    holder.flow.removeAllViews();
                }
                for (int i = 0; i < comment.getImages().length; i++) {
                    ImageView imageView = createImageView(holder.flow.getContext(), comment.getImages(), i);
                    holder.flow.addView(imageView);
                }
            } else {
                holder.flow.setVisibility(View.GONE);
            }
        }

        // The reply summary is HTML; it gets a rounded light background and opens the full comment
        // thread when clicked.
        if (!TextUtils.isEmpty(comment.getCmtsHtml())) {
            DevShapeUtils.shape(GradientDrawable.RECTANGLE)
                    .setCornerRadius(5.0F)
                    .setSolidColor("#F8F8F8")
                    .applyTo(holder.tvReply);
            holder.tvReply.setVisibility(View.VISIBLE);
            holder.tvReply.setText(Html.fromHtml(comment.getCmtsHtml()));
            holder.tvReply.setOnClickListener(v -> {
                // Records the comment before the thread screen opens, so selectedCommentId follows
                // the last comment the user opened.
                selectedCommentId = comment.getId();
                CommentDetailActivity.start(activity, postGroup.getId(), comment);
            });
        } else {
            holder.tvReply.setVisibility(View.GONE);
        }
        holder.ivMore.setOnClickListener(v -> {
            selectedCommentId = comment.getId();
            // A new dialog is built on every click and stored in listDialog, so the item callback
            // can dismiss the instance that is showing.
            listDialog = new ListDailog(holder.itemView.getContext(), index -> {
                // The index follows the order passed to showItems below: 0 is the first item,
                // which opens ReplyActivity, and 1 is the second, which opens the report screen.
                switch (index) {
                    case 0:
                        if (UserSession.requireLogin()) {
                            ReplyActivity.start(holder.itemView.getContext(), postGroup.getId(), comment);
                        }
                        break;
                    case 1:
                        if (UserSession.requireLogin()) {
                            ARouter.getInstance()
                                    .build("/module_news/ui/ErrorReportActivity")
                                    .withString("report_id", String.valueOf(selectedCommentId))
                                    .withString("report_type", "1")
                                    .navigation();
                        }
                        break;
                }
                // Runs for every index, so the dialog closes whatever item was chosen.
                listDialog.dismiss();
            });
            listDialog.showItems("回复", "举报");
            listDialog.show();
        });
    }

    /**
     * Kept as a field because the lambda that builds the dialog also has to reference it.
     */
    private ListDailog listDialog;

    /**
     * Sends the like for one comment, then changes the PostComment in place so the partial rebind
     * shows the new count and the selected icon.
     */
    private void likeComment(PostComment comment, int position) {
        ForumRepository.getInstance()
                .likeComment(comment.getId())
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber(activity, true) {
                    @Override
                    protected void onSuccess(Object o) {
                        handleResponse((ApiResponse) o);
                    }

                    protected void handleResponse(ApiResponse response) {
                        if (response.isSuccess()) {
                            DialogUtils.showToast("点赞成功");
                            comment.setLiked(1);
                            // The count is raised locally rather than fetched again; for example a
                            // like count of 7 is shown as 8.
                            comment.setLike(comment.getLike() + 1);
                            // Adds the LoadMoreAdapter's own header count to this adapter's
                            // position, because notifications go to the wrapper.
                            adapter.notifyItemChanged(position + adapter.getHeaderCount(), new Object());
                        } else {
                            DialogUtils.showToast("点赞失败");
                        }
                    }

                    @Override
                    protected void showServerMessage(String errorCode, String errorMsg) {
                        super.showServerMessage(errorCode, errorMsg);
                        // The server reports an already liked comment as an error; mark it liked locally
                        if (errorMsg.equals("已点赞")){
                            DialogUtils.showToast(errorMsg);
                            comment.setLiked(1);
                            adapter.notifyItemChanged(position + adapter.getHeaderCount(), new Object());
                        }
                    }
                });
    }

    /**
     * Builds one grid thumbnail: width follows the image, height is fixed at 78dp, and all corners
     * are rounded by 4dp.
     */
    private ImageView createImageView(Context context, String[] urls, int index) {
        ImageView imageView = new ImageView(context);
        int sizeInPx = com.dorrira.app.lib_common.utils.AppUtils.dpToPx(78.0F);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, sizeInPx));
        ImageLoader.loadImageWithTransform(imageView.getContext(), imageView, urls[index], AppUtils.dpToPx(4.0F), RoundedCornersTransformation.CornerType.ALL);
        // Passes the whole URL array and this index, so the preview opens on the tapped image with
        // the others in the same gallery.
        imageView.setOnClickListener(v -> CommonPreviewActivity.start(activity, urls, index));
        return imageView;
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is the post body, 1 is the like row, and every position from 2 on is a
        // comment.
        return position == 0 ? TYPE_CONTENT : position == 1 ? TYPE_LIKE : TYPE_COMMENT;
    }

    @Override
    public int getItemCount() {
        // There are always at least two rows, so the body and the like row show even when there
        // are no comments.
        return getHeaderCount() + comments.size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    private int getHeaderCount() {
        // Counts the content and like rows; bindComment and the last-row check both rely on this
        // being 2.
        return 2;
    }

    class LikeViewHolder extends RecyclerView.ViewHolder {
        TextView tvLike;

        public LikeViewHolder(View itemView) {
            super(itemView);
            tvLike = itemView.findViewById(R.id.tv_like);
            // Stops the row container itself from taking focus; the same two calls are made in
            // each holder.
            itemView.setFocusable(false);
            itemView.setFocusableInTouchMode(false);
        }
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView tvType;
        ImageView ivHeader;
        LinearLayout lineZan;
        ImageView ivZan;
        ImageView ivMore;
        TextView tvNickname;
        TextView tvInfo;
        TextView tvZanCount;
        TextView tvContent;
        FlowLayout flow;
        TextView tvReply;
        View viewDivide;

        /**
         * Looks up every child view once, so bindComment only sets data on cached references.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_type);
            ivHeader = itemView.findViewById(R.id.iv_header);
            lineZan = itemView.findViewById(R.id.line_zan);
            ivZan = itemView.findViewById(R.id.iv_zan);
            ivMore = itemView.findViewById(R.id.iv_more);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            tvInfo = itemView.findViewById(R.id.tv_info);
            tvZanCount = itemView.findViewById(R.id.tv_zan_count);
            tvContent = itemView.findViewById(R.id.tv_content);
            flow = itemView.findViewById(R.id.flow);
            tvReply = itemView.findViewById(R.id.tv_reply);
            viewDivide = itemView.findViewById(R.id.view_divide);
            itemView.setFocusable(false);
            itemView.setFocusableInTouchMode(false);
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {


        FrameLayout frame;
        WebView web;

        /**
         * JavaScript is enabled on purpose so the page can call the ForumDetailJS bridge.
         */
        @SuppressLint("SetJavaScriptEnabled")
        public ContentViewHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.frame);
            web = itemView.findViewById(R.id.web);
            WebSettings settings = web.getSettings();
            // The Throwable catch keeps a failing interface removal from stopping holder
            // construction.
            try {
                // Older WebView versions expose these interfaces by default
                if (Build.VERSION.SDK_INT < 17) {
                    web.removeJavascriptInterface("searchBoxJavaBridge_");
                    web.removeJavascriptInterface("accessibility");
                    web.removeJavascriptInterface("accessibilityTraversal");
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            settings.setJavaScriptEnabled(true);
            // Page scripts reach ForumDetailJS through the global name AndroidJS; the bridge holds
            // the activity passed to this adapter.
            web.addJavascriptInterface(new ForumDetailJS(activity), "AndroidJS");

            // Every override only calls super, so dialogs, prompts and progress use the default
            // WebChromeClient behavior.
            web.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                    return super.onJsConfirm(webView, s, s1, jsResult);
                }

                @Override
                public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
                    return super.onJsBeforeUnload(webView, s, s1, jsResult);
                }

                @Override
                public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
                    return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
                }

                @Override
                public void onProgressChanged(WebView webView, int i) {
                    super.onProgressChanged(webView, i);
                }
            });
            // URL loading and request interception also defer to the defaults; only onPageFinished
            // adds behavior.
            web.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                    return super.shouldOverrideUrlLoading(webView, webResourceRequest);
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Nullable
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    // Waits 500 ms after the page finishes before notifying. The Handler binds to
                    // the looper of the thread running the callback, and the listener is read when
                    // the delay ends, so one set late is still called.
                    new Handler().postDelayed(() -> {
                        if (pageLoadedListener != null)
                            pageLoadedListener.onPageLoaded();
                    }, 500);
                }
            });
            itemView.setFocusable(false);
            itemView.setFocusableInTouchMode(false);
        }
    }

    /**
     * Implemented by the screen that needs to know the post body has loaded; it is called after
     * each page finish of the content WebView.
     */
    interface PageLoadedListener {
        void onPageLoaded();
    }

}
