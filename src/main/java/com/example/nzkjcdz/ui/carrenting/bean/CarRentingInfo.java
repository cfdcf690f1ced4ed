/*
 * Value holder for one car model on sale or for rent. It holds the name, brand, image resource id,
 * the four price texts shown by CarRentingAdapter, and a url.
 */
package com.example.nzkjcdz.ui.carrenting.bean;

/**
 * 买/租车的车型
 */
public class CarRentingInfo {
    public String name;
    public String brand;
    public int imageResId;
    public String guidePrice;
    public String subsidy;
    public String purchasePrice;
    public String rentPrice;
    /**
     * Not used by CarRentingAdapter.
     */
    public String url;

    public CarRentingInfo(String name, String brand, int imageResId, String guidePrice, String subsidy,
                          String purchasePrice, String rentPrice, String url) {
        this.name = name;
        this.brand = brand;
        this.imageResId = imageResId;
        this.guidePrice = guidePrice;
        this.subsidy = subsidy;
        this.purchasePrice = purchasePrice;
        this.rentPrice = rentPrice;
        this.url = url;
    }
}
