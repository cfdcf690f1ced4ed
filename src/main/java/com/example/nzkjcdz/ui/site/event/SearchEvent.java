/*
 * Event carrying one search keyword for an input-tip lookup.
 */
package com.example.nzkjcdz.ui.site.event;

/**
 * 搜索关键字,查输入提示
 */
public class SearchEvent {
    private String key;

    public SearchEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
