/*
 * A settings screen whose one action is logout. initData sets up the title bar and shows the
 * logout button only while App holds a token. A tap on the button sends that token to the logout
 * interface through HttpSocket while a wait dialog is shown. Any reply clears the local login
 * state and closes the screen. A connection failure keeps the screen open and shows a toast.
 */
package com.example.nzkjcdz.ui.personal.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.constant.RequestURL;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.JsonObject;

/**
 * 设置:退出登录
 */
public class SetActivity extends BaseActivity {
    private TitleBarLayout titleBar;

    @Override
    protected View getTitleBar() {
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void initData() {
        titleBar = (TitleBarLayout) findViewById(R.id.titleBar);
        titleBar.setTitle("设置");
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setBackOnClick(this);
        View logout = findViewById(R.id.btn_logout);
        logout.setOnClickListener(this);
        // The button is hidden when no token is held, so logout can only start while App has a
        // token to send.
        logout.setVisibility(App.getInstance().getToken() == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the logout button both arrive here because each was given this
        // activity as its click listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finishActivity();
                break;
            case R.id.btn_logout:
                logout();
                break;
        }
    }

    /**
     * 退出登录:通知服务器后清除本地登录状态
     */
    private void logout() {
        // Both callbacks dismiss this dialog. A new exit path must also dismiss it, or the dialog
        // stays on screen.
        LoadUtils.showWaitProgress(this, "正在退出登录");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName(RequestURL.logout)
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        LoadUtils.dissmissWaitProgress();
                        showShortToast("连接失败,请稍后再试!");
                    }

                    @Override
                    public void onPostResponse(String json) {
                        // The reply is only logged. Its content is not checked, so local state is
                        // cleared whatever the server returns.
                        Utils.out("退出登录", json);
                        LoadUtils.dissmissWaitProgress();
                        UserUtils.clearUserStatus();
                        showShortToast("已退出登录");
                        finishActivity();
                    }
                }).star(socket);
    }
}
