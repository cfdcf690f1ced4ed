package com.example.nzkjcdz;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ric.fdeer.com";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "TaiMing";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "4.4.0";
  public static final String ENVIRONMENT = "示例应用";
  public static final String TELEPHONE = "400-0000000";
  public static final boolean HOME_THEIR = false;
  public static final boolean HOME_ICON = true;
  public static final String WXAPPID = "YOUR_WX_APP_ID";
  public static final String SELLERNO = "GT";
}
