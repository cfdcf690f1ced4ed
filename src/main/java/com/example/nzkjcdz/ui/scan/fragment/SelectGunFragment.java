/*
 * After a code scan, shows the charging guns of the scanned pile and opens the terminal details
 * screen for the gun that is chosen. initData sets up the title bar and list, reads the ScanInfo
 * from the host activity's intent, and sends a queryGunListIsFree request through HttpSocket. The
 * reply callback shows the station name, appends the guns to gunNosList and gives that list to the
 * adapter. When exactly one gun comes back it goes straight to details; otherwise a tapped row is
 * looked up in the same list by its position.
 */
package com.example.nzkjcdz.ui.scan.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.scan.adapter.SelectAccountAdapter;
import com.example.nzkjcdz.ui.scan.bean.ScanInfo;
import com.example.nzkjcdz.ui.scan.bean.SelectGunInfo;
import com.example.nzkjcdz.ui.site.activity.TerminalDetailsActivity;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码后的选枪界面
 */
public class SelectGunFragment extends BaseFragment implements BGAOnRVItemClickListener {

    @BindView(R.id.titleBar)
    TitleBarLayout mTitleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Shared by the reply callback and onRVItemClick. Adapter positions index straight into it, so
     * it must stay the list last passed to setData.
     */
    private List<SelectGunInfo.Spilelist> gunNosList = new ArrayList<>();
    private SelectAccountAdapter adapter;
    @BindView(R.id.tv_site_name)
    TextView tv_site_name;
    private ScanInfo scanInfo;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_select_gun;
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("选择充电枪");
        mTitleBar.setBackVisibility(View.VISIBLE);
        // The back arrow routes to this fragment's onClick, which finishes the host activity on
        // iv_back.
        mTitleBar.setBackOnClick(this);

        adapter = new SelectAccountAdapter(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        recyclerView.setAdapter(adapter);
        // Row taps go to onRVItemClick below.
        adapter.setOnRVItemClickListener(this);

        // The activity must be started with a ScanInfo under "scanInfo"; its gunNo and pileNo form
        // the query.
        ScanInfo scanInfo = (ScanInfo) getActivity().getIntent().getSerializableExtra("scanInfo");
        queryGunListIsFree(scanInfo);
    }

    //根据桩号和枪号查询枪列表
    private void queryGunListIsFree(ScanInfo scanInfo) {
        // Both callbacks dismiss this dialog, so it closes whether the request fails or answers.
        LoadUtils.showWaitProgress(getActivity(), "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("gunNo", scanInfo.gunNo);
        jsonObject.addProperty("pileNo", scanInfo.pileNo);
        // The body is JSON carrying token, gunNo and pileNo; star(socket) sends it, and exactly
        // one of the two callbacks reports the outcome.
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("queryGunListIsFree").setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        LoadUtils.dissmissWaitProgress();
                        Utils.out("获取枪失败", "");
                        showToast("连接失败,请稍后再试!");
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("获取枪成功", json);
                        LoadUtils.dissmissWaitProgress();
                        // The user may have left the screen before the reply; its views are gone.
                        if (getActivity() == null) {
                            return;
                        }
                        Gson gson = new Gson();
                        // failReason 0 is success; 40102 clears the stored user state and shows a
                        // dialog; any other value only shows a toast.
                        SelectGunInfo selectGunInfo = gson.fromJson(json, SelectGunInfo.class);
                        if (selectGunInfo.failReason == 0) {
                            //成功
                            tv_site_name.setText(selectGunInfo.stationname);
                            if (selectGunInfo.spilelist != null && selectGunInfo.spilelist.size() > 0) {
                                // A null or empty spilelist leaves gunNosList as it was.
                                gunNosList.addAll(selectGunInfo.spilelist);
                            }
                            // With one gun, e.g. pileid P and gunno 1, details opens with those
                            // extras and this activity finishes, so Back skips the picker. With
                            // two or more guns, the user picks from the list; with none, the list
                            // stays empty.
                            if (gunNosList.size() == 1) {
                                //只有一个枪,直接跳过去
                                SelectGunInfo.Spilelist gun = gunNosList.get(0);
                                Intent intent = new Intent(App.getInstance(), TerminalDetailsActivity.class);
                                intent.putExtra("pileid", gun.pileid);
                                intent.putExtra("gunno", gun.gunno);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } else if (selectGunInfo.failReason == 40102) {
                            //清除登录状态并弹出提示
                            UserUtils.clearUserStatus();
                            DialogUtils.show20Dialog(getActivity());
                        } else {
                            showToast("请求失败,请稍后再试!");
                        }
                        // Runs on every branch, including failures, so the list always shows the
                        // current gunNosList, even when that list is empty.
                        adapter.setData(gunNosList);
                    }
                }).star(socket);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        try {
            SelectGunInfo.Spilelist gun = gunNosList.get(position);

            Intent intent = new Intent(App.getInstance(), TerminalDetailsActivity.class);
            intent.putExtra("pileid", gun.pileid);
            intent.putExtra("gunno", gun.gunno);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
