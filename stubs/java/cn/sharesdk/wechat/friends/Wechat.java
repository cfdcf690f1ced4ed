// Stand-in for ShareSDK (third-party sign-in service, not available): only the members this app calls; it never signs in.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
