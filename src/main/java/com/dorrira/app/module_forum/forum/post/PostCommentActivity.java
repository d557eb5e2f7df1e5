/*
 * Screen for commenting on a post, with text and up to 3 images. Because a `PhotoAdapter` built
 * with 3 shows no add tile, images come from a separate picker button, which checks the remaining
 * room itself. A global layout listener on the root view measures how much of the window the
 * keyboard covers and slides the picker bar above it; `onDestroy` removes that listener. Sending
 * compresses and uploads any images, calls `addComment`, and on a non-empty returned id broadcasts
 * type 2 with that id on "com.dorrira.app.FORUM" and finishes.
 */
package com.dorrira.app.module_forum.forum.post;

import io.reactivex.Observable;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrira.app.lib_common.base.BaseTitleBarActivity;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.FileUtils;
import com.dorrira.app.lib_common.widgets.DefRecylerView;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.data.ForumRepository;
import com.dorrira.app.module_forum.data.entity.CommentId;
import com.dorrira.app.module_forum.picker.compress.ImageCompressor;
import com.dorrira.app.module_forum.picker.compress.config.CompressConfig;
import com.dorrira.app.module_forum.picker.compress.model.CompressItem;
import com.dorrira.app.module_forum.picker.query.SelectionFilter;
import com.dorrira.app.module_forum.picker.ui.builder.PickerBuilder;
import com.dorrira.app.module_forum.picker.ui.helper.ImagePicker;

import java.io.File;
import java.util.ArrayList;

public class PostCommentActivity extends BaseTitleBarActivity {
    /**
     * Read from the "postId" extra, and 0 when absent.
     */
    private long postId;
    private EditText contentEdit;
    private ImageView pickerButton;
    private DefRecylerView recyclerView;
    private FrameLayout pickerContainer;
    PhotoAdapter photoAdapter;
    private FrameLayout rootLayout;
    private ImagePicker picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker=new ImagePicker(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.module_forum_activity_post_comment;
    }



    @Override
    public void initViews() {
        setTitle("评论");
        setRightText("发送");
        setRightClickListener(v -> {
            // Whitespace-only text is rejected, but the text actually sent is not trimmed.
            if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                DialogUtils.showToast("评论内容不能为空");
                return;
            }

            // Targets and the 100 * 1024 argument are built the same way as in `PostActivity`.
            ArrayList<CompressItem> list=new ArrayList<>(photoAdapter.getItems().size());
            for (int i=0;i<photoAdapter.getItems().size();i++){
                list.add(new CompressItem(photoAdapter.getItems().get(i).getPath(), FileUtils.zipDir + File.separator + photoAdapter.getItems().get(i).getDisplayName(),100*1024));
            }

            Observable.just(list)
                    .flatMap(list1 -> {
                        // No images means an empty string, which the next step sends to
                        // `addComment` as null.
                        if (list1.size() == 0)
                            return Observable.just("");

                        return Observable.just(ImageCompressor.getInstance()
                                .compress(new CompressConfig(), list))
                                .flatMap(compressImages -> ForumRepository.getInstance()
                                        .uploadImages(compressImages));
                    })
                    .flatMap(s -> ForumRepository.getInstance()
                            .addComment(postId, contentEdit.getText().toString(), s.isEmpty() ? null : s))
                    .compose(SchedulerUtils.applySchedulers())
                    .subscribe(new ApiSubscriber(this, true) {
                        @Override
                        protected void onSuccess(Object data) {
                            handleComment((CommentId) data);
                        }

                        protected void handleComment(CommentId commentId) {
                            // An empty comment id means no success: nothing is broadcast and the
                            // screen stays open.
                            if (!TextUtils.isEmpty(commentId.getCommentId())) {
                                Intent intent = new Intent("com.dorrira.app.FORUM");
                                intent.putExtra("type", 2);
                                // The new comment's id goes out with type 2 so receivers can
                                // identify the added comment.
                                intent.putExtra("commentId", commentId.getCommentId());
                                LocalBroadcastManager.getInstance(PostCommentActivity.this).sendBroadcast(intent);
                                DialogUtils.showToast("评论成功");
                                PostCommentActivity.this.finish();
                            }
                        }
                    });



        });
    }

    @Override
    public void initData() {
        postId = getIntent().getLongExtra("postId", 0);

        pickerContainer=findViewById(R.id.frame_picker);
        pickerButton = findViewById(R.id.iv_picker);
        contentEdit=findViewById(R.id.et_content);
        recyclerView = findViewById(R.id.list);
        // A limit of 3 gives the adapter no add tile, so the picker button below is the only way
        // to add images.
        photoAdapter = new PhotoAdapter(3, this);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        //监听软键盘的升起与收起

        rootLayout = findViewById(R.id.fl_root);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);

        //选择图片
        pickerButton.setOnClickListener(v -> {
            // Refuses at 3 images; otherwise the picker is capped at the room left, e.g. 1 picked
            // allows 2 more.
            if (photoAdapter.getItems().size()>=3){
                DialogUtils.showToast("最多选择3张");
                return;
            }
            SelectionFilter filter =new SelectionFilter();
            PickerBuilder builder= new PickerBuilder().setFilter(filter).setMaxCount(3-photoAdapter.getItems().size());
            picker.pick(builder).subscribe(items -> {
                photoAdapter.getItems().addAll(items);
                photoAdapter.notifyDataSetChanged();
            });
        });
    }

    /**
     * heightDiff is the root height minus the visible window height; with a 1800 px root and a
     * 1000 px visible frame it is 800. The picker bar then moves up by 800 plus its own height
     * over 300 ms. The listener runs on every layout pass, so the bar follows the keyboard as it
     * opens and closes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = () -> {
        Rect r = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom - r.top;
        int screenHeight = rootLayout.getHeight();
        int heightDiff = screenHeight - visibleHeight;
        pickerContainer.animate().translationY(-heightDiff-pickerContainer.getHeight()).setDuration(300).setInterpolator(new FastOutLinearInInterpolator()).start();
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in `initData`, so the tree observer stops calling back
        // into this finished activity.
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }
}
