/*
 * Event object that carries one clicked ServiceSubInfo item, set once through the constructor and
 * held in a private field.
 */
package com.example.nzkjcdz.ui.service.event;

import com.example.nzkjcdz.ui.service.bean.ServiceListInfo;

/**
 * 点击服务子项
 */
public class ServiceSubEvent {
    private ServiceListInfo.ServiceSubInfo info;

    public ServiceSubEvent(ServiceListInfo.ServiceSubInfo info) {
        this.info = info;
    }
}
