/*
 * Publishes a forum post from a background service. The caller packs the module, title, content
 * and images into a `PostInfo` parcel under "postInfo". `onHandleIntent` reads it back and runs
 * the same chain as the post screen: compress and upload the images if there are any, then
 * `createPost` with the uploaded string or null. The result is reported only by toasts, and a
 * failed response and a thrown error produce the same failure toast.
 */
package com.dorrira.app.module_forum.forum.post;

import io.reactivex.Observable;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.module_forum.data.ForumRepository;
import com.dorrira.app.module_forum.picker.compress.ImageCompressor;
import com.dorrira.app.module_forum.picker.compress.config.CompressConfig;
import com.dorrira.app.module_forum.picker.compress.model.CompressItem;

import java.util.ArrayList;

public class PostService extends IntentService {
    public PostService() {
        // "post" names the worker thread that `IntentService` uses to run `onHandleIntent`.
        super("post");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        PostInfo postInfo = intent.getParcelableExtra("postInfo");
        // The list read back from the parcel decides the path: an empty list skips compression and
        // upload, and the post is created with null images.
        Observable.just(postInfo.images)
                .flatMap(list -> {
                    if (list.size() == 0)
                        return Observable.just("");

                    return Observable.just(ImageCompressor.getInstance()
                            .compress(new CompressConfig(), postInfo.images))
                            .flatMap(ids -> ForumRepository.getInstance()
                                    .uploadImages(ids));
                })
                .flatMap(s -> ForumRepository.getInstance()
                        .createPost(postInfo.moduleId, postInfo.title, postInfo.content, s.isEmpty() ? null : s))
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        DialogUtils.showToast("发布成功");
                    } else {
                        DialogUtils.showToast("发布失败");
                    }
                }, throwable -> DialogUtils.showToast("发布失败"));
    }


    /**
     * Stores the `PostInfo` under the key that `onHandleIntent` reads, then starts the service.
     */
    public static void start(Context context, PostInfo postInfo) {
        Intent intent=new Intent(context,PostService.class);
        intent.putExtra("postInfo",postInfo);
        context.startService(intent);
    }

    /**
     * Parcelable bundle of everything a post needs, so it can travel inside the service Intent. It
     * is built only through `create` or from a parcel.
     */
    static class PostInfo implements Parcelable {
        int moduleId;
        String title;
        String content;
        ArrayList<CompressItem> images;

        public static PostInfo create(int moduleId, String title, String content, ArrayList<CompressItem> images) {
            PostInfo info = new PostInfo();
            info.moduleId = moduleId;
            info.title = title;
            info.content = content;
            info.images = images;
            return info;
        }

        private PostInfo() {

        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in `PostInfo(Parcel)`: moduleId, title,
            // content, then the typed image list.
            dest.writeInt(this.moduleId);
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeTypedList(this.images);
        }

        protected PostInfo(Parcel in) {
            this.moduleId = in.readInt();
            this.title = in.readString();
            this.content = in.readString();
            // Rebuilds the images with `CompressItem.CREATOR`, matching the `writeTypedList` call.
            this.images = in.createTypedArrayList(CompressItem.CREATOR);
        }

        public static final Creator<PostInfo> CREATOR = new Creator<PostInfo>() {
            @Override
            public PostInfo createFromParcel(Parcel source) {
                return new PostInfo(source);
            }

            @Override
            public PostInfo[] newArray(int size) {
                return new PostInfo[size];
            }
        };
    }
}
