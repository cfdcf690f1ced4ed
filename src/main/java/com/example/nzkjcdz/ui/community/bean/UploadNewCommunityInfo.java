/*
 * Request to publish a post: content, type id, title, login token and a list of icon strings.
 */
package com.example.nzkjcdz.ui.community.bean;

import com.example.nzkjcdz.base.BaseInfo;

import java.util.ArrayList;

/**
 * 发布帖子的请求
 */
public class UploadNewCommunityInfo extends BaseInfo {
    public String content;
    public int typeId;
    public String title;
    public String token;
    public ArrayList<String> icon;
}
