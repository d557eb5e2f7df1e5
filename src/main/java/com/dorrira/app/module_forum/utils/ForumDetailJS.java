/*
 * Exposes methods that page JavaScript in a WebView can call through the JavascriptInterface
 * annotation. One method turns a JSON payload into an image preview screen. Another opens a report
 * screen through ARouter, but only after a login check. All of them act through the activity
 * passed in at construction.
 */
package com.dorrira.app.module_forum.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.module_forum.preview.CommonPreviewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetailJS {

    private Activity mActivity;

    public ForumDetailJS(Activity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void imageclick(String jsonData) {
    }

    /**
     * Expects a payload like {"index": 2, "imageList": ["a", "b", "c"]}; malformed JSON or a
     * missing key raises JSONException, which is logged, and no preview opens.
     */
    @JavascriptInterface
    public void imagelistOnClick(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            int index = jsonObject.getInt("index");

            JSONArray imageIds = jsonObject.getJSONArray("imageList");

            String[] imageList = new String[imageIds.length()];

            for (int i = 0; i < imageIds.length(); i++) {
                imageList[i] = imageIds.getString(i);
            }

            CommonPreviewActivity.start(mActivity, imageList, index);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void report(String typeId) {
        // Navigation happens only when UserSession.requireLogin() returns true. The typeId is sent
        // as report_id, and report_type is always "1".
        if (UserSession.requireLogin()) {
            ARouter.getInstance()
                    .build("/module_news/ui/ErrorReportActivity")
                    .withString("report_id", typeId)
                    .withString("report_type", "1")
                    .navigation();
        }
    }

}
