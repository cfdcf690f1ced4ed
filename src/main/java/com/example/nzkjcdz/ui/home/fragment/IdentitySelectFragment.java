/*
 * Shows the roles carried in a LoginInfo passed in as a fragment argument, and logs in with the
 * role the user taps. initData reads that argument, hands its role list to the adapter and routes
 * item clicks to roleList. roleList posts the chosen role to the "roleList" interface through
 * HttpSocket. The callback then either saves the returned login state and closes the host
 * activity, or shows a toast picked by failReason. The adapter and the click handler read the same
 * roleInfoList field, so a clicked position indexes straight into it.
 */
package com.example.nzkjcdz.ui.home.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.home.adapter.IdentitySelectAdapter;
import com.example.nzkjcdz.ui.home.bean.LoginInfo;
import com.example.nzkjcdz.ui.home.event.LoginEvent;
import com.example.nzkjcdz.ui.personal.event.RefreshMyEvent;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.SPUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class IdentitySelectFragment extends BaseFragment {

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;

    private IdentitySelectAdapter adapter;
    private LoginInfo loginInfo;
    private ArrayList<LoginInfo.RoleInfoList> roleInfoList;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_identity_select;
    }

    @Override
    protected void initData() {
        titleBar.setTitle("请选择登录身份");
        titleBar.setBackOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);

        loginInfo = (LoginInfo) getArguments().getSerializable("loginInfo");
        adapter = new IdentitySelectAdapter(recyclerView, R.layout.item_identity_select);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        recyclerView.setAdapter(adapter);
        // The list comes entirely from the arguments, so pull-to-refresh and load-more are both
        // turned off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        roleInfoList = loginInfo.roleInfoList;

        adapter.setData(roleInfoList);
        adapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, final int position) {
                // The local variable shadows the field, so the field is reached through
                // IdentitySelectFragment.this; the position indexes the same list given to
                // setData.
                LoginInfo.RoleInfoList roleInfoList = IdentitySelectFragment.this.roleInfoList.get(position);
                roleList(roleInfoList);
            }
        });
    }

    /**
     * Sends the selected role's id, izLeaguer, memberNo and teamName, plus a fixed clientFlag, and
     * keeps a wait dialog up until a callback dismisses it.
     */
    private void roleList(final LoginInfo.RoleInfoList info) {
        LoadUtils.showWaitProgress(getActivity(), "正在登录,请稍后...");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", info.id);
        jsonObject.addProperty("izLeaguer", info.izLeaguer);
        jsonObject.addProperty("memberNo", info.memberNo);
        jsonObject.addProperty("teamName", info.teamName);
        jsonObject.addProperty("clientFlag", "1");
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("roleList").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {
                LoadUtils.dissmissWaitProgress();
                showToast("连接失败,请确保网络正常!");
            }

            @Override
            public void onPostResponse(String data) {
                // Failure and response both dismiss the wait dialog first, so it never stays open
                // whatever the result.
                Utils.out("选择身份结果", data);
                LoadUtils.dissmissWaitProgress();
                // A null body is dropped silently: the dialog is gone but no toast is shown.
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Only failReason 0 counts as success; it stores the parsed login, saves
                        // the token, posts a refresh and a login and closes the host activity, in that order.
                        if (jsonObject.getInt("failReason") == 0) {
                            Gson gson = new Gson();
                            // The whole response body is parsed as a LoginInfo, so a successful
                            // reply carries the same shape that was passed in as the argument.
                            LoginInfo loginInfo = gson.fromJson(data, LoginInfo.class);
                            App.getInstance().setLoginInfo(loginInfo);
                            App.getInstance().setToken(loginInfo.token);
                            SPUtils.setSharedStringData(App.getInstance(), "token",loginInfo.token);
                            // Both the token and the raw JSON are persisted, so the login can be
                            // restored from SPUtils later without another request.
                            SPUtils.setSharedStringData(App.getInstance(), "loginInfo", data);
                            EventBus.getDefault().post(new RefreshMyEvent(true));
                            EventBus.getDefault().post(new LoginEvent(true));
                            getActivity().finish();

                        } else if (jsonObject.getInt("failReason") == 40702) {
                            showToast("该账号不存在,请先注册!");
                        } else if (jsonObject.getInt("failReason") == 40742) {
                            showToast("该账号不存在,请先注册!");
                        } else if (jsonObject.getInt("failReason") == 40741) {
                            showToast("账号或密码有误!");
                        } else if (jsonObject.getInt("failReason") == 50703) {
                            showToast("会员状态异常,请联系客服!");
                        } else if (jsonObject.getInt("failReason") == 40904) {
                            showToast("验证码过期,请重新获取!");
                        } else if (jsonObject.getInt("failReason") == 10) {
                            showToast("会员账号异常,请联系管理员!");
                        } else {
                            showToast("登录失败,请稍后再试!");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).star(socket);
    }

    @Override
    public void onClick(View v) {
        // Only iv_back is handled; clicks from any other id fall through and do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finishFragment();
                break;
        }
    }
}
