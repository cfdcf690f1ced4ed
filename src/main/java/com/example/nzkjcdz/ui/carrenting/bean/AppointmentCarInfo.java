/*
 * Serializable value holder for one test-drive car model: display name, brand and the drawable
 * resource id of its picture.
 */
package com.example.nzkjcdz.ui.carrenting.bean;

import java.io.Serializable;

/**
 * 可预约试驾的车型
 */
public class AppointmentCarInfo implements Serializable {
    public String name;
    public String brand;
    public int imageResId;

    public AppointmentCarInfo(String name, String brand, int imageResId) {
        this.name = name;
        this.brand = brand;
        this.imageResId = imageResId;
    }
}
