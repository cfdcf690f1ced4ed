/*
 * Event object carrying one flag that tells whether a new post was published.
 */
package com.example.nzkjcdz.ui.community.event;

/**
 * 新帖子发布事件标示
 */
public class NewPostEvent {
    private boolean isNewPost;

    public NewPostEvent(boolean isNewPost) {
        this.isNewPost = isNewPost;
    }

    public boolean isNewPost() {
        return isNewPost;
    }

    public void setNewPost(boolean newPost) {
        isNewPost = newPost;
    }
}
