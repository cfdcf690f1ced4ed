/*
 * Request for a page of posts: mode, page number, the selected type ids as strings, and the login
 * token.
 */
package com.example.nzkjcdz.ui.community.bean;

import com.example.nzkjcdz.base.BaseInfo;

import java.util.ArrayList;

/**
 * 获取帖子列表的请求
 */
public class UploadCommunityInfo extends BaseInfo {
    public int mode;
    public int page;
    public ArrayList<String> typeListId;
    public String token;
}
