// Stand-in for ShareSDK (third-party sign-in service, not available): only the members this app calls; it never signs in.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
