/*
 * Holds one page of the member's own community posts: a failure code, the page count and the
 * posts. Each post has a time, text, likes, replies, photo list and icon.
 */
package com.example.nzkjcdz.ui.mydynamic.bean;

import java.util.ArrayList;

/**
 * 我发布的社区帖子
 */
public class MyCommunityInfo {
    public int failReason;
    public int totalPage;
    public ArrayList<CommentsNew> commentsNew;

    public static class CommentsNew {
        public String time;
        public String content;
        public String likeSum;
        public ArrayList<Replys> replys;
        public ArrayList<String> photosLst;
        public String iconUrl;

        /**
         * A reply to a post: its text and the author's name.
         */
        public static class Replys {
            public String content;
            public String memberName;
        }
    }
}
