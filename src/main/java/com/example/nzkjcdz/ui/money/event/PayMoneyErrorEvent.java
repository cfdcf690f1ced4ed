/*
 * Event object carrying one flag that marks a failed recharge payment, set at construction and
 * changeable later.
 */
package com.example.nzkjcdz.ui.money.event;

/**
 * 描述:充值失败事件
 */
public class PayMoneyErrorEvent {
    private boolean isPayError;

    public PayMoneyErrorEvent(boolean isPayError) {
        this.isPayError = isPayError;
    }

    public boolean isPayError() {
        return isPayError;
    }

    public void setPayError(boolean payError) {
        isPayError = payError;
    }
}
