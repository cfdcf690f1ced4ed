/*
 * Holds the member data returned by login. It is Serializable, as is its nested role type, so an
 * instance can be put into an Intent or Bundle.
 */
package com.example.nzkjcdz.ui.home.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 登录返回的会员信息
 */
public class LoginInfo implements Serializable {
    public String token;
    public String photoPath;
    public ArrayList<RoleInfoList> roleInfoList;//多身份账号的身份列表
    public String memberno;
    public String memberName;
    public String memberLevel;
    public String collectionnum;
    public String accbalance;
    public int memberintegral;
    public String consumeIntegral;
    public boolean signIn;
    public int signCount;
    public String icon;

    /**
     * One entry of roleInfoList. It must also be Serializable because LoginInfo holds it, and Java
     * serialization writes referenced objects too.
     */
    public static class RoleInfoList implements Serializable {
        public String id;
        public boolean izLeaguer;
        public String memberNo;
        public String teamName;
    }
}
