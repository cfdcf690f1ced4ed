/*
 * Holds one page of station comments: a total page count, failReason and a list of Comments. Each
 * comment carries author fields, content, a praise flag and count, a level, an icon URL, a time,
 * photo strings and nested replies.
 */
package com.example.nzkjcdz.ui.site.bean;

import java.util.ArrayList;
import java.util.List;

public class CommentInfo {


    public int totalPage;
    public int failReason;
    public List<Comments> comments;

    public static class Comments {

        public String id;
        public String stationId;
        public String stationName;
        public String memberNo;
        public String memberName;
        public String content;
        public boolean ispraise;
        public int praisenum;
        public String level;
        public String iconUrl;
        public String time;
        public List<String> photos;
        public ArrayList<ReplyList> replyList;

        /**
         * Static nested, so replies can be created without a Comments instance; each keeps its own
         * commentId string.
         */
        public static class ReplyList {
            public String commentId;
            public String replyTime;
            public String memberName;
            public String memberNo;
            public String content;
        }
    }
}
