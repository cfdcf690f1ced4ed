/*
 * An event that holds the chosen car brand and model as id and name pairs. Its public fields are
 * set once by the constructor.
 */
package com.example.nzkjcdz.ui.personal.event;

/**
 * 选好的汽车品牌与车型
 */
public class CarEvent {
    public String brandId;
    public String brandName;
    public String carTypeId;
    public String carTypeName;

    public CarEvent(String brandId, String brandName, String carTypeId, String carTypeName) {
        this.brandId = brandId;
        this.brandName = brandName;
        this.carTypeId = carTypeId;
        this.carTypeName = carTypeName;
    }
}
