/*
 * Screen for writing a new forum post in a module: a title, content capped in the counter at 600
 * characters, and up to 9 images held in a `PhotoAdapter`. Tapping the right title-bar action
 * checks that title and content are not empty, then turns each picked image into a `CompressItem`
 * aimed at `FileUtils.zipDir`. The posting chain either compresses and uploads the images, passing
 * the returned string to `createPost`, or passes null when there are none. On success it sends a
 * local broadcast on action "com.dorrira.app.FORUM" with type 1 and closes. Another branch hands
 * the work to `PostService` and shows a dialog whose callback closes the screen.
 */
package com.dorrira.app.module_forum.forum.post;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrira.app.lib_common.base.BaseTitleBarActivity;
import com.dorrira.app.lib_common.click.LoadingCallback;
import com.dorrira.app.lib_common.dialog.NormalConfirmDialog;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.utils.BarUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.FileUtils;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.data.ForumRepository;
import com.dorrira.app.module_forum.picker.compress.ImageCompressor;
import com.dorrira.app.module_forum.picker.compress.config.CompressConfig;
import com.dorrira.app.module_forum.picker.compress.model.CompressItem;

import java.io.File;
import java.util.ArrayList;

public class PostActivity extends BaseTitleBarActivity {
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView inputCount;
    private RecyclerView photoList;
    /**
     * Package-visible and created in `initData` with a limit of 9, which turns on the adapter's
     * add tile.
     */
    PhotoAdapter photoAdapter;

    /**
     * Shown only when posting is handed to `PostService`; its callback dismisses it and finishes
     * the activity.
     */
    private NormalConfirmDialog progressDialog;
    /**
     * Read from the "moduleId" extra set by `start`, and 0 if the extra is missing.
     */
    private int moduleId;

    @Override
    public int getLayoutId() {
        return R.layout.module_forum_activity_post;
    }

    @Override
    public void initViews() {
        setTitle("发帖");
        setTitleTextColor(Color.parseColor("#333333"));
        setLeftIcon(R.drawable.module_forum_ic_x);
        setRightText("发布");
        setRightTextColor(Color.parseColor("#ED1F32"));
        setTitleBarBackground("#ffffff");
        showTitleDivider();
        setRightClickListener(v -> {
            String title = titleEdit.getText().toString();
            String content = contentEdit.getText().toString();

            if (TextUtils.isEmpty(title)) {
                DialogUtils.showToast("请输入标题");
                return;
            }

            if (TextUtils.isEmpty(content)) {
                DialogUtils.showToast("请输入内容");
                return;
            }

            // Each source path is paired with a target of the same display name under
            // `FileUtils.zipDir`, and 100 * 1024 is passed as the third argument. Two images with
            // the same display name would share one target path.
            final ArrayList<CompressItem> list = new ArrayList<>(photoAdapter.getItems().size());
            for (int i = 0; i < photoAdapter.getItems().size(); i++) {
                list.add(new CompressItem(photoAdapter.getItems().get(i).getPath(),
                        FileUtils.zipDir + File.separator + photoAdapter.getItems().get(i).getDisplayName(), 100 * 1024));
            }

            if (list.size() > 9) {//如果图片多余9张 采用后台服务压缩上传并且发帖
                // `PostService` receives everything needed to run the same compress, upload and
                // post chain in a service, away from this activity.
                PostService.start(this, PostService.PostInfo.create(moduleId, title, content, list));
                progressDialog.show();
            } else {//图片小于9张 就在此界面压缩上传并且发帖
                Observable.just(list)
                        .flatMap((Function<ArrayList<CompressItem>, ObservableSource<String>>) list1 -> {
                            // With no images the chain emits an empty string, and the next step
                            // maps that to a null image argument for `createPost`.
                            if (list1.size() == 0) return Observable.just("");
                            // Compression runs inside the flatMap, and `uploadImages` gets the
                            // compressed result; the upload's string then becomes the image
                            // argument of the post.
                            return Observable.just(ImageCompressor.getInstance()
                                    .compress(new CompressConfig(), list))
                                    .flatMap(compressImages -> ForumRepository.getInstance()
                                            .uploadImages(compressImages));
                        })
                        .flatMap(s -> ForumRepository.getInstance()
                                .createPost(moduleId, title, content, s.isEmpty() ? null : s))
                        .compose(SchedulerUtils.applySchedulers())
                        .subscribe(new ApiSubscriber(this, true) {
                            @Override
                            protected void onSuccess(Object data) {
                                handleResponse((ApiResponse) data);
                            }

                            protected void handleResponse(ApiResponse response) {
                                // Only a successful response notifies listeners and closes; type 1
                                // marks a new post, where the comment and reply screens send 2 and
                                // 3.
                                if (response.isSuccess()) {
                                    Intent intent=new Intent("com.dorrira.app.FORUM");
                                    intent.putExtra("type",1);
                                    LocalBroadcastManager.getInstance(PostActivity.this).sendBroadcast(intent);
                                    DialogUtils.showToast("发布成功");
                                    PostActivity.this.finish();
                                }
                            }


                        });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, Color.WHITE);
        // The light status bar flag, from API 23 on, draws dark icons so they stay visible on the
        // white status bar set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int uiOptions = decorView.getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(uiOptions);
        }

        //添加入场动画
        overridePendingTransition(R.anim.anim_bot_in, 0);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows "count/600" with the count in red; `initData` sets the same text once so
                // the counter is right before the first edit.
                inputCount.setText(Html.fromHtml("<font color=#FF2241>" + s.length() + "</font>/600"));
            }
        });

    }

    @Override
    public void finish() {
        // The exit animation is set after `super.finish()` because `overridePendingTransition`
        // applies to the transition just requested.
        super.finish();
        //添加退场动画
        overridePendingTransition(0, R.anim.anim_bot_out);
    }

    @Override
    public void initData() {
        moduleId = getIntent().getIntExtra("moduleId", 0);

        titleEdit = findViewById(R.id.et_title);
        contentEdit = findViewById(R.id.et_content);
        inputCount = findViewById(R.id.tv_content_input_num);
        inputCount.setText(Html.fromHtml("<font color=#FF2241>" + contentEdit.getText().length() + "</font>/600"));

        photoList = findViewById(R.id.rv_photo_selected);
        photoAdapter = new PhotoAdapter(9, this);
        photoList.setAdapter(photoAdapter);
        // A 3-column grid matches the one-third width that `PhotoAdapter` gives each tile.
        photoList.setLayoutManager(new GridLayoutManager(this, 3));

        progressDialog = new NormalConfirmDialog(this, new LoadingCallback() {
            @Override
            public void onLoadStart() {
                //完成
                progressDialog.dismiss();
                // Closes the screen once the dialog's callback fires, leaving the upload to the
                // service.
                PostActivity.this.finish();
            }

            @Override
            public void onLoadEnd() {

            }
        });
        progressDialog.setMessage((CharSequence) "后台发布中...");
        progressDialog.hideNegativeButton();
        progressDialog.setPositiveText("确定");
    }

    /**
     * Launches the screen for module `id`, which `initData` reads back from the "moduleId" extra.
     */
    public static void start(Context context,int id) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra("moduleId", id);
        context.startActivity(intent);
    }
}
