/*
 * Logs the user out locally by clearing the person, login and token state held in App and wiping
 * the saved login fields in shared preferences.
 */
package com.example.nzkjcdz.utils;

import com.example.nzkjcdz.app.App;

public class UserUtils {

    public static void clearUserStatus(){
        App context = App.getInstance();
        // isHard is set to true on every logout.
        App.getInstance().isHard = true;
        App.getInstance().setPersonInfo(null);//清空所有个人信息
        App.getInstance().setLoginInfo(null);//清空所有登录信息
        App.getInstance().setToken(null);//清空token
        SPUtils.setSharedStringData(context, "userName", "");//清空记住的用户名
        SPUtils.setSharedStringData(context, "userHead", "");
        SPUtils.setSharedStringData(context, "nickName", "");

        SPUtils.setSharedStringData(context, "passWord", "");//清空记住的密码
        SPUtils.setSharedStringData(context, "pileNo", "");//清空终端编号
        SPUtils.setSharedStringData(context, "gunNo", "");//清空充电枪
        SPUtils.setSharedStringData(context, "billNo", "");//清空计费编号
        // The charging status is reset to "Free" rather than emptied like the other keys, so
        // readers find a defined state.
        SPUtils.setSharedStringData(context, "chargingStatus", "Free");//重置充电状态
        // The token is kept both in App and in shared preferences, so both copies are cleared.
        SPUtils.setSharedStringData(App.getInstance(), "token", "");//app的token
    }

}
