/*
 * EventBus message with one flag; each subscribed charge screen finishes its activity when it is
 * true.
 */
package com.example.nzkjcdz.ui.scan.event;

public class BackScanEvent {

    private boolean isBack;

    public BackScanEvent(boolean isBack) {
        this.isBack = isBack;
    }

    public boolean isBack() {
        return isBack;
    }

    public void setBack(boolean back) {
        isBack = back;
    }
}
