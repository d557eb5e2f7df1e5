/*
 * Keeps the signed-in user's profile as string preferences and offers static helpers to save it on
 * login, clear it on logout, read or change single fields, and send logged-out users to sign in.
 * saveLogin and logout touch the same eleven keys, so a key added to one must be added to the
 * other. Whether a user is logged in depends only on a stored phone number, not on the user id.
 */
package com.dorrira.app.lib_common.auth;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorrira.app.lib_common.base.ActivityStack;
import com.dorrira.app.lib_common.bean.UserInfo;
import com.dorrira.app.lib_common.utils.AnalyticsUtils;
import com.dorrira.app.lib_common.utils.Md5Utils;
import com.dorrira.app.lib_common.utils.PreferenceUtils;

/**
 * 本地保存的用户信息模型
 */
public class UserSession {

    /**
     * Analytics runs first, then every profile field is written, then the login broadcast goes
     * out, and the login screens close last. The password is kept twice: as given, and as an MD5
     * digest of the password with a fixed suffix appended.
     */
    public static void saveLogin(Activity activity, UserInfo info) {
        //统计登陆信息
        AnalyticsUtils.onPageStart(info.phoneNum);

        PreferenceUtils.putString2("sp_key_user_id", info.id);
        PreferenceUtils.putString2("sp_key_phone_num", info.phoneNum);
        PreferenceUtils.putString2("sp_key_pwd", info.pwd);
        PreferenceUtils.putString2("sp_key_pwd_md5", Md5Utils.md5(info.pwd + "<PASSWORD_SALT>"));
        PreferenceUtils.putString2("sp_key_nick_name", info.name);
        PreferenceUtils.putString2("sp_key_header_image", info.image);
        PreferenceUtils.putString2("sp_key_gender", info.sex);
        PreferenceUtils.putString2("sp_key_area", info.area);
        PreferenceUtils.putString2("sp_key_address", info.address);
        PreferenceUtils.putString2("sp_key_province", info.province);
        PreferenceUtils.putString2("sp_key_city", info.city);

        Intent intent = new Intent();
        intent.setAction("com.jiuyingaz.recommendation.login");
        activity.sendBroadcast(intent);

        ActivityStack.getInstance().finishLoginActivities();
    }

    /**
     * The phone number is read for analytics before the keys are removed, because afterwards it
     * would be null. Unlike saveLogin, this sends no broadcast and closes no screens, so callers
     * update the UI themselves.
     */
    public static void logout() {
        //统计退出信息
        AnalyticsUtils.onPageEnd(UserSession.getPhoneNum());

        PreferenceUtils.remove2("sp_key_user_id");
        PreferenceUtils.remove2("sp_key_phone_num");
        PreferenceUtils.remove2("sp_key_pwd");
        PreferenceUtils.remove2("sp_key_pwd_md5");
        PreferenceUtils.remove2("sp_key_nick_name");
        PreferenceUtils.remove2("sp_key_header_image");
        PreferenceUtils.remove2("sp_key_gender");
        PreferenceUtils.remove2("sp_key_area");
        PreferenceUtils.remove2("sp_key_address");
        PreferenceUtils.remove2("sp_key_province");
        PreferenceUtils.remove2("sp_key_city");
    }

    /**
     * An empty or missing phone number counts as logged out, so setPhoneNum with an empty string
     * also ends the session for this check.
     */
    public static boolean isLoggedIn(){
        return !TextUtils.isEmpty(getPhoneNum());
    }

    /**
     * 检测登陆
     */
    public static boolean requireLogin(){
        // When logged out, this opens the phone-number screen through ARouter and returns false so
        // the caller can stop its action.
        if(!isLoggedIn()){
            ARouter.getInstance().build("/module_mine/ui/account/PhoneNumActivity").navigation();
            return false;
        }
        return true;
    }

    public static Long getUserIdAsLong() {
        Long userId = null;
        // Long.valueOf throws NumberFormatException for a null id as well as for non-numeric text,
        // so both give null: "123" gives 123, and no stored id gives null.
        try {
            userId = Long.valueOf(getUserId());
        } catch (NumberFormatException e) {
        }
        return userId;
    }

    public static String getUserId() {
        return PreferenceUtils.getString2("sp_key_user_id", null);
    }

    public static String getPhoneNum() {
        return PreferenceUtils.getString2("sp_key_phone_num", null);
    }

    public static String getPwd() {
        return PreferenceUtils.getString2("sp_key_pwd", null);
    }

    public static String getNickName() {
        return PreferenceUtils.getString2("sp_key_nick_name", null);
    }

    public static String getHeaderImage() {
        return PreferenceUtils.getString2("sp_key_header_image", null);
    }

    public static String getProvince() {
        return PreferenceUtils.getString2("sp_key_province", null);
    }

    public static String getCity() {
        return PreferenceUtils.getString2("sp_key_city", null);
    }

    public static void setProvince(String province) {
        PreferenceUtils.putString2("sp_key_province", province);
    }

    public static void setCity(String city) {
        PreferenceUtils.putString2("sp_key_city", city);
    }

    public static void setPhoneNum(String phoneNum) {
        PreferenceUtils.putString2("sp_key_phone_num", phoneNum);
    }

    public static void setHeaderImage(String headerImage) {
        PreferenceUtils.putString2("sp_key_header_image", headerImage);
    }

    public static void setNickName(String nickName) {
        PreferenceUtils.putString2("sp_key_nick_name", nickName);
    }

    /**
     * Both password keys are rewritten together, using the same suffix as saveLogin, so they keep
     * matching.
     */
    public static void setPwd(String pwdStr) {
        PreferenceUtils.putString2("sp_key_pwd", pwdStr);
        PreferenceUtils.putString2("sp_key_pwd_md5", Md5Utils.md5(pwdStr + "<PASSWORD_SALT>"));
    }
}
