/*
 * Builds the forum list for a RecyclerView: an optional header row holding a horizontal strip of
 * module entries, followed by one row per post from the shared HomePage. Adapter positions map to
 * post indexes by subtracting the header count, and both binding and deletion rely on that offset.
 * Post rows open a post detail screen or an image preview, or send a like. When deletion is
 * allowed, the user's own posts open a one-item list dialog, which leads to a confirmation dialog
 * and then a delete request. Change notifications go to the LoadMoreAdapter given through
 * setAdapter, which the fragment builds around this adapter.
 */
package com.dorrira.app.module_forum.forum;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.base.BaseApplication;
import com.dorrira.app.lib_common.base.adapter.LoadMoreAdapter;
import com.dorrira.app.lib_common.click.LoadingCallback;
import com.dorrira.app.lib_common.dialog.ListDailog;
import com.dorrira.app.lib_common.dialog.NormalConfirmDialog;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.NetworkError;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.ImageLoader;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.data.ForumRepository;
import com.dorrira.app.module_forum.data.entity.HomePage;
import com.dorrira.app.module_forum.data.entity.Module;
import com.dorrira.app.module_forum.data.entity.PostGroup;
import com.dorrira.app.module_forum.forum.detail.ForumDetailActivity;
import com.dorrira.app.module_forum.preview.CommonPreviewActivity;
import com.dorrira.app.module_forum.utils.ScreenUtils;
import com.warm.flowlayout.FlowLayout;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ForumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FragmentActivity activity;
    private ListDailog listDialog;
    private NormalConfirmDialog confirmDialog;
    private LoadMoreAdapter adapter;
    /**
     * Adapter position of the post chosen for deletion, set when its more button is tapped. The
     * value -1 means none, and deletePost then does nothing. It is reset only after a successful
     * delete.
     */
    private int deletePosition = -1;
    /**
     * When true, the more button appears on posts whose isMy() is true; the one-argument
     * constructor passes false.
     */
    public boolean canDelete;
    private int screenWidth = ScreenUtils.getScreenWidth(BaseApplication.getInstance());
    private int screenHeight = ScreenUtils.getScreenHeight(BaseApplication.getInstance());
    /**
     * Shared data for both row kinds; the fragment replaces it on the first page and appends posts
     * to it on later pages. A null module list drops the header row, and a null post list yields
     * no post rows.
     */
    public HomePage homePage = new HomePage();

    /**
     * Must be set before any like or delete response arrives, because those handlers send their
     * notifications to this adapter reference rather than to this class.
     */
    public void setAdapter(LoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    public ForumAdapter(FragmentActivity activity) {
        this(activity, false);
    }

    /**
     * Both dialogs are built once here and reused for every row; the list dialog's single entry
     * opens the confirmation dialog.
     */
    public ForumAdapter(FragmentActivity activity, boolean canDelete) {
        this.activity = activity;
        this.canDelete = canDelete;

        // onLoadStart is the confirm action and starts the delete of the post at deletePosition;
        // onLoadEnd only closes the dialog.
        confirmDialog = new NormalConfirmDialog(this.activity, new LoadingCallback() {
            @Override
            public void onLoadStart() {
                deletePost();
                confirmDialog.dismiss();
            }

            @Override
            public void onLoadEnd() {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.setTitleAndContent("提示", "删除此帖子后，帖子哪所有回复都将被删除！！");
        confirmDialog.setPositiveLabel("确定");
        confirmDialog.setPositiveTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        confirmDialog.setNegativeText("取消");
        confirmDialog.setNegativeTextColor(Color.parseColor("#909090"));

        listDialog = new ListDailog(this.activity, position -> {
            confirmDialog.show();
            listDialog.dismiss();
        });
        listDialog.showItems("删除");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type -1 inflates the module header and any other type a post row; getItemViewType
        // returns only -1 or -2.
        return viewType == -1 ? new ZoomHeaderHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.module_forum_adapter_formlist_zooms, parent,
                        false)) : new PostViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.module_forum_adapter_formlist_item, parent,
                        false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == -1) {
            bindZoomHolder((ZoomHeaderHolder) holder);
        } else {
            bindPostHolder((PostViewHolder) holder, position);
        }
    }

    private void bindZoomHolder(ZoomHeaderHolder holder) {
        // The header holder may be recycled, so previous module views are cleared before the strip
        // is rebuilt from scratch.
        if (holder.lineLayout.getChildCount() != 0) {
            holder.lineLayout.removeAllViews();
        }

        // Each module gets its own inflated entry showing its name, with its image loaded as the
        // entry background; a failed load leaves the layout's default background.
        for (int i = 0; i < homePage.getModules().size(); i++) {
            ZoomModuleHolder moduleHolder = new ZoomModuleHolder(
                    LayoutInflater.from(holder.lineLayout.getContext()).inflate(
                            R.layout.module_forum_viewholder_zoom_go, holder.lineLayout,
                            false));
            Module module = homePage.getModules().get(i);

            moduleHolder.titleView.setText(module.getModuleName());
            holder.lineLayout.addView(moduleHolder.itemView);

            ImageLoader.loadDrawableWithCallback(holder.itemView.getContext(), module.getImage(), new ImageLoader.DrawableCallback<Drawable>() {
                @Override
                public void onLoadSuccess(Drawable drawable) {
                    moduleHolder.itemView.setBackground(drawable);
                }

                @Override
                public void onLoadFailed() {

                }
            });

            // Tapping an entry opens the forum screen for that module.
            moduleHolder.itemView.setOnClickListener(v -> {
                ForumActivity.launch(activity, module);
            });
        }

        // trailing spacer after the module entries
        holder.lineLayout.addView(new View(holder.lineLayout.getContext()), AppUtils.dpToPx(11.0F), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void bindPostHolder(PostViewHolder holder, int position) {
        // Subtract the header row: with the header present, adapter position 3 reads post index 2.
        int i = position - getHeaderCount();
        PostGroup post = homePage.getPostGroup().get(i);

        ImageLoader.loadImage(holder.headerView.getContext(), holder.headerView, post.getHeadImage());
        holder.nicknameView.setText(post.getUserName());
        // The delete entry point is shown only on the user's own posts when canDelete is set.
        // Tapping it records this position and opens the list dialog unless that dialog is already
        // showing.
        holder.moreView.setVisibility(canDelete && post.isMy() ? View.VISIBLE : View.GONE);
        if (holder.moreView.getVisibility() == View.VISIBLE) {
            holder.moreView.setOnClickListener(v -> {
                if (!listDialog.isShowing()) {
                    deletePosition = position;
                    listDialog.show();
                }
            });
        }

        com.dorvoro.shapeutils.DevShapeUtils.shape(0).setSolidColor("#F8F8F8").setCornerRadius(5.0F).applyTo(holder.bottomLayout);

        holder.infoView.setText(post.getCreateDate() + "/" + post.getModuleName());
        holder.titleView.setText(post.getTitle());

        // Empty or null content hides the body text instead of leaving a blank line.
        if (!TextUtils.isEmpty(post.getContent())) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(post.getContent());
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        holder.replyCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment counter opens the detail screen with true as its last argument,
                // while a tap elsewhere on the row passes false; requireLogin gates only this
                // path.
                if (UserSession.requireLogin()){
                    ForumDetailActivity.start(activity, post, true);
                }
            }
        });

        // getImageColumnCount returns 1 and the loop adds only the image at index 0. A post with
        // images therefore shows a single thumbnail, and tapping it opens the preview over the
        // full image array.
        if (post.getImages().length == 0) {
            holder.imagesLayout.setVisibility(View.GONE);
        } else {
            int columnCount = getImageColumnCount(post.getImages());
            holder.imagesLayout.setHorizontalSize(columnCount);

            // Recycled rows keep their old thumbnails, so the flow layout is emptied before the
            // new one is added.
            if (holder.imagesLayout.getChildCount() != 0) {
                holder.imagesLayout.removeAllViews();
            }
            for (int position2 = 0; position2 < post.getImages().length; position2++) {
                if (position2==0){
                    ImageView imageView = createImageView(holder.imagesLayout.getContext(), post.getImages(), position2, columnCount);
                    holder.imagesLayout.addView(imageView);
                }

            }
            holder.imagesLayout.setVisibility(View.VISIBLE);
        }
        // Any listener left from a recycled row is cleared first, so a post that is already liked,
        // or whose liked flag is null, gets no like action.
        holder.likeCountView.setOnClickListener(null);
        if (post.getLiked()!=null){
            // The liked flag is a string; only "1" counts as liked and selects the counter.
            holder.likeCountView.setSelected(post.getLiked().equals("1"));
            if (post.getLiked().equals("1")) {
            }else{
                holder.likeCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserSession.requireLogin()) {
                            // On success the post is marked liked, its count is raised by one and
                            // the row is rebound through the outer adapter; the rebind then leaves
                            // it without a like listener.
                            ForumRepository.getInstance().likePost(post.getId()).compose(SchedulerUtils.applySchedulers()).subscribe(new ApiSubscriber(activity, true) {
                                @Override protected void onSuccess(Object o) {
                                    handleResponse((ApiResponse) o);
                                }

                                protected void handleResponse(ApiResponse response) {
                                    DialogUtils.showToast(response.isSuccess() ? "点赞成功" : "点赞失败");
                                    if (response.isSuccess()) {
                                        post.setLiked("1");
                                        post.setLikes(post.getLikes() + 1);
                                        adapter.notifyItemChanged(position);
                                    } else {
                                        DialogUtils.showToast("点赞失败");
                                    }
                                }

                                @Override
                                protected void showServerMessage(String title, String message) {
                                    super.showServerMessage(title, message);
                                    // A server message saying the post is already liked is handled
                                    // like a success, so local state matches the server; other
                                    // messages get only the default handling.
                                    if (message.equals("已点赞")) {
                                        DialogUtils.showToast(message);
                                        post.setLiked("1");
                                        post.setLikes(post.getLikes() + 1);
                                        adapter.notifyItemChanged(position);
                                    }
                                }
                            });
                        }

                    }
                });
            }

        }


        // Both counts are set on every bind, so a rebind after a like shows the raised count.
        holder.likeCountView.setText(String.valueOf(post.getLikes()));
        holder.replyCountView.setText(String.valueOf(post.getComments()) + "评论");

        holder.itemView.setOnClickListener(v -> {
            ForumDetailActivity.start(activity, post, false);
        });
    }

    /**
     * Builds one center-cropped thumbnail with 4dp rounded corners; its height depends on the
     * column count, and its width wraps the content.
     */
    private ImageView createImageView(Context context, String[] images, int position2, int columnCount) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int itemHeight;
        // For one column, the height is half the width left after 48dp of padding: on a 1080px
        // screen at density 3, (1080 - 144) / 2 = 468px.
        if (columnCount == 1) {
            itemHeight = (screenWidth - AppUtils.dpToPx(48.0F)) / 2;
        } else {
            // For several columns, the width left after the padding and the 8dp gaps is split
            // evenly; three columns on that screen give (1080 - 144 - 48) / 3 = 296px.
            itemHeight = (screenWidth - AppUtils.dpToPx(48.0F) - (columnCount - 1) * AppUtils.dpToPx(8.0F)) / columnCount;
        }
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                itemHeight));
        ImageLoader.loadImageWithTransform(imageView.getContext(), imageView, images[position2], AppUtils.dpToPx(4.0F), RoundedCornersTransformation.CornerType.ALL);

        imageView.setOnClickListener(v -> {
            CommonPreviewActivity.start(activity, images, position2);
        });
        return imageView;
    }

    private int getImageColumnCount(String[] images) {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and only when a header exists; without one, position 0 is
        // a post.
        return position == 0 && getHeaderCount() != 0 ? -1 : -2;
    }

    @Override
    public int getItemCount() {
        // The row total is the number of posts plus the header row, with zero posts counted when
        // the data or the post list is null.
        return (homePage != null && homePage.getPostGroup() != null ? homePage.getPostGroup().size() : 0) + getHeaderCount();
    }

    private int getHeaderCount() {
        return homePage != null && homePage.getModules() != null ? 1 : 0;
    }

    class ZoomHeaderHolder extends RecyclerView.ViewHolder {
        LinearLayout lineLayout;

        public ZoomHeaderHolder(View view) {
            super(view);
            lineLayout = view.findViewById(R.id.line);
        }
    }

    /**
     * Plain holder for one inflated module entry. It is not recycled, since the header rebuilds
     * all entries on every bind.
     */
    class ZoomModuleHolder {
        View itemView;
        TextView titleView;

        public ZoomModuleHolder(View view) {
            this.itemView = view;
            titleView = view.findViewById(R.id.title);
        }
    }

    class PostViewHolder extends RecyclerView.ViewHolder {
        ImageView headerView;
        TextView nicknameView;
        ImageView moreView;
        TextView infoView;
        TextView titleView;
        TextView contentView;
        FlowLayout imagesLayout;
        TextView likeCountView;
        TextView replyCountView;
        LinearLayout bottomLayout;

        public PostViewHolder(View view) {
            super(view);
            headerView = view.findViewById(R.id.iv_header);
            nicknameView = view.findViewById(R.id.tv_nickname);
            moreView = view.findViewById(R.id.iv_more);
            infoView = view.findViewById(R.id.tv_info);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            likeCountView = view.findViewById(R.id.tv_count_zan);
            replyCountView = view.findViewById(R.id.tv_count_reply);
            imagesLayout = view.findViewById(R.id.flow);
            bottomLayout = view.findViewById(R.id.ll_bottom_parent);

        }
    }

    /**
     * Uses the stored deletePosition, so it acts only after a more button tap has set one.
     */
    private void deletePost() {
        if (deletePosition == -1) {
            return;
        }

        // The post index is computed once and captured by the callback, which removes exactly that
        // index on success.
        int i = deletePosition - getHeaderCount();
        ForumRepository.getInstance().removePost(homePage.getPostGroup().get(i).getId()).compose(SchedulerUtils.applySchedulers()).subscribe(new ApiSubscriber(activity, true) {
            @Override protected void onSuccess(Object o) {
                handleResponse((ApiResponse) o);
            }

            protected void handleResponse(ApiResponse response) {
                if (!response.isSuccess()) {
                    return;
                }

                // On failure nothing changes locally, and deletePosition keeps its value.
                homePage.getPostGroup().remove(i);
                adapter.notifyItemRemoved(deletePosition);
                // Rows after the removed one shift up, so the rest of the range is refreshed too.
                // With 1 header and 10 posts before removal, deleting position 4 leaves 10 rows
                // and refreshes positions 4 to 9.
                adapter.notifyItemRangeChanged(deletePosition, getItemCount() - deletePosition);

                deletePosition = -1;
            }

            @Override protected void onNetworkError(NetworkError error) {
                super.onNetworkError(error);
            }
        });
    }
}
