// Stand-in for ShareSDK (third-party sign-in service, not available): only the members this app calls; it never signs in.
package cn.sharesdk.framework;

/** Holds no account data: every getter returns null. */
public class PlatformDb {
    public String getToken() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getPlatformNname() {
        return null;
    }

    public String get(String key) {
        return null;
    }
}
