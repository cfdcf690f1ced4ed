/*
 * An event object that carries whether login succeeded, read through isLogin.
 */
package com.example.nzkjcdz.ui.home.event;

/**
 * 登录成功
 */
public class LoginEvent {
    private boolean login;

    public LoginEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
