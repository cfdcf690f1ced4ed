/*
 * Shows one charging gun's price details. initData reads the pile number, gun number and pile id
 * from the fragment's arguments and sets up the two list adapters. getNetworkRequest then opens a
 * wait dialog and sends a queryGunPowDatil request through HttpSocket. When the Gson-parsed reply
 * has failReason 0, it fills the fee-rule label, the time-of-use price list, the parking-fee list
 * or its empty hint, the pile-gun label, the reservation fee and the state icon. Both callbacks
 * close the wait dialog, and the back button closes the fragment.
 */
package com.example.nzkjcdz.ui.site.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.site.adapter.ParkingGunSubAdapter;
import com.example.nzkjcdz.ui.site.adapter.PriceDetailsGunSubAdapter;
import com.example.nzkjcdz.ui.site.bean.PriceDetailsGunInfo;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.ScrollListView;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 功能: 点击电桩查看枪的详情
 */
public class PriceDetailsGunFragment extends BaseFragment {

    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.listView)
    ScrollListView listView;//计费分时段listview
    @BindView(R.id.lv_parking)
    ScrollListView lv_parking;//停车费计费listview

    @BindView(R.id.tv_item_select_site_number)
    TextView tv_item_select_site_number;//电桩编号
    @BindView(R.id.tv_appointment)
    TextView tv_appointment;//预约费
    @BindView(R.id.tv_charCost)
    TextView tv_charCost;//充电服务费
    @BindView(R.id.tv_serviceCost)
    TextView tv_serviceCost;//服务费
    @BindView(R.id.ll_charCost)
    LinearLayout ll_charCost;//充电服务费的整体条目
    @BindView(R.id.ll_serviceCost)
    LinearLayout ll_serviceCost;//服务费的整体条目
    @BindView(R.id.tv_parking)
    TextView tv_parking;//未设置停车费提示
    @BindView(R.id.tv_field)
    TextView tv_field;//电桩收费结算规则
    @BindView(R.id.iv_item_select_state)
    ImageView iv_item_select_state;//电桩状态

    /**
     * Adapter of the time-of-use price list; created in initData and refilled with the stages of
     * each successful reply.
     */
    private PriceDetailsGunSubAdapter adapter;
    /**
     * Request keys copied from the arguments in initData; getDatas sends them unchanged, so
     * initData must have run before the request is made.
     */
    private String pileno;
    private String gunno;
    private String pileid;
    /**
     * Adapter of the parking-fee list, filled from parkingRateInfo of each successful reply.
     */
    private ParkingGunSubAdapter parkingGunSubAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_price_details_gun;
    }

    @Override
    protected void initData() {
        // Registers this fragment as the back listener, so the back click arrives in onClick
        // below.
        titleBar.setBackOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setTitle("电价详情");
        pileno = getArguments().getString("pileno");
        gunno = getArguments().getString("gunno");
        pileid = getArguments().getString("pileid");
        // Both adapters use the application context and are set on their list views before any
        // data arrives, so the lists stay empty until a reply fills them.
        adapter = new PriceDetailsGunSubAdapter(App.getInstance(), R.layout.item_price_details_sub);
        listView.setAdapter(adapter);
        parkingGunSubAdapter = new ParkingGunSubAdapter(App.getInstance(), R.layout.item_parking);
        lv_parking.setAdapter(parkingGunSubAdapter);

    }

    @Override
    protected void getNetworkRequest() {
        // The dialog opened here is closed either by onPostFailure or by the finally block of
        // onPostResponse.
        LoadUtils.showWaitProgress(getActivity(), "");
        getDatas();
    }

    /**
     * 从后台获取数据
     */
    private void getDatas() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pileno", pileno);
        jsonObject.addProperty("gunno", gunno);
        jsonObject.addProperty("pileId", pileid);
        // The token is sent only when the app holds one; without it the request carries just the
        // three pile keys.
        if (App.getInstance().getToken() != null) {
            jsonObject.addProperty("token", App.getInstance().getToken());
        }
        HttpSocket socket = new HttpSocket();
        socket.setContentJson(jsonObject.toString())
                .setInterfaceName("queryGunPowDatil")
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        LoadUtils.dissmissWaitProgress();
                        showToast("请求失败,请稍后再试!");
                        Utils.out("查询电价详情失败", "");
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("查询电价详情成功", json);
                        try {
                            Gson gson = new Gson();
                            PriceDetailsGunInfo priceDetailsInfo = gson.fromJson(json, PriceDetailsGunInfo.class);
                            // A nonzero failReason shows the same toast as a network failure and
                            // leaves the views as they are.
                            if (priceDetailsInfo.failReason == 0) {
                                //设置电桩收费所有者及类型
                                String ascription;
                                // A missing owner falls back to site-collected, and the text is
                                // wrapped in brackets, e.g. 【场地收取】.
                                if (priceDetailsInfo.ascription == null) {
                                    ascription = "场地收取";
                                } else {
                                    ascription = priceDetailsInfo.ascription;
                                }

                                tv_field.setText("【" + ascription + "】");

                                //设置计费分时段列表
                                ArrayList<PriceDetailsGunInfo.ChargingStage> chargingStage = priceDetailsInfo.chargingStage;
                                // Each stage holds only its start time; this turns it into a range
                                // that ends where the next stage starts, and the last one ends at
                                // 24:00. Going upward matters: stage i+1 has not been changed yet
                                // when stage i reads it. Example: starts 00:00, 08:00, 22:00
                                // become 00:00-08:00, 08:00-22:00, 22:00-24:00. The strings are
                                // changed in place in the parsed list before it goes to the
                                // adapter.
                                for (int i = 0; i < chargingStage.size(); i++) {
                                    if (i == chargingStage.size() - 1) {
                                        chargingStage.get(i).time += "-24:00";
                                    } else {
                                        chargingStage.get(i).time += "-" + chargingStage.get(i + 1).time;
                                    }
                                }
                                adapter.setData(chargingStage);

                                //设置停车费列表
                                parkingGunSubAdapter.setData(priceDetailsInfo.parkingRateInfo);
                                // A null list and an empty one both show the no-parking-fee hint;
                                // only a list with at least one entry hides it.
                                if (priceDetailsInfo.parkingRateInfo != null) {
                                    if (priceDetailsInfo.parkingRateInfo.size() == 0) {
                                        //未设置停车费
                                        tv_parking.setVisibility(View.VISIBLE);

                                    } else {
                                        //已设置停车费
                                        tv_parking.setVisibility(View.GONE);
                                    }
                                } else {
                                    tv_parking.setVisibility(View.VISIBLE);
                                }

                                //设置电桩编号
                                String pileno = priceDetailsInfo.pileno;
                                String gunno = priceDetailsInfo.gunno;

                                // Gun numbers 0 to 9 map to letters A to J, so gun "3" of pile
                                // 1001 reads 电桩号：1001-D; any other value is shown as received.
                                if (gunno.equals("0")) {
                                    gunno = "A";
                                } else if (gunno.equals("1")) {
                                    gunno = "B";
                                } else if (gunno.equals("2")) {
                                    gunno = "C";
                                } else if (gunno.equals("3")) {
                                    gunno = "D";
                                } else if (gunno.equals("4")) {
                                    gunno = "E";
                                } else if (gunno.equals("5")) {
                                    gunno = "F";
                                } else if (gunno.equals("6")) {
                                    gunno = "G";
                                } else if (gunno.equals("7")) {
                                    gunno = "H";
                                } else if (gunno.equals("8")) {
                                    gunno = "I";
                                } else if (gunno.equals("9")) {
                                    gunno = "J";
                                }

                                tv_item_select_site_number.setText("电桩号：" + pileno + "-" + gunno);

                                //设置预约费
                                String reservationcost = priceDetailsInfo.reservationcost;
                                // The reservation cost arrives as a numeric string in hundredths
                                // and is divided by 100 to give yuan, e.g. "500" gives 5.0元/次.
                                double reservationcostDouble = Double.parseDouble(reservationcost) / 100;
                                tv_appointment.setText(reservationcostDouble + "元/次 ");

                                //设置电桩状态
                                String gunStatus = priceDetailsInfo.gunStatus;
                                // The match is exact and case-sensitive, including the mixed-case
                                // "Problem"; a status outside these seven leaves the icon
                                // background as it was.
                                if (gunStatus.equals("FREE")) {
                                    //空闲状态
                                    iv_item_select_state.setBackgroundResource(R.mipmap.site_free);
                                } else if (gunStatus.equals("CHARGEPREPARE")) {
                                    //准备状态
                                    iv_item_select_state.setBackgroundResource(R.mipmap.site_ready);
                                } else if (gunStatus.equals("CHARGING")) {
                                    //占用状态
                                    iv_item_select_state.setBackgroundResource(R.mipmap.site_busy);
                                } else if (gunStatus.equals("CHARGEFINISH")) {
                                    //完成状态
                                    iv_item_select_state.setBackgroundResource(R.mipmap.site_complete);
                                } else if (gunStatus.equals("Problem")) {
                                    //故障状态
                                    iv_item_select_state.setBackgroundResource(R.mipmap.site_error);
                                } else if (gunStatus.equals("OFFLINE")) {
                                    //离线状态
                                    iv_item_select_state.setBackgroundResource(R.mipmap.site_off);
                                } else if (gunStatus.equals("CHARGELOCK")) {
                                    //锁枪状态
                                    iv_item_select_state.setBackgroundResource(R.mipmap.site_locking);
                                }
                            } else {
                                showToast("请求失败,请稍后再试!");
                            }

                        } catch (Exception e) {
                            // A parse or view error during the fill is only printed; views set
                            // before it keep their new values.
                            e.printStackTrace();
                        } finally {
                            // Runs after success, after a nonzero failReason and after an
                            // exception alike, so every reply closes the wait dialog.
                            LoadUtils.dissmissWaitProgress();
                        }
                    }
                }).star(socket);
    }

    @Override
    public void onClick(View v) {
        // Only the view with id iv_back is handled; any other click does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finishFragment();
                break;
        }
    }
}
