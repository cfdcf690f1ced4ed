/*
 * Holds the parsed account reply: a failure code, the total, cash and reward balances as strings,
 * and accounts listed by type and id.
 */
package com.example.nzkjcdz.ui.money.bean;

import java.util.List;

/**
 * 账户余额(分)与账户列表
 */
public class AccountInfo {
    public int failReason;
    public String accblance;
    public String cashBlance;
    public String rewardBlance;
    public List<Accounts> accounts;

    public static class Accounts {
        public String type;//ShouJiHao为手机号账户
        public String accountId;
    }
}
