/*
 * Installs itself as the process-wide default handler for uncaught exceptions and writes a
 * timestamped crash report before passing the exception on. init must run once, early: it saves
 * the previous default handler for chaining and keeps the application context for reports and
 * toasts. When no previous handler exists, it waits, shows a toast and kills its own process.
 */
package com.dorrira.app.lib_common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName CrashHandler
 * @Description 处理全局异常
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    /**
     * Eager singleton; the private constructor keeps every caller on this one instance.
     */
    private static CrashHandler instance = new CrashHandler();

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 初始化，注册Context对象，获取系统默认的UncaughtException处理器，设置该CrashHandler为程序的默认处理器
     */
    public void init(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // The application context outlives any Activity passed in, so the handler holds no
        // reference to that Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable e) {
        try {
            // The report is written before delegating, because Android's default handler ends the
            // process.
            dumpCrashInfo(e);
        } catch (IOException ee) {
            ee.printStackTrace();
        }
        e.printStackTrace();

        if(defaultHandler != null){
            defaultHandler.uncaughtException(thread, e);
        }else{
            try {
                // Without a previous handler the thread sleeps two seconds, shows a toast, then
                // kills the process. An interrupt during the sleep skips the toast, but the
                // process is still killed.
                Thread.sleep(2000);
                Toast.makeText(context, "~程序出错了~", Toast.LENGTH_SHORT).show();
            } catch (InterruptedException ee){
                LogUtils.logInfo("error : ", ee);
            }
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * 收集程序崩溃的错误信息
     **/
    private void dumpCrashInfo(Throwable e) throws IOException {
        // Nothing is written when the crash directory does not exist, because this method does not
        // create it.
        if(FileUtils.isFileExists(FileUtils.crashDir)){
            //当前时间
            long currentTime = System.currentTimeMillis();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            // The file name joins crashDir and "crash_<time>.txt" with no separator added, so
            // crashDir must already end in one.
            String time = dateFormat.format(new Date(currentTime));
            //创建日志文件
            File crashFile = FileUtils.ensureFile(FileUtils.crashDir + "crash_" + time + ".txt");
            try {
                // Any failure while writing, including NameNotFoundException from writeDeviceInfo,
                // is caught here and only logged.
                PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(crashFile)));
                pw.println(time);
                pw.println();
                //写入设备信息及日期等
                writeDeviceInfo(pw);
                pw.println();
                //写入报错堆栈信息
                e.printStackTrace(pw);
                pw.close();
                LogUtils.logInfo("dump crash info success");
            } catch (Exception e2) {
                LogUtils.logInfo(e2.getMessage());
                LogUtils.logInfo("dump crash info failed");
                return;
            }
        }
    }

    /**
     * 写入系统及应用版本等信息
     **/
    private void writeDeviceInfo(PrintWriter pw) throws PackageManager.NameNotFoundException{
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        // Each field is followed by a blank line, and versions print as name_code, for example
        // "2.1_21".
        pw.print("app版本: ");
        pw.print(pi.versionName);
        pw.print("_");
        pw.println(pi.versionCode);
        pw.println();
        pw.print("系统版本: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);
        pw.println();
        pw.print("手机制造商: ");
        pw.println(Build.MANUFACTURER);
        pw.println();
        pw.print("手机型号: ");
        pw.println(Build.MODEL);
        pw.println();
        pw.print("CPU_ABI: ");
        pw.println(Build.CPU_ABI);
        pw.println();
    }
}
