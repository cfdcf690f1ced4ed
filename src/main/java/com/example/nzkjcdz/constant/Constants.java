/*
 * Holds global switches and app identifiers as compile-time constants whose values match the
 * same-named BuildConfig fields, such as HOME_ICON true and SELLERNO "GT".
 */
package com.example.nzkjcdz.constant;

public class Constants {
    // 全局开关

    //记录首页选择图标
    public static final boolean HOME_ICON = true;
    public static final boolean HOME_THEIR = false;

    //微信支付ID
    public static final String WXAPPID = "YOUR_WX_APP_ID";
    //应用名称
    public static final String APP_NAME = "示例应用";
    //商户的编号
    public static final String SELLERNO = "GT";
    public static final String TELEPHONE = "400-0000000";

}
