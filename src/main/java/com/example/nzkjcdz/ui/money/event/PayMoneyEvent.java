/*
 * An event that carries whether a top-up succeeded, together with the amount as a string.
 */
package com.example.nzkjcdz.ui.money.event;

/**
 * 描述:充值结果事件
 */
public class PayMoneyEvent {
    private boolean isPayOK;
    private String money;

    public PayMoneyEvent(boolean isPayOK, String money) {
        this.isPayOK = isPayOK;
        this.money = money;
    }

    public boolean isPayOK() {
        return isPayOK;
    }
}
