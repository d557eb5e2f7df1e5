/*
 * Lets the user crop an image that another screen passes in as a URI string, then saves the
 * cropped result as a PNG and uploads it as the account avatar. The clip view is loaded from the
 * intent extra each time the screen resumes. Taps on cancel and select go through a debounced
 * listener to onClick. Select saves the bitmap to a fixed path under FileUtils.headDir and hands
 * that path to uploadImage. On a non-empty returned URL, the upload stores it in UserSession,
 * returns it to the caller as the "headUrl" result extra, and closes the screen.
 */
package com.dorrira.app.module_mine.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.base.BaseActivity;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.FileUtils;
import com.dorrira.app.lib_common.utils.LogUtils;
import com.dorrira.app.lib_common.widgets.ClipViewLayout;
import com.dorrira.app.module_mine.R;
import com.dorrira.app.module_mine.R2;
import com.dorrira.app.module_mine.api.AccountApi;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * ARouter path that other modules use to open this screen; callers must supply the
 * "intent_image_url" extra.
 */
@Route(path = "/module_mine/ui/ClipImageActivity")
public class ClipImageActivity extends BaseActivity implements ClickCallback {

    @BindView(R2.id.clip_layout)
    ClipViewLayout clipLayout;
    @BindView(R2.id.cancle_tv)
    TextView cancleTv;
    @BindView(R2.id.select_tv)
    TextView selectTv;

    @Override
    public int getLayoutId() {
        return R.layout.module_mine_activity_clip_image;
    }

    @Override
    public void initViews() {
        // Both buttons share one callback, and onClick tells them apart by view id.
        cancleTv.setOnClickListener(new DebouncedClickListener(this));
        selectTv.setOnClickListener(new DebouncedClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The image is read again on every resume, so returning to this screen resets the crop
        // view to the original image.
        String uriStr = getIntent().getStringExtra("intent_image_url");
        LogUtils.logDebug("uriStr:" + uriStr);
        Uri uri = Uri.parse(uriStr);
        clipLayout.setImageSrc(uri);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancle_tv){
            finish();

        } else if(v.getId() == R.id.select_tv){
            // The clip view supplies the crop, and the method below reads its bitmap directly, so
            // a crop result is expected whenever select is tapped.
            Bitmap bitmap = clipLayout.getClippedBitmap();
            // Row bytes times height gives the pixel buffer size, not the PNG file size: for
            // example, 400 bytes per row times 100 rows logs 40000.
            int bitmapSize = bitmap.getRowBytes() * bitmap.getHeight();
            LogUtils.logDebug("上传头像大小：" + bitmapSize);
            // The same file name is reused on every upload, so each save overwrites the previous
            // avatar file.
            String toPath = FileUtils.headDir + "head.png";
            boolean result = FileUtils.saveBitmap(bitmap, toPath);
            // If saving fails, nothing is uploaded, no message is shown and the screen stays open.
            if(result){
                uploadImage(toPath);
            }
        }
    }

    /**
     * Sends the saved file as a multipart upload, together with the current phone number and user
     * id, on the schedulers given by SchedulerUtils.
     */
    private void uploadImage(String toPath) {
        File file = new File(toPath);
        if(file.exists()){
            RequestBody photoRequestBody = RequestBody.create(MediaType.parse(""), file);
            // The server receives the file under the form field "file", with its name taken from
            // the saved path, here "head.png".
            MultipartBody.Part photo = MultipartBody.Part.createFormData("file",file.getName(),photoRequestBody);
            ApiClient.getInstance().create(AccountApi.class)
                    .uploadFile(photo, UserSession.getPhoneNum(), UserSession.getUserId())
                    .compose(SchedulerUtils.applySchedulers())
                    .subscribe(new ApiSubscriber<ApiResponse<String>>(this, true) {

                        @Override
                        public void onSuccess(ApiResponse<String> response) {
                            String url = response.getData();
                            // Only a non-empty URL counts as success; an empty one leaves the
                            // screen open with no toast.
                            if (!TextUtils.isEmpty(url)) {
                                DialogUtils.showToast("上传成功！");
                                UserSession.setHeaderImage(url);
                                // The new URL goes back to the launching screen as the result
                                // extra "headUrl" with RESULT_OK.
                                setResult(RESULT_OK, new Intent().putExtra("headUrl", url));
                                finish();
                            }
                        }
                    });
        } else {
            // This failure toast appears only when the saved file is missing at upload time, not
            // when the request itself fails.
            DialogUtils.showToast("上传失败！");
        }

    }
}
