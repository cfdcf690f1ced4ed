/*
 * Holds the parsed reply of the home-page dynamics query. It has a failure code and three lists of
 * entries, and each entry carries a title, body text, image path, link path and time added.
 */
package com.example.nzkjcdz.ui.home.bean;

import java.util.ArrayList;

/**
 * 首页轮播图、广告、资讯(queryDynamicsActivity)
 */
public class BroadcastInfo {
    public int failReason;
    public ArrayList<DynamicsActivity> dynamicsactivityGuangGao;
    public ArrayList<DynamicsActivity> dynamicsactivityHenghu;
    public ArrayList<DynamicsActivity> dynamicsactivityNewS;

    public static class DynamicsActivity {
        public String title;
        public String dynamicsbody;
        public String photopath;
        public String linkpath;
        public String addtime;
    }
}
