/*
 * Builds a fixed folder tree under the external storage root, or under the app files directory
 * when external storage is not mounted, and offers helpers to create those folders, total and
 * clear their contents, save bitmaps, download files and read asset text. Every path is derived
 * once when the class loads, from getRootPath, so later storage changes do not move them.
 * clearCache deletes files from the cleanable folders and then clears the image disk cache.
 * downloadFile fetches the URL through the shared HTTP client and hands the body to
 * writeStreamToFile, which reports the outcome through a StartStopCallback: onStart for a written
 * file and onStop for a failure.
 */
package com.dorrira.app.lib_common.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.dorrira.app.lib_common.base.BaseApplication;
import com.dorrira.app.lib_common.click.StartStopCallback;
import com.dorrira.app.lib_common.net.HttpClientManager;
import com.dorrira.app.lib_common.network.SchedulerUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Function：文件操作工具类
 *
 * @info 1.获得SD卡根目录，若不存在则返回内部存储根目录
 * @info 2.本地新建相应的目录
 * @info 3.所有文件夹大小值统计、清除缓存
 * @info 4.判断文件,文件夹是否存在
 * @info 5.保存图片
 * @info 6.下载文件
 */
public class FileUtils {

    // 应用根目录
    public static final String rootDir = getRootPath() + "RainBow159/";

    // 更新程序目录
    public static final String apkDir = rootDir + "apk/";

    // 缓存目录
    public static final String cacheDir = rootDir + "cache/";

    // 异常日志目录
    public static final String crashDir = rootDir + "crash/";

    // 头像保存目录
    public static final String headDir = rootDir + "head/";

    // 图片保存目录
    public static final String imageDir = rootDir + "image/";

    // zip 文件目录
    public static final String zipDir = imageDir + "zip/";

    // 所有文件夹目录
    public static final String[] allDirs = {rootDir, apkDir, cacheDir, crashDir, headDir, imageDir};

    // 需要清理的文件夹目录
    private static final String[] cleanDirs = {apkDir, cacheDir, crashDir, headDir, imageDir};

