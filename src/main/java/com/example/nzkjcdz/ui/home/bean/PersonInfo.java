package com.example.nzkjcdz.ui.home.bean;

/**
 * 会员个人信息
 */
public class PersonInfo {
    public boolean izLeaguer;//车队成员不能充值
    public String accountBalance;//余额(分)
}
