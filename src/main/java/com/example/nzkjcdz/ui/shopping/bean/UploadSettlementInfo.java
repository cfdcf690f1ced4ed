/*
 * Order request for a vending machine: login token, device number, whether to use points, and the
 * chosen products, which reuse ShoppingInfo.ProductList.
 */
package com.example.nzkjcdz.ui.shopping.bean;

import com.example.nzkjcdz.base.BaseInfo;

import java.util.ArrayList;

/**
 * 售货机下单
 */
public class UploadSettlementInfo extends BaseInfo {
    public String token;
    public String deviceNo;
    public boolean isIntegral;
    public ArrayList<ShoppingInfo.ProductList> productList;
}
