/*
 * EventBus message holding one flag; charge screens receiving it act only when the flag is true.
 */
package com.example.nzkjcdz.ui.scan.event;

/**
 * 功能描述:关闭页面的event
 */

public class BackEvent {

    private boolean isBack;

    public BackEvent(boolean isBack) {
        this.isBack = isBack;
    }

    public boolean isBack() {
        return isBack;
    }

    public void setBack(boolean back) {
        isBack = back;
    }
}
