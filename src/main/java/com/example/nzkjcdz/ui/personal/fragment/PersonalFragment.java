/*
 * Shows the signed-in member's profile (name, phone, round avatar) from the profile cached in App,
 * and lets the member open the avatar, name and password edit screens or switch to another role.
 * The edit entries are hidden and blocked for a leaguer profile, and the switch row is shown only
 * when the profile counts more than one member. Tapping the switch row fetches the role list with
 * the current token and shows it in a reusable bottom popup anchored under tv_xian. Picking a role
 * posts a second request; on success the new login and token replace the old ones in App and in
 * stored preferences, a RefreshMyEvent is posted and the hosting activity closes. onResume and
 * onHiddenChanged refill the text views from App, so changes made elsewhere appear when this
 * screen returns.
 */
package com.example.nzkjcdz.ui.personal.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.home.bean.LoginInfo;
import com.example.nzkjcdz.ui.home.bean.PersonInfo;
import com.example.nzkjcdz.ui.personal.activity.HeadActivity;
import com.example.nzkjcdz.ui.personal.adapter.UpdateRoleAdapetr;
import com.example.nzkjcdz.ui.personal.bean.UpdateRoleInfo;
import com.example.nzkjcdz.ui.personal.event.RefreshMyEvent;
import com.example.nzkjcdz.utils.ImageLoadUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.SPUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PersonalFragment extends BaseFragment {
    @BindView(R.id.titleBar)
    TitleBarLayout mTitleBar;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.iv_name)
    ImageView iv_name;
    @BindView(R.id.iv_pass)
    ImageView iv_pass;
    @BindView(R.id.rl_set_name)
    RelativeLayout rl_set_name;
    @BindView(R.id.rl_set_pwd)
    RelativeLayout rl_set_pwd;
    @BindView(R.id.rl_set_switch)
    RelativeLayout rl_set_switch;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_modify)
    TextView tv_modify;
    @BindView(R.id.tv_xian)
    TextView tv_xian;
    @BindView(R.id.fl_near_pop)
    FrameLayout mFlNearPop;
    /**
     * Root of the role popup; tapping it dismisses the popup. Set with listView and adapetr only
     * when the popup is first built.
     */
    LinearLayout ll_main;
    ListView listView;
    private PopupWindow mPopupWindow;
    UpdateRoleAdapetr adapetr;
    PersonInfo personInfo;
    /**
     * Roles from the latest successful role-list reply; the popup's item clicks index into it by
     * position.
     */
    ArrayList<UpdateRoleInfo.RoleInfoList> roleInfoList;
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_personal;
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("个人信息");
        mTitleBar.setBackVisibility(View.VISIBLE);
        mTitleBar.setBackOnClick(this);
        // The profile is read from App, so fields stay untouched when it is null. onClick then
        // opens no edit screen, as it cannot tell whether the member may edit.
        personInfo = App.getInstance().getPersonInfo();
        if(personInfo !=null){
            tv_name.setText(personInfo.name);
            tv_phone.setText(personInfo.telephone);
            String icon = personInfo.icon;
            Utils.out("icon.icon11111",icon);
            ImageLoader.getInstance().displayImage(icon, iv_head, ImageLoadUtils.getRoundnessOptions());
            // Switching is offered only with at least two members, e.g. memberCount 1 gives GONE
            // and memberCount 2 gives VISIBLE.
            if(personInfo.memberCount<=1){
                rl_set_switch.setVisibility(View.GONE);
            }else{
                rl_set_switch.setVisibility(View.VISIBLE);
            }
            // INVISIBLE rather than GONE hides the edit markers but keeps their space, so the rows
            // keep their layout for leaguers.
            if(personInfo.izLeaguer){
                iv_name.setVisibility(View.INVISIBLE);
                iv_pass.setVisibility(View.INVISIBLE);
                tv_modify.setVisibility(View.INVISIBLE);
            }else{
                iv_name.setVisibility(View.VISIBLE);
                iv_pass.setVisibility(View.VISIBLE);
                tv_modify.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * iv_back is not in this binding list; it reaches onClick through setBackOnClick(this) in
     * initData.
     */
    @OnClick({R.id.iv_head, R.id.rl_set_name, R.id.rl_set_pwd, R.id.rl_set_switch})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                // Each edit entry repeats the same check, so a missing profile or a leaguer
                // profile makes the tap do nothing.
                if(personInfo != null && !personInfo.izLeaguer){
                    startActivity(new Intent(App.getInstance(), HeadActivity.class));
                }
                break;
            case R.id.rl_set_name:
                if(personInfo != null && !personInfo.izLeaguer){
                    switchContentAndAddToBackStack(new ModifyNameFragment(), "ModifyNameFragment");
                }
                break;
            case R.id.rl_set_pwd:
                if(personInfo != null && !personInfo.izLeaguer){
                    switchContentAndAddToBackStack(new ModifyPwdFragment(), "ModifyPwdFragment");
                }
                break;
            // The switch row is not gated on the profile; it is only hidden in initData when
            // memberCount is 1 or less.
            case R.id.rl_set_switch:
                roleList();
                break;
            case R.id.iv_back:
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
    /**
     * Fetches the member's roles with the stored token; both callbacks close the waiting dialog
     * first, so it never stays up after a reply or failure.
     */
    private void roleList() {
        LoadUtils.showWaitProgress(getActivity(), "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("updateRoleList")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        LoadUtils.dissmissWaitProgress();
                        showToast("连接失败,请确保网络正常!");
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("获取身份结果", json);
                        LoadUtils.dissmissWaitProgress();
                        // A null reply only closes the waiting dialog and shows no message.
                        if (json != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // Only failReason 40799 is treated as a usable list here; each
                                // listed code maps to its own toast and any other value gets the
                                // generic failure toast. A reply without failReason throws in
                                // getInt and ends in the catch below.
                                if (jsonObject.getInt("failReason") == 40799) {
                                    Gson gson = new Gson();
                                    UpdateRoleInfo updateRoleInfo = gson.fromJson(json, UpdateRoleInfo.class);
                                    // The field is replaced before showRolePicker runs, because
                                    // the popup reads roleInfoList both for its data and for item
                                    // clicks.
                                    roleInfoList =updateRoleInfo.roleInfoList  ;
                                    showRolePicker();
                                }else if (jsonObject.getInt("failReason") == 40702) {
                                    showToast("该账号不存在,请先注册!");
                                }else if (jsonObject.getInt("failReason")==40742){
                                    showToast("该账号不存在,请先注册!");

                                }else if (jsonObject.getInt("failReason")==40741){
                                    showToast("账号或密码有误!");
                                }else if (jsonObject.getInt("failReason")==50703){
                                    showToast("会员状态异常,请联系客服!");
                                }else if (jsonObject.getInt("failReason")==40904){
                                    showToast("验证码过期,请重新获取!");
                                }else if (jsonObject.getInt("failReason")==10){
                                    showToast("会员账号异常,请联系管理员!");
                                } else {
                                    showToast("请求失败,请稍后再试!");
                                }
                            } catch (Exception e) {
                                // Parse errors are only printed; the user sees no toast in that
                                // case.
                                e.printStackTrace();
                            }
                        }
                    }
                }).star(socket);
    }

    /**
     * The popup and its views are built once and kept in fields; every call rebinds the dismiss
     * listener, the list data and the item listener, so each show reflects the current
     * roleInfoList.
     */
    private void showRolePicker() {
        if (mPopupWindow == null) {
            //创建普通弹窗
            LinearLayout popView = (LinearLayout) View.inflate(getActivity(), R.layout.popup_bottom_list, null);
            ll_main = (LinearLayout) popView.findViewById(R.id.ll_main);
            listView = (ListView) popView.findViewById(R.id.listView);
            adapetr = new UpdateRoleAdapetr(getActivity(), R.layout.list_view_item);
            listView.setAdapter(adapetr);
            // 创建一个PopuWidow对象
            mPopupWindow = new PopupWindow(popView,
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            //style样式
            mPopupWindow.setAnimationStyle(R.style.popDownToTop);
            // Outside touches with a background drawable set let a tap outside the popup close it;
            // focusable lets the back key close it too.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setFocusable(true);
            // The second setSoftInputMode call replaces this value, so only
            // SOFT_INPUT_ADJUST_RESIZE is in effect.
            mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            //SOFT_INPUT_ADJUST_RESIZE这个值表示Activity的主窗口总是会被调整大小，从而保证软键盘显示空间。
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pop消失
                mPopupWindow.dismiss();
            }
        });
        // Refreshes the reused adapter with the list from the latest reply.
        adapetr.setData(roleInfoList);
        adapetr.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                // Calls the one-argument roleList overload, which logs in as the chosen role; the
                // popup is closed right after the request is started.
                roleList(roleInfoList.get(position));
                mPopupWindow.dismiss();
            }
        });
        // On API 24 and above the popup is given an explicit height equal to the space below
        // tv_xian, e.g. a 1920-pixel-high screen with tv_xian ending at 400 gives 1520. Older
        // versions keep the FILL_PARENT height set at creation.
        if (Build.VERSION.SDK_INT >= 24) {
            //计算pop的window在屏幕中的位置
            Rect visibleFrame = new Rect();
            //获取当前view在屏幕中的位置
            tv_xian.getGlobalVisibleRect(visibleFrame);
            //当前view底部到屏幕底部的距离
            int height = tv_xian.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            //设置pop的window的高度
            mPopupWindow.setHeight(height);
            mPopupWindow.showAsDropDown(tv_xian, 0, 0);
        } else {
            mPopupWindow.showAsDropDown(tv_xian, 0, 0);
        }
    }

    /**
     * Logs in as the chosen role by sending its id, izLeaguer, memberNo and teamName with
     * clientFlag "1"; unlike the list request it sends no token.
     */
    private void roleList(final UpdateRoleInfo.RoleInfoList info) {
        LoadUtils.showWaitProgress(getActivity(), "正在登录,请稍后...");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", info.id);
        jsonObject.addProperty("izLeaguer", info.izLeaguer);
        jsonObject.addProperty("memberNo", info.memberNo);
        jsonObject.addProperty("teamName", info.teamName);
        jsonObject.addProperty("clientFlag","1");
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("roleList")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        LoadUtils.dissmissWaitProgress();
                        showToast("连接失败,请确保网络正常!");
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("切换身份结果", json);
                        LoadUtils.dissmissWaitProgress();
                        if (json != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // On failReason 0 the reply is parsed as LoginInfo and becomes the
                                // current login in App and in SPUtils under "token" and
                                // "loginInfo"; the event is posted before the activity finishes so
                                // subscribers can reload for the new role.
                                if (jsonObject.getInt("failReason") == 0) {
                                    Gson gson = new Gson();
                                    LoginInfo loginInfo = gson.fromJson(json, LoginInfo.class);
                                    App.getInstance().setLoginInfo(loginInfo);
                                    App.getInstance().setToken(loginInfo.token);
                                    // Sets App's isHard flag whenever a role switch succeeds.
                                    App.getInstance().isHard=true;
                                    SPUtils.setSharedStringData(App.getInstance(), "token", loginInfo.token);
                                    SPUtils.setSharedStringData(App.getInstance(), "loginInfo", json);
                                    EventBus.getDefault().post(new RefreshMyEvent(true));
                                    getActivity().finish();
                                }else if (jsonObject.getInt("failReason") == 40702) {
                                    showToast("该账号不存在,请先注册!");
                                }else if (jsonObject.getInt("failReason")==40742){
                                    showToast("该账号不存在,请先注册!");

                                }else if (jsonObject.getInt("failReason")==40741){
                                    showToast("账号或密码有误!");
                                }else if (jsonObject.getInt("failReason")==50703){
                                    showToast("会员状态异常,请联系客服!");
                                }else if (jsonObject.getInt("failReason")==40904){
                                    showToast("验证码过期,请重新获取!");
                                }else if (jsonObject.getInt("failReason")==10){
                                    showToast("会员账号异常,请联系管理员!");
                                } else {
                                    // Other codes share the same messages as the role-list
                                    // request, but the fallback toast here speaks of a failed
                                    // login.
                                    showToast("登录失败,请稍后再试!");
                                }
                            } catch (Exception e) {
                                // As with the list request, a malformed reply is only printed and
                                // leaves the current role unchanged.
                                e.printStackTrace();
                            }
                        }
                    }
                }).star(socket);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This local copy shadows the field, so onClick keeps checking the profile read in
        // initData while the text views show the latest one.
        PersonInfo personInfo = App.getInstance().getPersonInfo();
        if(personInfo !=null){
            tv_name.setText(personInfo.name);
            tv_phone.setText(personInfo.telephone);
            String icon = personInfo.icon;
            // Reloads the avatar as well, so a new icon from HeadActivity shows once this fragment
            // resumes.
            ImageLoader.getInstance().displayImage(icon, iv_head, ImageLoadUtils.getRoundnessOptions());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again only the name and phone are refreshed; the avatar and
        // the row visibilities are not touched.
        if (!hidden) {
            PersonInfo personInfo = App.getInstance().getPersonInfo();
            if(personInfo !=null){
                tv_name.setText(personInfo.name);
                tv_phone.setText(personInfo.telephone);
            }
        }
    }


}
