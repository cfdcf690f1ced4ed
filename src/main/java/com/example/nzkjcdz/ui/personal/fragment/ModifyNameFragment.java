/*
 * A nickname editor. It fills the field from the cached PersonInfo, and the title bar's save menu
 * sends the trimmed name with the token to updateMemberInfo through HttpSocket while a wait dialog
 * is shown. On failReason 0 the cached profile's name is updated in place and the fragment closes.
 * On 40102 the stored login state is cleared and a DialogUtils dialog is shown. Any other code, or
 * a connection failure, leaves the screen open with a toast.
 */
package com.example.nzkjcdz.ui.personal.fragment;

import android.text.TextUtils;
import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.home.bean.PersonInfo;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONObject;

import butterknife.BindView;

/**
 * 修改昵称
 */
public class ModifyNameFragment extends BaseFragment {
    @BindView(R.id.titleBar)
    TitleBarLayout mTitleBar;
    @BindView(R.id.et_name)
    MaterialEditText et_name;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_modify_name;
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("修改昵称");
        mTitleBar.setBackVisibility(View.VISIBLE);
        mTitleBar.setBackOnClick(this);
        mTitleBar.setMenu("保存");
        mTitleBar.setMenuOnClick(this);
        // No profile may be cached yet; in that case the field starts empty.
        PersonInfo personInfo = App.getInstance().getPersonInfo();
        if (personInfo != null) {
            et_name.setText(personInfo.name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishFragment();
                break;
            case R.id.tv_menu:
                // The text is trimmed, so input made only of spaces counts as empty and is
                // rejected before any request is sent.
                String name = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入昵称!");
                } else {
                    saveName(name);
                }
                break;
        }
    }

    /**
     * name is final because the anonymous callback reads it to update the cache after the reply
     * arrives.
     */
    private void saveName(final String name) {
        LoadUtils.showWaitProgress(getActivity(), "正在修改昵称,请稍后...");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("name", name);
        HttpSocket httpSocket = new HttpSocket();
        httpSocket.setInterfaceName("updateMemberInfo")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        showToast("连接失败,请稍后再试!");
                        LoadUtils.dissmissWaitProgress();
                    }

                    @Override
                    public void onPostResponse(String responseText) {
                        // Dismissed before parsing, so the dialog closes even when the reply is
                        // not valid JSON.
                        LoadUtils.dissmissWaitProgress();
                        Utils.out("修改昵称", responseText);
                        try {
                            JSONObject response = new JSONObject(responseText);
                            if (response.getInt("failReason") == 0) {
                                showToast("修改昵称成功");
                                // Updates the shared cached object instead of fetching the profile
                                // again, so other readers of App's PersonInfo see the new name. If
                                // nothing is cached, this step is skipped.
                                if (App.getInstance().getPersonInfo() != null) {
                                    App.getInstance().getPersonInfo().name = name;
                                }
                                finishFragment();
                            } else if (response.getInt("failReason") == 40102) {
                                UserUtils.clearUserStatus();
                                DialogUtils.show20Dialog(getActivity());
                            } else {
                                showToast("修改昵称失败!");
                            }
                        } catch (Exception e) {
                            // A reply that cannot be parsed is only printed. No toast appears, and
                            // the screen stays open.
                            e.printStackTrace();
                        }
                    }
                }).star(httpSocket);
    }
}
