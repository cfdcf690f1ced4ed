/*
 * Lists the products of one vending machine by device number; each ProductList gives name, price,
 * shelf and aisle position and image as strings, two ints amount and number, and an isSelect flag.
 */
package com.example.nzkjcdz.ui.shopping.bean;

import java.util.ArrayList;

/**
 * 售货机的商品
 */
public class ShoppingInfo {
    public int failReason;
    public String deviceNo;
    public ArrayList<ProductList> productList;

    public static class ProductList {
        public String productName;
        public String price;
        public String shelf;
        public String aisle;
        public String productImg;
        public int amount;
        public int number;
        public boolean isSelect;
    }
}
