/*
 * Static helpers shared across the app: resource lookups through the BaseApplication singleton,
 * APK installation, view teardown, tab width tweaks and pixel conversion, plus three network
 * loaders that cache server settings in PreferenceUtils. Each loader builds an ApiService from
 * ApiClient, applies SchedulerUtils.applySchedulers() and passes the result to an ApiSubscriber.
 * The subscriber's onSuccess either calls back or writes preference keys. Those keys are read back
 * later through getIntPref or PreferenceUtils. checkUpdate and isNewDay share the "lastDate"
 * preference. Each call to isNewDay may move that date forward, and that limits the optional
 * update dialog to once per day.
 */
package com.dorrira.app.lib_common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrira.app.lib_common.api.ApiService;
import com.dorrira.app.lib_common.base.BaseApplication;
import com.dorrira.app.lib_common.bean.AccountInfo;
import com.dorrira.app.lib_common.bean.AppUpdateInfo;
import com.dorrira.app.lib_common.bean.ConfigInfo;
import com.dorrira.app.lib_common.bean.JsonInfo;
import com.dorrira.app.lib_common.bean.VersionCheckInfo;
import com.dorrira.app.lib_common.click.AccountCallback;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.auth.UserSession;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppUtils {

    /**
     * Reads from the application-wide Resources obtained through BaseApplication, so callers need
     * no Context; getDimensionPixelSize converts the dimension to whole pixels.
     */
    public static int getDimensionPixels(int id) {
        return BaseApplication.getInstance().getResources().
                getDimensionPixelSize(id);
    }

    public static String getStringRes(int id) {
        return BaseApplication.getInstance().getResources().getString(id);
    }

    public static String[] getStringArrayRes(int arrayId) {
        return BaseApplication.getInstance().getResources().getStringArray(arrayId);
    }

    /**
     * Opens the system package installer on the fixed file name inside FileUtils.apkDir; the file
     * must already be there, since nothing here checks that it exists.
     */
    public static void installApk(Context context) {
        File apkFile = new File(FileUtils.apkDir, "RainBow159.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以后需要添加临时读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // NEW_TASK lets a plain, non-Activity Context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The Uri comes from FileProviderUtils; on API 24 and above the read-grant flag set above
        // lets the installer open it.
        Uri uri = FileProviderUtils.getUriForFile(context, apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Public entry point for tearing down a view tree before it is discarded; a null view is a
     * no-op.
     */
    public static void releaseView(View view) {
        recycleView(view);
    }

    /**
     * Walks the tree depth-first: it unhooks each background drawable, recurses into every child,
     * then empties each ViewGroup once its children have been visited.
     */
    private static void recycleView(View view) {
        if (view == null) {
            return;
        }
        // Clearing the drawable callback means the drawable no longer points back at this view for
        // invalidation.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup) {
            // Children are visited before removeAllViews runs below, because afterwards getChildAt
            // would no longer reach them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleView(((ViewGroup) view).getChildAt(i));
            }

            // Any exception from removeAllViews is ignored, so the rest of the release still
            // finishes.
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Waits for the first global layout so the tab views have real widths, then adjusts them once.
     */
    public static void adjustTabsOnLayout(final TabLayout tabLayout) {
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself right after the adjustment, so later layouts do not
                // repeat it.
                adjustTabStrip(tabLayout);
                //noinspection deprecation
                tabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Uses reflection on TabLayout's private fields "slidingTabIndicator" and "textView" to shrink
     * each tab to its text width and center it with equal margins.
     */
    private static void adjustTabStrip(TabLayout tabLayout) {
        try {
            Field fieldMTabStrip = tabLayout.getClass().getDeclaredField("slidingTabIndicator");
            fieldMTabStrip.setAccessible(true);
            LinearLayout linearLayout = (LinearLayout) fieldMTabStrip.get(tabLayout);

            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View child = linearLayout.getChildAt(i);

                Field fieldMTextView = child.getClass().getDeclaredField("textView");
                fieldMTextView.setAccessible(true);
                TextView textView = (TextView) fieldMTextView.get(child);

                // Padding is cleared first, so the width set below covers only the text.
                child.setPadding(0, 0, 0, 0);
                int width = textView.getWidth();
                if (width == 0) {
                    // measure(0, 0) passes an UNSPECIFIED spec, so the TextView reports its
                    // natural width when it has not been laid out yet.
                    textView.measure(0, 0);
                    width = textView.getMeasuredWidth();
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = width;
                // Example: a tab 200 px wide with text 120 px wide gets width 120 and margins of
                // (200 - 120) / 2 = 40 on each side.
                params.leftMargin = (child.getWidth() - width) / 2;
                params.rightMargin = (child.getWidth() - width) / 2;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-tolerant clear: a null list is ignored, any other list is emptied in place.
     */
    public static void clearList(List list) {
        if (null == list) {
            return;
        }
        list.clear();
    }

    /**
     * Adding 0.5f before truncation rounds to the nearest pixel for positive input; for example,
     * 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * BaseApplication.getInstance().getResources().
                getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns true at most once per calendar day, compared at day precision through the
     * "yyyy-MM-dd" format, and records the day in the "lastDate" preference.
     */
    public static boolean isNewDay() {
        boolean result = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String lastData = PreferenceUtils.getString2("lastDate", "");
        String currentData = format.format(new Date());
        // With no stored date (first run), today is saved and the method returns true.
        if (TextUtils.isEmpty(lastData)) {
            PreferenceUtils.putString2("lastDate", format.format(new Date()));
            result = true;
        } else {
            try {
                Date lastDate = format.parse(lastData);
                Date currentDate = format.parse(currentData);
                // Only a strictly later day counts as new and updates the stored date; the same
                // day, or a stored date in the future, returns false and leaves the preference
                // unchanged.
                if (lastDate.before(currentDate)) {
                    result = true;
                    PreferenceUtils.putString2("lastDate", format.format(currentDate));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Asks the server whether this channel and version name are current, then shows the update
     * dialog or a toast. The context is cast to Activity, so any other Context type throws
     * ClassCastException.
     */
    public static void checkUpdate(final Context context, final boolean isToast) {
        //检查app版本更新，
        ApiService ops = ApiClient.getInstance().create(ApiService.class);
        ops.getNewVersion(AppInfoUtils.getChannel(), "android", AppInfoUtils.getVersionName())
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber<ApiResponse<VersionCheckInfo>>((Activity) context, isToast) {
                    @Override
                    public void onSuccess(ApiResponse<VersionCheckInfo> response) {
                        handleVersion(response);
                    }

                    public void handleVersion(ApiResponse<VersionCheckInfo> response) {
                        // 版本检查
                        VersionCheckInfo versionInfo = response.getData();
                        if (versionInfo != null) {
                            // An isNew value of exactly 1 means the app is up to date; any other
                            // number means an update exists, and a non-numeric string makes
                            // parseInt throw NumberFormatException.
                            boolean needUpdate = Integer.parseInt(versionInfo.getIsNew()) != 1;
                            if (needUpdate) {
                                // 当前版本不是最新版本则提示用户下载最新版本
                                AppUpdateInfo appUpdateInfo = new AppUpdateInfo();
                                appUpdateInfo.downloadUrl = versionInfo.getUrl();
                                appUpdateInfo.message = response.getMessage();
                                appUpdateInfo.version = versionInfo.getVersion();
                                // Any non-zero forceUpdate value makes the update mandatory, so
                                // the dialog always appears.
                                appUpdateInfo.forceUpdate = (Integer.parseInt(versionInfo.getForceUpdate()) != 0);//非0为强制更新
                                if (appUpdateInfo.forceUpdate) {
                                    DialogUtils.showAppUpdate(context, appUpdateInfo);
                                } else {
                                    // isNewDay is called here only for optional updates, and
                                    // calling it uses up the day's automatic prompt even if
                                    // nothing else checks it that day.
                                    boolean newDay = AppUtils.isNewDay();
                                    if (newDay) {
                                        DialogUtils.showAppUpdate(context, appUpdateInfo);
                                    } else {
                                        // A manual check (isToast true) shows the dialog even when
                                        // today's automatic prompt has already been shown.
                                        if (isToast) {
                                            DialogUtils.showAppUpdate(context, appUpdateInfo);
                                        }
                                    }
                                }
                            } else {
                                // Automatic checks stay silent when the app is current; only
                                // manual checks confirm it with a toast.
                                if (isToast) {
                                    DialogUtils.showToast("已是最新版本!");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the balance using the id, phone number and password held in UserSession, and hands
     * the result to the callback on success.
     */
    public static void loadAccountInfo(final Activity activity, final AccountCallback callback) {
        ApiService ops = ApiClient.getInstance().create(ApiService.class);
        ops.getUserBalance(UserSession.getUserId(), UserSession.getPhoneNum(), UserSession.getPwd())
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber<ApiResponse<AccountInfo>>(activity, true) {
                          @Override
                          protected void onSuccess(ApiResponse<AccountInfo> response) {
                              handleAccount(response);
                          }

                          protected void handleAccount(ApiResponse<AccountInfo> response) {
                              // A null callback drops the result; response.getData() is passed
                              // through as it is, which may be null.
                              if (callback != null) {
                                  callback.onAccountReady(response.getData());
                              }
                          }
                      }

                );
    }

    /**
     * Fetches per-channel, per-version feature switches and stores each as an int preference for
     * later reads through getIntPref.
     */
    public static void loadConfig(final Activity activity) {
        ApiService ops = ApiClient.getInstance().create(ApiService.class);
        ops.getConfig(AppInfoUtils.getChannel(), AppInfoUtils.getVersionName())
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber<ApiResponse<ConfigInfo>>(activity, false) {
                       @Override
                       protected void onSuccess(ApiResponse<ConfigInfo> response) {
                           handleConfig(response);
                       }

                       protected void handleConfig(ApiResponse<ConfigInfo> response) {
                           // 存储顶部栏模块的显示隐藏配置及Banner配置
                           ConfigInfo configInfo = response.getData();
                           // A null payload writes nothing, so the previously stored switches stay
                           // in effect.
                           if (configInfo != null) {
                               PreferenceUtils.putInt2("sp_key_tab_order", configInfo.tab_order);
                               PreferenceUtils.putInt2("sp_key_gxtj", configInfo.igxtj);
                               PreferenceUtils.putInt2("sp_key_mjjs", configInfo.imjjs);
                               PreferenceUtils.putInt2("sp_key_share", configInfo.ishare);
                               PreferenceUtils.putInt2("sp_key_live", configInfo.isplay);
                               PreferenceUtils.putInt2("sp_key_pay", configInfo.ispay);
                               PreferenceUtils.putInt2("sp_key_match", configInfo.ibf);
                               PreferenceUtils.putInt2("sp_key_show_banner", configInfo.show_banner);
                           }
                       }
                   }
                );
    }

    /**
     * Thin wrapper over PreferenceUtils.getInt2; returns defValue until loadConfig has stored the
     * key.
     */
    public static int getIntPref(String key, int defValue) {
        return PreferenceUtils.getInt2(key, defValue);
    }

    /**
     * Fetches the app JSON and caches the search hint and hot-word strings as preferences.
     */
    public static void loadSearchHints(final Activity activity) {
        ApiService ops = ApiClient.getInstance().create(ApiService.class);
        ops.getAppJson()
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber<JsonInfo>(activity, false) {
                       @Override
                       protected void onSuccess(JsonInfo response) {
                           handleSearchHints(response);
                       }

                       protected void handleSearchHints(JsonInfo response) {
                           // 存储搜索热词和Hint
                           if (response != null) {
                               // Empty or null fields are skipped, so an earlier non-empty value
                               // survives a response that leaves the field blank.
                               if (!TextUtils.isEmpty(response.searchText)) {
                                   PreferenceUtils.putString2("sp_key_search_hint",
                                           response.searchText);
                               }
                               if (!TextUtils.isEmpty(response.searchHot)) {
                                   PreferenceUtils.putString2("sp_key_search_hot",
                                           response.searchHot);
                               }
                           }
                       }
                   }
                );
    }
}
