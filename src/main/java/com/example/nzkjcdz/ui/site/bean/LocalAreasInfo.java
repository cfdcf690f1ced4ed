/*
 * Entity holding only a nullable Long id, with a no-arg constructor, an id constructor, and a
 * getter and setter.
 */
package com.example.nzkjcdz.ui.site.bean;

/**
 * 本地城市记录(greenDAO实体)
 */
public class LocalAreasInfo {
    private Long id;

    public LocalAreasInfo() {
    }

    public LocalAreasInfo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
