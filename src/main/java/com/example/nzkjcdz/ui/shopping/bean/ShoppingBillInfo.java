/*
 * Describes one vending-machine order: bill number, station, device, total and actually paid
 * amounts, points used, and one ProductList entry per product with amount, order time, price and
 * image, all kept as strings.
 */
package com.example.nzkjcdz.ui.shopping.bean;

import java.util.List;

/**
 * 商品订单详情
 */
public class ShoppingBillInfo {
    public int failReason;
    public String billNo;
    public String stationName;
    public String deviceNo;
    public String totalMoney;//分
    public String usingIntegral;
    public String actualBalance;//分
    public List<ProductList> productList;

    public static class ProductList {
        public String productName;
        public String amount;
        public String orderTime;
        public String price;//分
        public String productImg;
    }
}
