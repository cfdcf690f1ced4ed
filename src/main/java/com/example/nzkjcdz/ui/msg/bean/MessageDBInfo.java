/*
 * A greenDAO entity that records a read message. It holds a Long row id, which may be null, and
 * the message id, with a no-argument constructor and getters and setters.
 */
package com.example.nzkjcdz.ui.msg.bean;

/**
 * 已读消息的记录(greenDAO实体)
 */
public class MessageDBInfo {
    private Long id;
    private String msgId;

    public MessageDBInfo() {
    }

    public MessageDBInfo(Long id, String msgId) {
        this.id = id;
        this.msgId = msgId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
