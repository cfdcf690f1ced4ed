/*
 * Event object carrying a finish flag and an integer code, both settable after construction, for
 * whichever subscriber receives it.
 */
package com.example.nzkjcdz.ui.money.event;

public class FinishActivityEvent {
    private boolean isFinish;
    private int code;

    public FinishActivityEvent(boolean isFinish, int code) {
        this.isFinish = isFinish;
        this.code = code;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
