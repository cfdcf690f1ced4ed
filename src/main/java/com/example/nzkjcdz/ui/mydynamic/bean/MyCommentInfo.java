/*
 * Holds one page of the member's own comments: a failure code, the total page count and the
 * comments. Each comment has an author, likes, time, level, text, replies, icon and photo URLs.
 */
package com.example.nzkjcdz.ui.mydynamic.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论
 */
public class MyCommentInfo {
    public int failReason;
    public int totalPage;
    public List<Comments> commentsNew;

    public static class Comments {
        public String memberName;
        public String likeSum;
        public String time;
        public String level;
        public String content;
        public ArrayList<ReplyList> replys;
        public String iconUrl;
        public List<String> photosLst;

        /**
         * One reply under a comment: its text and the author's name.
         */
        public static class ReplyList {
            public String content;
            public String memberName;
        }
    }
}
