/*
 * Keeps the signed-in user as a JSON string under the key "user" in the app's shared preferences,
 * so login state is simply whether that key parses to a user. setUser writes it, getUser reads it
 * and Logout removes it; the broadcast methods announce these changes with the ACTION constants.
 */
package com.zallato.sweeting.help;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zallato.sweeting.base.MyApplication;
import com.zallato.sweeting.bean.UserInfoBean;
import com.zallato.sweeting.ui.login.LoginActivity;

public class AccountHelper {

    public static final String ACTION_LOGIN = "cn.shuiying.f_shop.action.login";
    public static final String ACTION_LOGOUT = "cn.shuiying.f_shop.action.OGOUTlogout";
    public static final String ACTION_USER_INFORMATION_CHANGE = "cn.shuiying.f_shop.action.user_information_change";


    /**
     * Builds a new object on each call, so edits to the returned user are kept only after passing
     * it back to setUser; a missing or empty value gives null, and malformed JSON makes Gson
     * throw.
     */
    public static UserInfoBean getUser() {
        SharedPreferences sp = MyApplication.getSharedPreferences();
        String json = sp.getString("user", null);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, UserInfoBean.class);
        }
        return null;
    }

    public static void setUser(UserInfoBean user) {
        // When the new user has no id, the stored user's id is carried over; a null user fails
        // here with a NullPointerException.
        if (TextUtils.isEmpty(user.id)){
            UserInfoBean info = getUser();
            if (info != null){
                user.id = info.id;
            }
        }
        SharedPreferences sp = MyApplication.getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(user);

        editor.putString("user", json);
        // commit writes synchronously, and its success result is ignored.
        editor.commit();
        editor.clear();
    }

    public static boolean isLogin() {
        UserInfoBean user = getUser();
        if (user != null) {
            return true;
        }
        return false;
    }

    /*
    1.判断是否登录
  */
    public static boolean isLoginAndOpenLogin(Context context) {
        // Side effect: starts LoginActivity from the given context before returning false.
        if (getUser() == null) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return false;
        }
        return true;
    }


    public static void sendLoginBroadCast(Context context){
        Intent intent = new Intent(ACTION_LOGIN);
        context.sendBroadcast(intent);
    }

    public static void Logout(Context context) {
        SharedPreferences sp = MyApplication.getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the "user" key, so getUser and isLogin report logged out
        // afterwards.
        editor.putString("user", null);
        editor.putString("uid","");
        editor.putString("history", "");
        editor.commit();
        editor.clear();
        Intent intent = new Intent(ACTION_LOGOUT);
        context.sendBroadcast(intent);
    }

    public static void sendUserChangeBroadcast(Context context){
        Intent intent = new Intent(ACTION_USER_INFORMATION_CHANGE);
        context.sendBroadcast(intent);
    }
}
