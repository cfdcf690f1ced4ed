/*
 * Shows one station's page: the title comes from the activity's name extra, and a ViewPager holds
 * three child fragments labelled details, piles and comments. The fragment registers on EventBus
 * in initData and unregisters in onDestroyView. Each StakeEvent with failReason 0 updates
 * isCollected and the menu text. The menu button either opens login when there is no token, or
 * sends collect or cancelCollect for siteId. The flag and label change only after the server
 * answers with failReason 0.
 */
package com.example.nzkjcdz.ui.site.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.constant.RequestURL;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.site.adapter.MyFragmentAdapter;
import com.example.nzkjcdz.ui.site.bean.SiteDetailInfo;
import com.example.nzkjcdz.ui.site.event.StakeEvent;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 站点:标题为站点名称,详情、电桩、评论三页;收藏或取消收藏该站点
 */
public class SiteFragment extends BaseFragment {
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private String siteId;
    /**
     * False until a StakeEvent or a successful collect call sets it; a menu tap requests the
     * opposite of this value.
     */
    private boolean isCollected;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_site;
    }

    @Override
    protected void initData() {
        // Pairs with the unregister in onDestroyView, so each view lifetime registers once.
        EventBus.getDefault().register(this);
        // Read from the hosting activity's intent and sent as stationId by collect.
        siteId = getActivity().getIntent().getStringExtra("siteId");
        titleBar.setTitle(getActivity().getIntent().getStringExtra("name"));
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setBackOnClick(this);
        titleBar.setMenuOnClick(this);
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new SiteDetailsFragment());
        fragments.add(new SiteElectricFragment());
        fragments.add(new CommentFragment());
        // A limit equal to the page count, 3, keeps all three pages alive instead of recreating
        // them when swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Titles are listed in the same order as the fragments list.
        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), fragments, Arrays.asList("详情", "电桩", "评论")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_menu://收藏或取消收藏
                // A null token sends the user to login and no request is made.
                if (App.getInstance().getToken() == null) {
                    startActivity(new Intent(App.getInstance(), LoginActivity.class));
                } else {
                    // Requests the inverse of the current state: true when not yet collected,
                    // false to cancel.
                    collect(!isCollected);
                }
                break;
        }
    }

    /** 站点详情每次刷新后,显示站点的收藏状态 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStakeEvent(StakeEvent event) {
        SiteDetailInfo info = event.getInfo();
        // Null info or a non-zero failReason leaves the last shown state as it is.
        if (info != null && info.failReason == 0) {
            // Only the exact lowercase string "true" counts as collected; null or any other text
            // shows 收藏.
            showCollected("true".equals(info.isCollected));
        }
    }

    /**
     * The single place that sets isCollected, keeping the flag and the menu label in step.
     */
    private void showCollected(boolean collected) {
        isCollected = collected;
        titleBar.setMenu(collected ? "已收藏" : "收藏");
    }

    /**
     * toCollect picks the interface, collect when true and cancelCollect when false; the body
     * carries the token and siteId as stationId.
     */
    private void collect(final boolean toCollect) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("stationId", siteId);
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName(toCollect ? RequestURL.collect : RequestURL.cancelCollect)
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        showToast("连接失败,请稍后再试!");
                    }

                    @Override
                    public void onPostResponse(String result) {
                        Utils.out("收藏", result);
                        try {
                            // getInt throws when failReason is missing or not numeric; the catch
                            // below then only prints it and nothing changes.
                            int failReason = new JSONObject(result).getInt("failReason");
                            if (failReason == 0) {
                                // The state changes only on failReason 0, so any failed request
                                // leaves the label as it was.
                                showCollected(toCollect);
                                showToast(toCollect ? "收藏成功!" : "已取消收藏!");
                            } else if (failReason == 40102) {
                                UserUtils.clearUserStatus();
                                DialogUtils.show20Dialog(getActivity());
                            } else {
                                showToast("请求失败,请稍后再试!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).star(socket);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
