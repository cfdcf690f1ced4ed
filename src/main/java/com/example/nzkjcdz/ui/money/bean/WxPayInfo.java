/*
 * Holds the reply to a payment order request: the order number, partner id, prepay id, nonce,
 * timestamp and signature, all as strings.
 */
package com.example.nzkjcdz.ui.money.bean;

/**
 * 微信统一下单返回
 */
public class WxPayInfo {
    public int failReason;
    public String orderNo;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timestamp;
    public String sign;
}
