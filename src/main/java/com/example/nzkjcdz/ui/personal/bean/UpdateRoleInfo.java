/*
 * Holds the roles a member can switch to. Each role has an id, an izLeaguer flag, a member number
 * and a team name.
 */
package com.example.nzkjcdz.ui.personal.bean;

import java.util.ArrayList;

/**
 * 可切换的身份
 */
public class UpdateRoleInfo {
    public ArrayList<RoleInfoList> roleInfoList;

    public static class RoleInfoList {
        public String id;
        public boolean izLeaguer;
        public String memberNo;
        public String teamName;
    }
}
