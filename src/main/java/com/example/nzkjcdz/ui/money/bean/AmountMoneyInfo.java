/*
 * One top-up amount option, with a flag for whether it is selected.
 */
package com.example.nzkjcdz.ui.money.bean;

/**
 * 充值金额选项
 */
public class AmountMoneyInfo {
    public boolean isChecked;
    public String money;
}
