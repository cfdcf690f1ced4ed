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

    public static class RoleInfoList implements Serializable {
        public String id;
        public boolean izLeaguer;
        public String memberNo;
        public String teamName;
    }
}
