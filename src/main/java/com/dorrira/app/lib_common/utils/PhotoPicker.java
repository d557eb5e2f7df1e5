/*
 * Drives a pick-or-capture-then-crop flow. takePhoto and pickImage start activities with request
 * codes 4096 and 4097, and the host activity forwards its results to onActivityResult. That method
 * stores the image Uri and opens a crop screen with code 4098, whose result string goes to the
 * callback. cameraFile and imageUri are static, so they carry state from the start of a flow to
 * its result and are shared by every caller.
 */
package com.dorrira.app.lib_common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorrira.app.lib_common.click.StringCallback;

import java.io.File;

/**
 * @ClassName PhotoPicker
 * @Description 处理拍照和选取图片相关操作
 */
public class PhotoPicker {

    private static File cameraFile = null;
    private static Uri imageUri = null;

    /**
     * Must be called from the host Activity's onActivityResult with its arguments unchanged; any
     * other request code is ignored.
     */
    public static void onActivityResult(Activity context, StringCallback customListener, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4097: //选择一张图片，（暂未实现多选）
                if (resultCode == context.RESULT_OK) {
                    imageUri = data.getData();
                    launchClipActivity(context);
                }
                break;
            case 4096:   //照相
                // cameraFile is still null when takePhoto has not run in this process, and then no
                // crop is launched.
                if (resultCode == context.RESULT_OK && cameraFile != null) {
                    // The crop screen gets a file Uri even on API 24+, where the camera itself was
                    // given a content Uri.
                    imageUri = Uri.fromFile(cameraFile);
                    launchClipActivity(context);
                }
                break;
            case 4098: //剪切图片
                // A crop result without a data Intent is dropped, even when resultCode is OK.
                if (data == null) {
                    break;
                }
                if (customListener != null && resultCode == context.RESULT_OK) {
                    // The callback receives the "headUrl" string extra, which is null if the crop
                    // screen did not set it.
                    customListener.onResult(data.getStringExtra("headUrl"));
                }
                break;
        }
    }

    /**
     * @param  activity: Activity（Activity）
     *         path: 照片存放位置
     **/
    public static void takePhoto(Activity activity, String path) {
        cameraFile = new File(path);
        // From API 24, file Uris cannot be handed to other apps, so a FileProvider content Uri is
        // used together with a read grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProviderUtils.getUriForFile(activity, cameraFile);
        } else {
            imageUri = Uri.fromFile(cameraFile);
        }

        Intent imageCaptureIntent = new Intent();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        imageCaptureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(imageCaptureIntent, 4096);
    }

    /**
     * @param  activity: Activity
     **/
    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(Intent.createChooser(intent, "请选择图片"), 4097);
    }

    /**
     * @param  context: Activity
     **/
    private static void launchClipActivity(Activity context) {
        // A null Uri means the crop screen is not opened.
        if (imageUri != null) {
            ARouter.getInstance().build("/module_mine/ui/ClipImageActivity")
                    .withString("intent_image_url", imageUri.toString())
                    .navigation(context, 4098);
        }
    }
}