    /**
     * 确保File存在，否则创建；创建失败返回 null
     */
    public static File ensureFile(String filePath) {
        // The parent folder must already exist, because createNewFile throws an IOException
        // otherwise, and that case returns null.
        File result = null;

        if (filePath != null) {
            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return result;
                }
            }
            result = file;
        }

        return result;
    }

    /**
     * 判断文件夹是否存在,不存在则新建文件夹
     *
     * @info boolean b = dirFile.mkdir();
     * @info b = dirFile.mkdirs(); 返回值b为true说明创建成功，b为false说明创建不成功
     * @info mkdirs()比mkdir()强大的地方在于多层次，就算当前路径没有创建也会创建
     * @info mkdir() 只能单层次，如果当前路径没有创建就会创建失败
     */

    public static void createDir(final String dirPath) {
        // mkdir creates only the last path segment, so the parent must exist. A nested path such
        // as zipDir fails unless imageDir was made first.
        File dir = new File(dirPath);
        if (!dir.exists()) {
            boolean flagFloder = dir.mkdir();
            LogUtils.logDebug(dirPath + "文件夹创建状态 : " + flagFloder);
        }
    }

    /**
     * 判断所有文件夹是否存在
     */
    public static void createAllDirs() {
        // Order matters here: rootDir is first in allDirs, so the single-level mkdir of each
        // subfolder finds its parent. zipDir is not in the list and is not created here.
        for (int i = 0; i < allDirs.length; i++) {
            createDir(allDirs[i]);
        }
    }

    /**
     * 获取缓存大小
     * 返回保留两位小数的String类型数字 + M
     */
    public static String getCacheSize() {
        // Only cleanDirs are summed. rootDir is left out so its subfolders are not counted twice.
        // For example, 1.2 and 0.256 MB give 1.456, which "#.##" formats as "1.46M", and an empty
        // total prints "0M".
        double sum = 0;
        for (int i = 0; i < cleanDirs.length; i++) {
            sum += getSizeMb(new File(cleanDirs[i]));
        }
        DecimalFormat df2 = new DecimalFormat("#.##");
        return df2.format(sum) + "M";
    }


    /**
     * 获取文件大小，递归
     *
     * @param file 文件路径
     * @return 单位M
     */
    public static double getSizeMb(File file) {
        // Recurses through folders and divides each file's length in bytes by 1024 twice, so
        // 3145728 bytes gives 3.0. A missing path gives 0, and a folder whose listFiles returns
        // null also counts as 0.
        double size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (File childFile : listFiles) {
                        size += getSizeMb(childFile);
                    }
                }
            } else {
                size = (double) file.length() / 1024 / 1024;
            }
        }
        return size;
    }

    /**
     * 清除缓存目录中的文件及图片缓存
     */
    public static void clearCache() {
        // Files are removed first, then the image disk cache is cleared through ImageLoader.
        for (int i = 0; i < cleanDirs.length; i++) {
            deleteRecursively(cleanDirs[i]);
        }
        // 清除图片缓存
        ImageLoader.clearAppMemory();
    }

    //删除的时候，会递归的遍历所有子文件夹，只删除其中的文件，文件夹本身保留
    private static void deleteRecursively(String dir) {
        // Any exception is printed and swallowed, so a failure partway through leaves the
        // remaining files in place.
        try {
            File file = new File(dir);
            if (file == null || !file.exists()) {
                return;
            } else if (file.isFile()) {
                file.delete();
            } else {
                File[] files = file.listFiles();
                if (files == null || files.length <= 0) {
                    return;
                }
                for (File f : files) {

                    //递归删除文件夹中的文件
                    if (f.isFile()) {
                        f.delete();
                    } else {
                        deleteRecursively(f.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片
     */
    public static boolean saveBitmap(Bitmap bitmap, String imagePath) {
        // PNG is lossless, so the quality value 100 has no effect. false covers both a failed
        // compress and a path that cannot be opened, such as one inside a missing folder.
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(imagePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
    }

    /**
     * 获得SD卡根目录，若不存在则返回内部存储根目录
     */
    public static String getRootPath() {

        // The state is checked in order. "shared" (storage exported over USB) returns null
        // outright, "mounted" uses external storage, and any other state falls back to the app
        // files directory. Returned paths end with "/" so names can be appended directly.
        String external = Environment.getExternalStorageState();

        File root = null;

        if ("shared".equals(external)) {
            return null;
        } else if (external != null && "mounted".equals(external)) {
            // 内置SD卡(有些手机没有内部SD卡)
            root = Environment.getExternalStorageDirectory();
        } else if (isFilesDirAvailable()) {
            // 应用程序内部存储目录
            root = BaseApplication.getInstance().getFilesDir();
        }

        return root != null ? root.getAbsolutePath() + "/" : null;
    }

    /**
     * 当前应用程序内部存储目录是否存在
     */
    private static boolean isFilesDirAvailable() {
        return BaseApplication.getInstance().getFilesDir() != null;
    }

    /**
     * 通过文件路径判断文件是否存在
     */
    public static boolean isFileExists(String path) {
        boolean result = false;
        if (path != null) {
            File file = new File(path);
            result = file.exists();
        }
        return result;
    }

    /**
     * 下载文件
     */
    public static void downloadFile(final String filePath, String url, final StartStopCallback callback) {
        // 文件路径和下载地址都不能为空
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(url)) {
            // The call is queued, so downloadFile returns before any data arrives. Both callbacks
            // below run later.
            Request request = new Request.Builder().url(url).build();
            // OkHttp runs these callbacks on its own worker thread. The body is written only for
            // a successful HTTP status.
            HttpClientManager.getInstance().getClient().newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        callback.onStop();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        // The unused body is closed to release the connection before failure is
                        // reported.
                        response.body().close();
                        if (callback != null) {
                            callback.onStop();
                        }
                        return;
                    }
                    // The body stream is handed over still open; writeStreamToFile closes it once
                    // copying completes.
                    writeStreamToFile(filePath, response.body().byteStream(), callback);
                }
            });

        } else {
            // An empty filePath or url skips the request and reports onStop at once, on the
            // calling thread.
            if (callback != null) {
                callback.onStop();
            }
        }
    }

    private static void writeStreamToFile(final String path, final InputStream inputStream, final StartStopCallback callback) {
        // 异步写入文件
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                try {
                    // Copies in 5 KB chunks until read returns -1, then flushes and closes both
                    // streams. An existing file at path is overwritten, not appended to.
                    FileOutputStream fos = new FileOutputStream(path);
                    byte[] buf = new byte[5 * 1024];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);

                    }
                    fos.flush();
                    fos.close();
                    inputStream.close();
                    e.onComplete();
                } catch (Exception e1) {
                    // Any copy failure is passed on as a new bare Exception, so the observer's
                    // onError receives no cause.
                    e.onError(new Exception());
                    LogUtils.logDebug("保存文件失败");
                    e1.getStackTrace();
                }

            }
        }).compose(SchedulerUtils.applySchedulers()).subscribe(new Observer<Object>() {
            @Override
            public void onComplete() {
                // In this flow onStart is the success report, sent only after the file has been
                // fully written.
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onStop();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }


    /**
     * Lines are joined without their line breaks, so "a\nb" yields "ab". A missing asset or a read
     * error prints the trace and returns whatever was read so far, possibly an empty string.
     */
    public static String readAssetFile(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = context.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String str = null;
            while (reader != null && (str = reader.readLine()) != null) {
                builder.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

}
