/*
 * Response shape for a page of community posts: a fail code, the total page count and the posts.
 * Each post has an author name, time, content, like and reply counts, type name, replies, an
 * isCommentLike flag, an icon, photos and a view count.
 */
package com.example.nzkjcdz.ui.community.bean;

import java.util.ArrayList;

/**
 * 社区帖子列表
 */
public class CommunityInfo {
    public int failReason;
    public int totalpage;
    public ArrayList<TopicList> topicList;

    public static class TopicList {
        public String id;
        public String memberName;
        public String time;
        public String content;
        public int likeSum;
        public int replyCount;
        public String topicTypeName;
        public ArrayList<Replys> replys;
        public boolean isCommentLike;
        public String icon;
        public ArrayList<String> photos;
        public int pageView;

        public static class Replys {
            public String content;
            public String memberName;
        }
    }
}
