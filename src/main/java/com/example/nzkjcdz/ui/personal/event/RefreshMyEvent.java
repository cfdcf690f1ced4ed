/*
 * An event that asks the "my" page to refresh, carrying one boolean flag.
 */
package com.example.nzkjcdz.ui.personal.event;

/**
 * 刷新"我的"页面
 */
public class RefreshMyEvent {
    private boolean refresh;

    public RefreshMyEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
