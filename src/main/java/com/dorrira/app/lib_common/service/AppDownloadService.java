/*
 * Downloads an update APK on the IntentService worker thread and mirrors its progress both in one
 * notification and in "app_download_progress" broadcasts. onHandleIntent reads the "downloadUrl"
 * extra, builds the notification and its channel, then starts the download. The range callback
 * turns byte counts into whole percentages and pushes each new one through updateProgress. On
 * completion the APK is kept only if its package name and signer set match the installed app;
 * install then starts, or on API 26+ without install permission the settings screen opens instead.
 * An error deletes the partial file, shows a toast and stops the service.
 */
package com.dorrira.app.lib_common.service;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.click.RangeCallback;
import com.dorrira.app.lib_common.download.FileDownloader;
import com.dorrira.app.lib_common.download.ProgressInfo;
import com.dorrira.app.lib_common.utils.AppInfoUtils;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.FileUtils;
import com.dorrira.app.lib_common.utils.LogUtils;
import com.dorrira.app.lib_common.utils.PreferenceUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

/**
 * @ClassName AppDownloadService
 * @Description app下载Service，由通知栏显示进度
 */
public class AppDownloadService extends IntentService {

    /**
     * Every notify and cancel uses this id, so each update replaces the same notification and a
     * cancel removes it.
     */
    private final int notifyId = 0;
    private String downloadUrl = null;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationChannel notificationChannel;

    private File apkFile;
    /**
     * Highest percentage already pushed, used to limit updates to one per whole-percent step.
     */
    private int lastProgress = 0;

    public AppDownloadService() {
        super("AppDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        downloadUrl = intent.getStringExtra("downloadUrl");

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("版本更新")
                .setContentText("正在下载...")
                .setAutoCancel(true);
        // The channel is registered before the first notify, because on API 26+ a notification
        // posted without a valid channel is not shown.
        setupNotificationChannel();
        notificationManager.notify(notifyId, notificationBuilder.build());
        startDownload();
    }

    private void startDownload() {
        RangeCallback rangeCallback = new RangeCallback() {
            @Override
            public void onRangeChanged(long readLength, long countLength, boolean done) {
                // Multiplying before dividing keeps precision in long arithmetic: 3,500,000 of
                // 7,000,000 bytes gives 350,000,000 / 7,000,000 = 50. Dividing first would give 0
                // until the download finished.
                int progress = (int) (100 * readLength / countLength);
                // While lastProgress is still 0, every call passes, including repeated 0% calls;
                // after that only strictly higher values pass. For example, 50 followed by 50
                // again sends one update.
                if(lastProgress == 0 ||
                        progress > lastProgress) {
                    lastProgress = progress;
                    ProgressInfo progressInfo = new ProgressInfo();
                    progressInfo.setTotalBytes(countLength);
                    progressInfo.setBytesRead(readLength);
                    progressInfo.setStatus(progress);
                    updateProgress(progressInfo);
                }
            }
        };
        // A file left by an earlier run is removed, so the download writes a fresh file.
        apkFile = new File(FileUtils.apkDir, "RainBow159.apk");
        if(apkFile.exists()){
            apkFile.delete();
        }
        FileDownloader fileDownloader = new FileDownloader("http://download.example/", rangeCallback);
        // Only onError and onComplete act; onSubscribe and onNext ignore their arguments.
        fileDownloader.downloadFile(downloadUrl, apkFile, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onNext(Object o) {}

            @Override
            public void onError(Throwable e) {
                LogUtils.logInfo("onError: " + e.getMessage());
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                DialogUtils.showToast("下载失败！");
                stopSelf();
            }

            @Override
            public void onComplete() {
                onDownloadComplete();
            }
        });
    }

    private void onDownloadComplete(){
        // Verification runs before any success signal, so a mismatched APK is deleted and never
        // broadcast as 100%.
        if (!hasSameSignatureAsApp(apkFile)) {
            if (apkFile.exists()) {
                apkFile.delete();
            }
            notificationManager.cancel(notifyId);
            DialogUtils.showToast("下载失败！");
            stopSelf();
            return;
        }

        ProgressInfo progressInfo = new ProgressInfo();
        progressInfo.setStatus(100);
        sendProgressBroadcast(progressInfo);

        // The running notification is cancelled and then reposted with a full bar and the finished
        // text.
        notificationManager.cancel(notifyId);
        notificationBuilder.setProgress(100,100,false);
        notificationBuilder.setContentText("已下载");
        notificationManager.notify(notifyId, notificationBuilder.build());

        // On API 26+ installing needs the user-granted install permission. Without it, the user is
        // sent to the settings screen, a preference flag is stored and no install starts here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()){
                DialogUtils.showToast("请打开安装新版本权限！");
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                // NEW_TASK is required because startActivity is called from a Service context
                // rather than an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                PreferenceUtils.putBoolean2("sp_key_request_install", true);
            }else{
                AppUtils.installApk(this);
            }
        }else{
            AppUtils.installApk(this);
        }

        stopSelf();
    }

    /**
     * Returns true only when the archive parses, its package name equals this app's, both
     * signature arrays are non-empty and both hold the same signatures. An unreadable archive or a
     * missing installed package gives false.
     */
    private boolean hasSameSignatureAsApp(File file) {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSignatures = archiveInfo.signatures;
            Signature[] installedSignatures = installedInfo.signatures;
            if (archiveSignatures == null || installedSignatures == null
                    || archiveSignatures.length == 0 || installedSignatures.length == 0) {
                return false;
            }
            // Set comparison ignores order and duplicates: archive {A} against installed {A} is
            // true, while {A, B} against {A} is false.
            return new HashSet<>(Arrays.asList(archiveSignatures))
                    .equals(new HashSet<>(Arrays.asList(installedSignatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void setupNotificationChannel(){
        // The manifest channel value serves as both channel id and channel name. Below API 26 no
        // channel is created and the builder gets no channel id.
        String channel = AppInfoUtils.getChannel();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(channel,channel,NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(channel);
        }
    }

    private void updateProgress(ProgressInfo progressInfo) {
        sendProgressBroadcast(progressInfo);
        notificationBuilder.setProgress(100, progressInfo.getStatus(), false);
        // Shows read and total sizes, for example 1,572,864 of 7,340,032 bytes gives
        // "1.50MB/7.00MB".
        notificationBuilder.setContentText(formatSize(progressInfo.getBytesRead()) + "/" + formatSize(progressInfo.getTotalBytes()));
        notificationManager.notify(notifyId, notificationBuilder.build());
    }

    private void sendProgressBroadcast(ProgressInfo progressInfo){
        Intent intent = new Intent("app_download_progress");
        intent.putExtra("download", progressInfo);
        sendBroadcast(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removes the notification when the app's task is removed; this method does not touch the
        // download itself.
        notificationManager.cancel(notifyId);
    }

    /**
     * 将文件大小转换为对应单位
     */
    public String formatSize(long size){
        // The "###.00" pattern always prints two decimals, so 1536 bytes gives 1.5 KB, shown as
        // "1.50KB".
        DecimalFormat format = new DecimalFormat("###.00");
        // Thresholds are powers of 1024. For example, 512 gives "512B" and 1,048,576 gives
        // "1.00MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            float i = size / 1024.0f;
            return format.format(i) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            float i = size / 1024.0f / 1024.0f;
            return format.format(i) + "MB";
        } else if (size < 0) {
            float i = size / 1024.0f / 1024.0f / 1024.0f;
            return format.format(i) + "GB";
        } else {
            return "error";
        }
    }
}
