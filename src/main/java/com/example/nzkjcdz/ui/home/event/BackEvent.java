/*
 * An event object that carries the index of the home page to switch to.
 */
package com.example.nzkjcdz.ui.home.event;

/**
 * 切换首页的页面
 */
public class BackEvent {
    private int item;

    public BackEvent(int item) {
        this.item = item;
    }

    public int getItem() {
        return item;
    }
}
