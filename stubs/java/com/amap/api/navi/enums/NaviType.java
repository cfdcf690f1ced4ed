// Stand-in for AMap's navigation SDK (com.amap.api.navi): kinds of navigation.
package com.amap.api.navi.enums;

public class NaviType {
    public static final int GPS = 1;
    public static final int EMULATOR = 2;
}
