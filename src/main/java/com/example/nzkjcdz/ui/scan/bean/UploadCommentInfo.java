/*
 * Request body for a review posted after charging: text, station id, level, login token and a list
 * of photo strings, on top of BaseInfo.
 */
package com.example.nzkjcdz.ui.scan.bean;

import com.example.nzkjcdz.base.BaseInfo;

import java.util.ArrayList;

/**
 * 充电后的评价
 */
public class UploadCommentInfo extends BaseInfo {
    public String content;
    public String stationId;
    public String level;
    public String token;
    public ArrayList<String> photos;
}
