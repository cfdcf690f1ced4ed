/*
 * Holds one page of transaction records: a failure code, the page count, the records and the value
 * used to fetch the next page. All amounts are strings.
 */
package com.example.nzkjcdz.ui.money.bean;

import java.util.List;

/**
 * 交易流水一页
 */
public class MoneyInfo {
    public int failReason;
    public int maxtotel;//总页数
    public List<Money> revenuelist;
    public String lastBalance;//下一页的游标

    public static class Money {
        public String blance;//金额(分)
        public String evelentblance;//交易后余额(分)
        public String operate;
        public String type;
        public String display;
        public String date;
    }
}
