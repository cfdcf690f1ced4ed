/*
 * Holds the seller message list reply: a failure code and message entries with title, date, text,
 * type, link and an isRead flag for the red dot.
 */
package com.example.nzkjcdz.ui.msg.bean;

import java.util.ArrayList;

/**
 * 商家消息列表
 */
public class MessageInfo {
    public int failReason;
    public ArrayList<MessageReports> messageReports;

    public static class MessageReports {
        public String id;
        public String title;
        public String addDate;
        public String sellerMessage;
        public String messagetype;
        public String linkUrl;
        public boolean isRead;//true为新消息,显示红点
    }
}
