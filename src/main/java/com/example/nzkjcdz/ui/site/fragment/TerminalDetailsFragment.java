/*
 * Shows the live details of one charging gun and lets the user start a charge on it. The pile id
 * and gun number come from the host activity's intent. getDatas posts them to the queryGunDatil
 * interface, fills the screen from the reply and then re-arms itself through the handler every 10
 * seconds while the view exists. The main button compares the balances with a reminder threshold,
 * then either calls startCharge, whose busId feeds the polling in queryIsChargeByBusId, or goes
 * straight to isCharge, which opens ChargeActivity once the member is reported as charging. A
 * popup picks the charge mode and the limit that startCharge sends.
 */
package com.example.nzkjcdz.ui.site.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.home.bean.PersonInfo;
import com.example.nzkjcdz.ui.money.activity.PayActivity;
import com.example.nzkjcdz.ui.scan.activity.ChargeActivity;
import com.example.nzkjcdz.ui.scan.bean.IsChargeInfo;
import com.example.nzkjcdz.ui.scan.bean.StartChargingInfo;
import com.example.nzkjcdz.ui.scan.bean.WhetherIsChargeInfo;
import com.example.nzkjcdz.ui.site.activity.FeedbackActivity;
import com.example.nzkjcdz.ui.site.bean.TerminalDetailsInfo;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.ImageLoadUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * @description : 枪详情
 */

public class TerminalDetailsFragment extends BaseFragment {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_refresh)
    ImageView iv_refresh;
    @BindView(R.id.rl_titleBar)
    RelativeLayout rl_titleBar;
    @BindView(R.id.iv_item_select_state)
    ImageView iv_item_select_state;
    @BindView(R.id.tv_powerName)
    TextView tv_powerName;
    /**
     * getDatas switches the label beside this between live charging power while the status is
     * CHARGING and rated power otherwise.
     */
    @BindView(R.id.tv_power)
    TextView tv_power; //充电功率或额定功率
    /**
     * Filled from the reply's soc with a percent sign; its row is visible only while the gun is
     * CHARGING.
     */
    @BindView(R.id.tv_soc)
    TextView tv_soc;
    /**
     * Receives the reply's remainTime in minutes, while tv_remain_time receives chargeTime.
     */
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_remain_time)
    TextView tv_remain_time;

    /**
     * Hidden on every reload and shown again only when the gun status is CHARGING, together with
     * ll_remain_time and ll_current_soc.
     */
    @BindView(R.id.ll_surplus_time)
    LinearLayout ll_surplus_time;
    @BindView(R.id.ll_remain_time)
    LinearLayout ll_remain_time;
    @BindView(R.id.tv_gun_name)
    TextView tv_gun_name;
    /**
     * Shows 快 when the reply's currentMode is 直流 and 慢 for any other value.
     */
    @BindView(R.id.tv_fast)
    TextView tv_fast;
    /**
     * Electricity price plus service price, both converted from the reply's hundredths to yuan and
     * formatted to at most two decimals.
     */
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_state)
    TextView tv_state;
    @BindView(R.id.iv_models)
    ImageView iv_models;
    /**
     * Visible only when the reply's izSellerCharge is true; tapping it opens the feedback screen
     * for this gun.
     */
    @BindView(R.id.iv_fix_error)
    ImageView iv_fix_error;
    /**
     * Account balance in yuan, from the reply's accBalance divided by 100.
     */
    @BindView(R.id.tv_balance)
    TextView tv_balance;
    /**
     * Available balance in yuan, from the reply's availableBalance divided by 100.
     */
    @BindView(R.id.tv_quota)
    TextView tv_quota;
    /**
     * Text, background, text colour and click listener are all rewritten on each reload from the
     * gun status. States that disable it pass null to setOnClickListener, which also drops the
     * listener the click binding attached.
     */
    @BindView(R.id.bt_openCharge)
    Button bt_openCharge;
    //--------------PopupWindow---------------------
    private PopupWindow mPopupWindow;
    /**
     * Anchor for the charge-mode popup, which getChargingMode shows at its bottom edge.
     */
    @BindView(R.id.fl_near_pop)
    FrameLayout mFlNearPop;
    /**
     * This and the popup fields below stay null until getChargingMode builds the popup the first
     * time, so the mode helpers must not run before that.
     */
    private TextView tv_ok;

    private LinearLayout ll_main;
    private LinearLayout ll_automatic;
    private CheckBox cb_automatic;
    private LinearLayout ll_time;
    private CheckBox cb_time;
    private MaterialEditText ed_time;
    private LinearLayout ll_electricity;
    private CheckBox cb_electricity;
    private MaterialEditText ed_electricity;
    private LinearLayout ll_money;
    private CheckBox cb_money;
    private MaterialEditText ed_money;

    /**
     * Current SOC row; shown only while the gun status is CHARGING.
     */
    @BindView(R.id.ll_current_soc)
    LinearLayout ll_current_soc;

    /**
     * Shown with ll_discount only when the reply's count flag is true.
     */
    @BindView(R.id.tv_discount)
    TextView tv_discount;
    /**
     * Shows the reply's normalPower, with "0" for null or empty.
     */
    @BindView(R.id.tv_frequency)
    TextView tv_frequency;
    @BindView(R.id.rl_mode)
    RelativeLayout rl_mode;
    @BindView(R.id.rl_frequency)
    RelativeLayout rl_frequency;
    /**
     * Holds the discount text built from the discount start time, end time and amount.
     */
    @BindView(R.id.ll_discount)
    LinearLayout ll_discount;
    @BindView(R.id.tv_text_discount)
    TextView tv_text_discount;
    @BindView(R.id.tv_current)
    TextView tv_current;
    @BindView(R.id.tv_voltage)
    TextView tv_voltage;
    @BindView(R.id.tv_electricityPrice)
    TextView tv_electricityPrice;
    @BindView(R.id.tv_servicePrice)
    TextView tv_servicePrice;
    @BindView(R.id.tv_parkingPrice)
    TextView tv_parkingPrice;
    @BindView(R.id.tv_appointPrice)
    TextView tv_appointPrice;
    /**
     * Ring chart of normalPower against abnormalPower, rebuilt on every successful reload.
     */
    @BindView(R.id.pcv_pieView)
    PieChartView pcv_pieView;

    /**
     * Balance block; visible for FREE and CHARGEPREPARE, and for CHARGING or CHARGEFINISH only
     * when the gun is the member's own.
     */
    @BindView(R.id.ll_my_balance)
    LinearLayout ll_my_balance;
    /**
     * Label of the last confirmed charge mode, set by the popup's confirm button.
     */
    @BindView(R.id.tv_models)
    TextView tv_models;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;
    private int isModels = 1;//模式，1是自动充电，2是金额，3是时间，4是电量
    /**
     * Last confirmed mode. isModels can differ from it while the popup is open, and the popup's
     * dismiss listener copies this value back into isModels.
     */
    private int isSelectModels = 1;
    /**
     * Money, time and electricity hold the value last read from their input by the confirm button,
     * and the mode helpers write them back into the input when that mode is picked again.
     */
    private String money = "";
    private String time = "";
    private String electricity = "";
    /**
     * True for loads the user started, whose reply closes the wait progress; background reloads
     * set it false.
     */
    private boolean isRefresh = true;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_terminal_details;
    }

    /**
     * Runs before any request; pileid and gunno from the activity intent are the keys for every
     * details request.
     */
    @Override
    protected void initData() {
        Intent intent = getActivity().getIntent();
        pileid = intent.getStringExtra("pileid");
        gunno = intent.getStringExtra("gunno");
    }

    private String pileid;
    private String gunno;
    /**
     * Charge transaction id returned by startCharge and passed to each queryIsChargeByBusId poll.
     */
    private String busId;
    /**
     * Last parsed details reply; null until the first reply arrives, so the click handlers check
     * it before use.
     */
    TerminalDetailsInfo detailsInfo;

    /**
     * Opens the wait progress before the first load; because isRefresh starts true, that load's
     * reply closes it.
     */
    @Override
    protected void getNetworkRequest() {
        LoadUtils.showWaitProgress(getActivity(), "");
        getDatas();
    }

    /**
     * Created on the main thread, so every delayed message below runs there and can touch views.
     * Message codes: 1 repeats the busId poll, 3 repeats the member-status check, 4 reloads the
     * details.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3: //是否进入到充电中
                    isCharge();
                    break;

                // polling is incremented before each retry so the cap in queryIsChargeByBusId
                // counts retries; with the button resetting it to 0, the first poll runs at 0 and
                // the last at 16.
                case 1://开启充电2
                    polling++;
                    queryIsChargeByBusId(busId);
                    break;

                // Background reloads clear isRefresh so their reply leaves any open wait progress,
                // such as the one startCharge shows, in place.
                case 4://轮询
                    isRefresh = false;
                    getDatas();
                    break;
            }
        }
    };

    /**
     * 获取详情数据
     */
    private void getDatas() {
        // Request body is the session token plus the pile id and gun number read in initData.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("pileid", pileid);
        jsonObject.addProperty("gunno", gunno);

        HttpSocket socket = new HttpSocket();
        socket.setContentJson(jsonObject.toString()).setInterfaceName("queryGunDatil").setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {

                // Only a load the user started dismisses the progress; a background reload leaves
                // it alone.
                if (isRefresh) {
                    LoadUtils.dissmissWaitProgress();
                }
                Utils.out("查询桩详情失败", "");

                // A failed load retries in 10 seconds, but only while the fragment still has a
                // view, which ends the chain once the view is gone.
                if (getView() != null) {
                    handler.sendEmptyMessageDelayed(4, 10000);
                }
            }

            @Override
            public void onPostResponse(String json) {
                Utils.out("查询桩详情成功", json);
                try {
                    if (isRefresh) {
                        LoadUtils.dissmissWaitProgress();
                    }
                    detailsInfo = new Gson().fromJson(json, TerminalDetailsInfo.class);
                    // Any nonzero failReason leaves the screen as it was; the finally block still
                    // schedules the next reload.
                    if (detailsInfo.failReason == 0) {

                        // flag hides iv_models, and the rl_mode click opens the mode popup only
                        // when flag is false.
                        if (detailsInfo.flag) {
                            iv_models.setVisibility(View.GONE);
                        } else {
                            iv_models.setVisibility(View.VISIBLE);
                        }
                        if (detailsInfo.izSellerCharge) {
                            iv_fix_error.setVisibility(View.VISIBLE);
                        } else {
                            iv_fix_error.setVisibility(View.GONE);
                        }
                        tv_soc.setText(detailsInfo.soc + "%");
                        tv_time.setText(detailsInfo.remainTime + "分钟");
                        String chargeTime;
                        // Null durations, current and prices below fall back to "0" so the text
                        // and parsing still work.
                        if (detailsInfo.chargeTime == null) {
                            chargeTime = "0";
                        } else {
                            chargeTime = detailsInfo.chargeTime;
                        }
                        tv_remain_time.setText(chargeTime + "分钟");
                        String current;
                        if (detailsInfo.current == null) {
                            current = "0";
                        } else {
                            current = detailsInfo.current;
                        }
                        tv_current.setText(current + "A");
                        String voltage;
                        // The reply's voltage is divided by 1000 before display, so "380000" shows
                        // as 380.0V.
                        if (detailsInfo.voltage.equals("")) {
                            voltage = "0";
                        } else {
                            voltage = detailsInfo.voltage;
                        }
                        double voltage_d = Double.parseDouble(voltage) / 1000; //  1V = 1000mV
                        tv_voltage.setText(voltage_d + "V");
                        String pileno = detailsInfo.pileno;
                        String gunno = detailsInfo.gunno;
                        // Gun numbers "0" to "9" are shown as letters "A" to "J"; any other value
                        // is shown unchanged. For example pileno "1001" with gunno "1" shows
                        // 电桩号:1001-B.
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
                        tv_gun_name.setText("电桩号:" + pileno + "-" + gunno);

                        if (detailsInfo.currentMode.equals("直流")) {
                            tv_fast.setText("快");
                        } else {
                            tv_fast.setText("慢");
                        }

                        // The pattern prints at least one integer digit and one or two decimals,
                        // so 0.8 + 0.45 shows as 1.25 and 0.6 + 0.4 as 1.0.
                        DecimalFormat df = new DecimalFormat("######0.0#");
                        double sum;
                        String eletrPrice;
                        if (detailsInfo.electprice == null) {
                            eletrPrice = "0";
                        } else {
                            eletrPrice = detailsInfo.electprice;
                        }
                        String servicePrice;
                        if (detailsInfo.serviceprice == null) {
                            servicePrice = "0";
                        } else {
                            servicePrice = detailsInfo.serviceprice;
                        }
                        String appointPrice;
                        if (detailsInfo.subscriptionPrice == null) {
                            appointPrice = "0";
                        } else {
                            appointPrice = detailsInfo.subscriptionPrice;
                        }
                        // Prices arrive in hundredths: electprice "80" becomes 0.8 and shows as
                        // 0.8元/度.
                        double electPriceDou = Double.parseDouble(eletrPrice) / 100;
                        double servicePriceDou = Double.parseDouble(servicePrice) / 100;
                        double appointPriceDou = Double.parseDouble(appointPrice) / 100;
                        sum = electPriceDou + servicePriceDou;
                        tv_price.setText(df.format(sum) + "");
                        tv_electricityPrice.setText(electPriceDou + "元/度");
                        tv_servicePrice.setText(servicePriceDou + "元/度");
                        tv_appointPrice.setText(appointPriceDou + "元/次");

                        // The discount block appears only when count is true, with text such as
                        // "<start>至<end>内,充电优惠<amount> 元".
                        if (detailsInfo.count) {
                            tv_discount.setVisibility(View.VISIBLE);
                            ll_discount.setVisibility(View.VISIBLE);
                            String discounttimestart = detailsInfo.discounttimestart; //时间优惠开始时间
                            String discounttimeend = detailsInfo.discounttimeend; // 时间优惠结束时间
                            String discountcount = detailsInfo.discountcount;  // 优惠金额
                            tv_text_discount.setText(discounttimestart + "至" + discounttimeend + "内," + "充电优惠" + discountcount + " 元");
                        } else {

                            tv_discount.setVisibility(View.GONE);
                            ll_discount.setVisibility(View.GONE);
                        }

                        // With parkingFlag set, two parking-fee messages are shown on separate
                        // lines; otherwise parking shows 免费.
                        if (detailsInfo.parkingFlag) {
                            tv_parkingPrice.setText(detailsInfo.startParkingPriceTimeOutMsg + "\n" + detailsInfo.parkingPriceTimeOutMsg);
                        } else {
                            tv_parkingPrice.setText("免费");
                        }

                        // Balances are in hundredths as well: accBalance "500" shows as 5.0.
                        String accBalance;
                        if (detailsInfo.accBalance == null) {
                            accBalance = "0";
                        } else {
                            accBalance = detailsInfo.accBalance;
                        }
                        double balance = Double.parseDouble(accBalance) / 100;
                        tv_balance.setText(balance + "");

                        String availableBalance;
                        if (detailsInfo.availableBalance == null) {
                            availableBalance = "0";
                        } else {
                            availableBalance = detailsInfo.availableBalance;
                        }
                        double quota = Double.parseDouble(availableBalance) / 100;
                        tv_quota.setText(quota + "");

                        String normal_power;
                        if (detailsInfo.normalPower == null) {
                            normal_power = "0";
                        } else if (detailsInfo.normalPower.equals("")) {
                            normal_power = "0";
                        } else {
                            normal_power = detailsInfo.normalPower;
                        }

                        tv_frequency.setText(normal_power);

                        String gunicon = detailsInfo.gunicon;
                        // Loads the gun icon URL into the status image with the shared default
                        // display options.
                        ImageLoader.getInstance().displayImage(gunicon, iv_item_select_state, ImageLoadUtils.getNormalOptions());

                        // All three charging rows are hidden first so that only the CHARGING
                        // branch below shows them again.
                        ll_current_soc.setVisibility(View.GONE);
                        ll_surplus_time.setVisibility(View.GONE);
                        ll_remain_time.setVisibility(View.GONE);

                        String gunState = detailsInfo.gunStatus;

                        boolean isNz = detailsInfo.isNz;
                        // While charging the power label shows the live power; in every other
                        // state it shows ratedPower, with null shown as 0kw.
                        if (gunState.equals("CHARGING")) {
                            tv_powerName.setText("充电功率:");
                            tv_power.setText(detailsInfo.power + "kw");
                        } else {
                            tv_powerName.setText("额定功率:");
                            String s_ratedPower;
                            if (detailsInfo.ratedPower == null) {
                                s_ratedPower = "0";
                            } else {
                                s_ratedPower = detailsInfo.ratedPower;
                            }
                            tv_power.setText(s_ratedPower + "kw");
                        }

                        // Each status sets the state text and the button. A status not listed here
                        // keeps the state text, button and balance block from the previous reload.
                        if (gunState.equals("FREE")) {
                            tv_state.setText("空闲");

                            // When isNz is true the gun is free but the button is disabled and
                            // asks the user to plug in and refresh.
                            if (isNz) {
                                // 枪是否是拿掉枪=true 时候
                                bt_openCharge.setText("请插枪后刷新页面");
                                bt_openCharge.setOnClickListener(null);
                                bt_openCharge.setBackgroundResource(R.drawable.shape_bg_gray_circle);
                                bt_openCharge.setTextColor(Color.parseColor("#757575"));
                            } else {
                                bt_openCharge.setText("开启充电");
                                bt_openCharge.setOnClickListener(TerminalDetailsFragment.this);
                                bt_openCharge.setBackgroundResource(R.drawable.shape_btn_bg_pressed);
                                bt_openCharge.setTextColor(Color.parseColor("#FFFFFF"));
                            }

                            ll_my_balance.setVisibility(View.VISIBLE);
                        } else if (gunState.equals("CHARGEPREPARE")) {
                            tv_state.setText("准备");
                            bt_openCharge.setText("开启充电");
                            bt_openCharge.setOnClickListener(TerminalDetailsFragment.this);
                            bt_openCharge.setBackgroundResource(R.drawable.shape_btn_bg_pressed);
                            bt_openCharge.setTextColor(Color.parseColor("#FFFFFF"));
                            ll_my_balance.setVisibility(View.VISIBLE);
                        } else if (gunState.equals("CHARGING")) {
                            tv_state.setText("充电中");
                            ll_current_soc.setVisibility(View.VISIBLE);
                            ll_surplus_time.setVisibility(View.VISIBLE);
                            ll_remain_time.setVisibility(View.VISIBLE);
                            String gunmemberno = detailsInfo.gunmemberno;
                            PersonInfo personInfo = App.getInstance().getPersonInfo();
                            if (personInfo == null) {
                                //游客
                                ll_my_balance.setVisibility(View.GONE);
                                bt_openCharge.setText("该枪已占用");
                                bt_openCharge.setOnClickListener(null);
                                bt_openCharge.setBackgroundResource(R.drawable.shape_bg_gray_circle);
                                bt_openCharge.setTextColor(Color.parseColor("#757575"));
                            } else {
                                // For the member's own gun the button reaches the bt_openCharge
                                // case, where a status other than CHARGEPREPARE calls isCharge,
                                // which opens ChargeActivity once the member status reads
                                // Charging.
                                if (detailsInfo.izMemberCharge) {
                                    // 该抢是自己正在充电的抢
                                    ll_my_balance.setVisibility(View.VISIBLE);
                                    bt_openCharge.setText("查看详情");
                                    bt_openCharge.setOnClickListener(TerminalDetailsFragment.this);
                                    bt_openCharge.setBackgroundResource(R.drawable.shape_btn_bg_pressed);
                                    bt_openCharge.setTextColor(Color.parseColor("#FFFFFF"));
                                } else {
                                    //该枪不是自己操作
                                    ll_my_balance.setVisibility(View.GONE);
                                    bt_openCharge.setText("该枪已占用");
                                    bt_openCharge.setOnClickListener(null);
                                    bt_openCharge.setBackgroundResource(R.drawable.shape_bg_gray_circle);
                                    bt_openCharge.setTextColor(Color.parseColor("#757575"));
                                }
                            }

                        } else if (gunState.equals("CHARGEFINISH")) {
                            tv_state.setText("完成");
                            bt_openCharge.setText("请插枪后刷新页面");
                            bt_openCharge.setOnClickListener(null);
                            bt_openCharge.setBackgroundResource(R.drawable.shape_bg_gray_circle);
                            bt_openCharge.setTextColor(Color.parseColor("#757575"));
                            String gunmemberno = detailsInfo.gunmemberno;
                            PersonInfo personInfo = App.getInstance().getPersonInfo();
                            if (personInfo == null) {
                                //游客
                                ll_my_balance.setVisibility(View.GONE);
                            } else {
                                if (detailsInfo.izMemberCharge) {
                                    //该抢是自己的 充电完成
                                    ll_my_balance.setVisibility(View.VISIBLE);

                                } else {
                                    //该抢不是自己的 充电完成
                                    ll_my_balance.setVisibility(View.GONE);
                                }
                            }
                        } else if (gunState.equals("Problem")) {
                            //故障
                            tv_state.setText("故障");
                            ll_my_balance.setVisibility(View.GONE);
                            bt_openCharge.setText("请插枪后刷新页面");
                            bt_openCharge.setOnClickListener(null);
                            bt_openCharge.setBackgroundResource(R.drawable.shape_bg_gray_circle);
                            bt_openCharge.setTextColor(Color.parseColor("#757575"));
                        } else if (gunState.equals("OFFLINE")) { //离线
                            ll_my_balance.setVisibility(View.GONE);
                            tv_state.setText("离线");
                            bt_openCharge.setText("请插枪后刷新页面");
                            bt_openCharge.setOnClickListener(null);
                            bt_openCharge.setBackgroundResource(R.drawable.shape_bg_gray_circle);
                            bt_openCharge.setTextColor(Color.parseColor("#757575"));
                        } else if (gunState.equals("CHARGELOCK")) {
                            //锁定
                            ll_my_balance.setVisibility(View.GONE);
                            tv_state.setText("锁定");
                            bt_openCharge.setText("请插枪后刷新页面");
                            bt_openCharge.setOnClickListener(null);
                            bt_openCharge.setBackgroundResource(R.drawable.shape_bg_gray_circle);
                            bt_openCharge.setTextColor(Color.parseColor("#757575"));
                        }
                        // values is shared across reloads, so it is cleared before the two new
                        // slices are added; without this the ring would gain two slices on every
                        // 10-second reload.
                        values.clear();
                        setPieChartData(detailsInfo);
                        initPieChart();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure alike, so every reply that arrives while the
                    // view exists schedules the next 10-second reload.
                    if (getView() != null) {
                        handler.sendEmptyMessageDelayed(4, 10000);
                    }
                }

            }
        }).star(socket);
    }

    private PieChartData pieChardata; //饼形图信息
    /**
     * Slice colours: the first is used for normal power and the second for abnormal power.
     */
    private int[] colorData = {Color.parseColor("#009A05"), Color.parseColor("#E23200")};
    List<SliceValue> values = new ArrayList<SliceValue>();

    //初始化饼图
    private void initPieChart() {

        //设置数据
        pieChardata = new PieChartData();
        // Builds chart data from values: labels inside the slices, a white centre circle at 80% of
        // the radius that turns the pie into a ring, no gaps between slices, and rotation,
        // selection and touch all turned off.
        pieChardata.setHasLabels(true);
        pieChardata.setHasLabelsOnlyForSelected(false);
        pieChardata.setHasLabelsOutside(false);
        pieChardata.setHasCenterCircle(true);

        pieChardata.setCenterCircleColor(Color.WHITE);

        pieChardata.setCenterCircleScale(0.80f);

        pieChardata.setValueLabelBackgroundEnabled(false);
        pieChardata.setSlicesSpacing(0); //设置外圆间隙
        pieChardata.setHasCenterCircle(true);
        // The chart reads the shared values list filled by setPieChartData, so that method must
        // run first, as it does in getDatas.
        pieChardata.setValues(values);
        pcv_pieView.setPieChartData(pieChardata);
        pcv_pieView.setChartRotationEnabled(false);
        pcv_pieView.setValueSelectionEnabled(false);
        pcv_pieView.setValueTouchEnabled(false);
        pcv_pieView.setAlpha(1.0f);
        pcv_pieView.setCircleFillRatio(1f);
        pcv_pieView.invalidate();

        pieChardata = new PieChartData();
        pieChardata.setHasLabels(true);
        pieChardata.setHasLabelsOnlyForSelected(false);
        pieChardata.setHasLabelsOutside(false);
        pieChardata.setHasCenterCircle(true);

        pieChardata.setCenterCircleColor(Color.WHITE);

        pieChardata.setCenterCircleScale(0.80f);

        pieChardata.setValueLabelBackgroundEnabled(false);
        pieChardata.setSlicesSpacing(0); //设置外圆间隙
        pieChardata.setHasCenterCircle(true);
        pieChardata.setValues(values);
        pcv_pieView.setPieChartData(pieChardata);
        pcv_pieView.setChartRotationEnabled(false);
        pcv_pieView.setValueSelectionEnabled(false);
        pcv_pieView.setValueTouchEnabled(false);
        pcv_pieView.setAlpha(1.0f);
        pcv_pieView.setCircleFillRatio(1f);
        pcv_pieView.invalidate();

        pieChardata = new PieChartData();
        pieChardata.setHasLabels(true);
        pieChardata.setHasLabelsOnlyForSelected(false);
        pieChardata.setHasLabelsOutside(false);
        pieChardata.setHasCenterCircle(true);

        pieChardata.setCenterCircleColor(Color.WHITE);

        pieChardata.setCenterCircleScale(0.80f);

        pieChardata.setValueLabelBackgroundEnabled(false);
        pieChardata.setSlicesSpacing(0); //设置外圆间隙
        pieChardata.setHasCenterCircle(true);
        pieChardata.setValues(values);
        pcv_pieView.setPieChartData(pieChardata);
        pcv_pieView.setChartRotationEnabled(false);
        pcv_pieView.setValueSelectionEnabled(false);
        pcv_pieView.setValueTouchEnabled(false);
        pcv_pieView.setAlpha(1.0f);
        pcv_pieView.setCircleFillRatio(1f);
        pcv_pieView.invalidate();

    }

    //设置饼图的关键数据
    private void setPieChartData(TerminalDetailsInfo detailsInfo) {
        //===========正常===============
        SliceValue sliceValue = new SliceValue(Float.parseFloat(detailsInfo.normalPower), colorData[0]);
        // Labels are blanked so no numbers are drawn on the ring although labels are enabled.
        sliceValue.setLabel("");
        values.add(sliceValue);

        //===========异常===============
        SliceValue sliceValue1 = new SliceValue(Float.parseFloat(detailsInfo.abnormalPower), colorData[1]);
        sliceValue1.setLabel("");
        values.add(sliceValue1);
    }

    /**
     * Single handler for all bound clicks, and for bt_openCharge when getDatas re-attaches this
     * fragment as its listener.
     */
    @Override
    @OnClick({R.id.iv_back, R.id.ll_details, R.id.rl_mode, R.id.iv_fix_error, R.id.bt_openCharge, R.id.iv_refresh})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.iv_back://返回
                // Pending reloads and polls are removed before finishing so no callback runs
                // against the closing screen.
                handler.removeCallbacksAndMessages(null);
                getActivity().finish();
                break;
            case R.id.iv_fix_error:
                intent = new Intent(App.getInstance(), FeedbackActivity.class);
                // Feedback is opened with type "3" and the gun's gunid as the id.
                intent.putExtra("type", "3");
                intent.putExtra("currencyId", detailsInfo.gunid);
                startActivity(intent);
                break;
            case R.id.iv_refresh: //刷新
                // Pending messages are removed first so the manual reload does not run alongside
                // an already scheduled one; isRefresh true makes its reply close the progress
                // opened here.
                handler.removeCallbacksAndMessages(null);
                LoadUtils.showWaitProgress(getActivity(), "");
                isRefresh = true;
                getDatas();
                break;
            case R.id.bt_openCharge: // 开启充电

                // Without a token the user is sent to log in instead of starting a charge; before
                // the gun's details have loaded the tap does nothing.
                if (App.getInstance().getToken() == null) {
                    intent = new Intent(App.getInstance(), LoginActivity.class);
                    startActivity(intent);

                } else if (detailsInfo != null) {

                    // Resets the retry counter so each start attempt gets the full set of busId
                    // polls.
                    polling = 0;

                    // Null or empty reminder threshold and balances are treated as "0", which
                    // makes the comparison below false when all three are missing.
                    String remindingTheAmount;
                    if (detailsInfo.remindingTheAmount == null) {
                        remindingTheAmount = "0";
                    } else if (detailsInfo.remindingTheAmount.equals("")) {
                        remindingTheAmount = "0";
                    } else {
                        remindingTheAmount = detailsInfo.remindingTheAmount;
                    }

                    // The reminder threshold is also in fen; the comparison and the dialog use yuan.
                    double remindingTheAmount_d = Double.parseDouble(remindingTheAmount) / 100; //开启充电alert弹出来的数据

                    //账户余额
                    String accBalance;
                    if (detailsInfo.accBalance == null) {
                        accBalance = "0";
                    } else if (detailsInfo.accBalance.equals("")) {
                        accBalance = "0";
                    } else {
                        accBalance = detailsInfo.accBalance;
                    }
                    double accBalance_d = Double.parseDouble(accBalance) / 100;

                    //可用余额
                    String availableBalance;
                    if (detailsInfo.availableBalance == null) {
                        availableBalance = "0";
                    } else if (detailsInfo.availableBalance.equals("")) {
                        availableBalance = "0";
                    } else {
                        availableBalance = detailsInfo.availableBalance;
                    }
                    double availableBalance_d = Double.parseDouble(availableBalance) / 100;
                    //判断账户余额+可用余额< remindingTheAmount ,则弹出提醒余额不足

                    if (accBalance_d + availableBalance_d < remindingTheAmount_d) {
                        //账户余额+可用余额不足弹出,请先去支付
                        DialogUtils dialogUtils = new DialogUtils();
                        dialogUtils.showDialog(getActivity(), "余额不足", "您当前账户余额低于" + remindingTheAmount_d + "元,建议先充值！", "充值", "继续充电");
                        dialogUtils.setListener(new DialogUtils.OnDialogClickListener() {

                            @Override
                            public void onSave() {
                                startActivity(new Intent(App.getInstance(), PayActivity.class));

                            }

                            @Override
                            public void onCancel() {

                                App.getInstance().getPersonInfo();
                                String gunState = detailsInfo.gunStatus;
                                if (detailsInfo.izMemberCharge) {
                                    if (gunState.equals("CHARGEPREPARE")) {
                                        startCharge();
                                    } else {
                                        isCharge();
                                    }
                                } else {
                                    startCharge();
                                }

                            }
                        });


                    } else {

                        //可以直接开启充电--

                        String gunmemberno = detailsInfo.gunmemberno;
                        // In this branch getPersonInfo must return a logged-in member, since its
                        // telephone is read on the next line.
                        PersonInfo personInfo = App.getInstance().getPersonInfo();

                        String memberno = personInfo.telephone;
                        String gunState = detailsInfo.gunStatus;
                        // izMemberCharge picks between starting a new charge and checking the
                        // member's charge already running on this gun.
                        if (detailsInfo.izMemberCharge) {
                            // 该枪就是自己的
                            if (gunState.equals("CHARGEPREPARE")) {
                                polling = 0; // 准备状态不用再查一遍
                                startCharge();
                            } else {
                                //查询会员充电状态
                                isCharge();
                            }
                        } else {
                            //空闲，准备，充电中一起做处理
                            polling = 0;
                            startCharge();
                        }


                    }

                }

                break;

            case R.id.rl_mode://充电模式
                // The mode popup opens only after details have loaded, when flag is false and the
                // gun is FREE or CHARGEPREPARE.
                if (detailsInfo != null) {
                    String gunStatus = detailsInfo.gunStatus;

                    if (!detailsInfo.flag) {
                        if (gunStatus.equals("FREE") || gunStatus.equals("CHARGEPREPARE")) {

                            getChargingMode();
                        }
                    }
                }
                break;
            case R.id.ll_details: //充电详情
                // Opens the gun's price details as a back-stack fragment, passing pile number, gun
                // number and pile id.
                if (detailsInfo != null) {
                    String normal_power;
                    if (detailsInfo.normalPower == null) {
                        normal_power = "";
                    } else if (detailsInfo.normalPower.equals("")) {
                        normal_power = "";
                    } else {
                        normal_power = detailsInfo.normalPower;
                    }
                    PriceDetailsGunFragment priceDetailsFragment = new PriceDetailsGunFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("pileno", detailsInfo.pileno);
                    bundle.putString("gunno", detailsInfo.gunno);
                    bundle.putString("pileid", detailsInfo.pileid);
                    priceDetailsFragment.setArguments(bundle);
                    switchContentAndAddToBackStack(priceDetailsFragment, "PriceDetailsGunFragment");
                }
                break;
        }
    }

    /**
     * 开启充电1
     */
    private void startCharge() {
        // The progress opened here stays up through the busId polling and the member-status check;
        // each of their final outcomes closes it.
        LoadUtils.showWaitProgress(getActivity(), "正在开启充电,请稍后");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        // Pile and gun numbers come from the last details reply, not from the intent.
        jsonObject.addProperty("gunNo", detailsInfo.gunno);
        jsonObject.addProperty("pileNo", detailsInfo.pileno);
        // chargeMode is isModels minus one: 0 automatic, 1 money, 2 time, 3 electricity.
        jsonObject.addProperty("chargeMode", isModels - 1);
        // Automatic mode sends no limitValue; the other modes parse limitValue, which the popup's
        // confirm button set from the matching input.
        if (isModels == 1) {
            // 自动充电不传限制值
        } else if (isModels == 2) {//金额

            // Money in yuan is multiplied by 100, so "20" is sent as "2000.0".
            double v = Double.parseDouble(limitValue) * 10 * 10;
            jsonObject.addProperty("limitValue", "" + v);
        } else if (isModels == 3) {
            // Minutes are multiplied by 60, so "30" is sent as "1800.0".
            double v = Double.parseDouble(limitValue) * 60;
            jsonObject.addProperty("limitValue", "" + v);


        } else if (isModels == 4) {
            // Electricity is also multiplied by 100, so "15" is sent as "1500.0".
            double v = Double.parseDouble(limitValue) * 10 * 10;
            jsonObject.addProperty("limitValue", "" + v);
        }
        HttpSocket socket = new HttpSocket();

        socket.setInterfaceName("startChargeVersionTwo").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {
                LoadUtils.dissmissWaitProgress();
                Utils.out("开启充电失败", "");
                showToast("连接失败,请稍后再试!");
            }

            @Override
            public void onPostResponse(String json) {
                Utils.out("开启充电成功", json);

                StartChargingInfo startChargingInfo = new Gson().fromJson(json, StartChargingInfo.class);
                // On success the progress stays open: the returned busId is stored and the first
                // poll runs straight away with polling at 0.
                if (startChargingInfo.failReason == 0) {
                    busId = startChargingInfo.busId;
                    queryIsChargeByBusId(busId);

                } else if (startChargingInfo.failReason == 50604) {
                    // 所选枪处于非空闲状态
                    LoadUtils.dissmissWaitProgress();
                    showToast("所选枪处于非空闲状态,请重试!");
                } else if (startChargingInfo.failReason == 50603) {
                    LoadUtils.dissmissWaitProgress();
                    showToast("您还未插枪,请插枪后再试!");
                } else if (startChargingInfo.failReason == 50207) {
                    LoadUtils.dissmissWaitProgress();
                    showToast(startChargingInfo.msg == null ? "您没权限使用该桩!" : startChargingInfo.msg);
                } else if (startChargingInfo.failReason == 1) {
                    // failReason 1 offers a top-up dialog instead of a toast; 取消 does nothing.
                    LoadUtils.dissmissWaitProgress();
                    //账户余额不足弹出,请先去支付
                    DialogUtils dialogUtils = new DialogUtils();
                    dialogUtils.showDialog(getActivity(), "余额不足", "账户余额不足,请先充值！", "充值", "取消");
                    dialogUtils.setListener(new DialogUtils.OnDialogClickListener() {

                        @Override
                        public void onSave() {
                            startActivity(new Intent(App.getInstance(), PayActivity.class));

                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                } else if (startChargingInfo.failReason == 3) {
                    LoadUtils.dissmissWaitProgress();
                    showToast(startChargingInfo.msg);
                } else if (startChargingInfo.failReason == 40412) {
                    // 40412 clears the stored user status and shows the dialog from
                    // DialogUtils.show20Dialog, as isCharge does for 40102.
                    LoadUtils.dissmissWaitProgress();
                    UserUtils.clearUserStatus();
                    DialogUtils.show20Dialog(getActivity());
                } else if (startChargingInfo.failReason == 41350) {
                    LoadUtils.dissmissWaitProgress();
                    showToast(startChargingInfo.msg == null ? "开启充电失败,请稍后再试!" : startChargingInfo.msg);
                } else {
                    LoadUtils.dissmissWaitProgress();
                    showToast("开启充电失败,请稍后再试!");
                }
            }
        }).star(socket);

    }

    /**
     * Limit text for the confirmed non-automatic mode; the confirm button sets it and startCharge
     * parses it.
     */
    private String limitValue = "";
    /**
     * Retry counter for busId polling; the button resets it and handler message 1 increments it.
     */
    private int polling = 0;

    /**
     * Polls whether the started charge on this pile and gun has taken effect. Network failures and
     * unexpected codes both retry through handler message 1 every 5 seconds.
     */
    private void queryIsChargeByBusId(String busId) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("gunNo", detailsInfo.gunno);
        jsonObject.addProperty("pileNo", detailsInfo.pileno);
        jsonObject.addProperty("busId", busId);

        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("queryIsChargeByBusId").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {
                Utils.out("判断枪是否进入到充电中失败", "");

                // With polling reset to 0, the first poll and 16 retries run before polling
                // reaches 16 and the loop stops, about 80 seconds of waiting plus request time.
                if (polling <= 15) {
                    handler.sendEmptyMessageDelayed(1, 5000);
                } else {
                    LoadUtils.dissmissWaitProgress();
                    showToast("连接失败,请重试!");
                }
            }

            @Override
            public void onPostResponse(String json) {
                Utils.out("判断枪是否进入到充电中成功", json);

                IsChargeInfo isChargeInfo = new Gson().fromJson(json, IsChargeInfo.class);
                // Success sets isFree so that isCharge may recheck once more if the member status
                // still reads Free or Offline.
                if (isChargeInfo.failReason == 0) {
                    isFree = true;
                    isCharge();
                } else if (isChargeInfo.failReason == 40909) {
                    LoadUtils.dissmissWaitProgress();
                    showToast("该枪已被占用!");
                } else {
                    if (polling <= 15) {
                        handler.sendEmptyMessageDelayed(1, 5000);
                    } else {
                        LoadUtils.dissmissWaitProgress();
                        showToast("开启充电失败,请重试!");
                    }
                }

            }
        }).star(socket);
    }

    /**
     * One-shot permission for isCharge to retry once after 5 seconds; each retry clears it, so a
     * second Free or Offline status ends in failure.
     */
    private boolean isFree;

    /**
     * 是否进入到充电中
     */
    private void isCharge() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());

        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("querMemberStatus").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {
                LoadUtils.dissmissWaitProgress();
                Utils.out("获取用户状态失败", "");
                showToast("连接失败,请稍后再试!");
            }

            @Override
            public void onPostResponse(String json) {

                Utils.out("获取会员充电状态成功", json);
                WhetherIsChargeInfo chargeInfo = new Gson().fromJson(json, WhetherIsChargeInfo.class);
                if (chargeInfo.failReason == 0) {
                    // Free and Offline are handled alike: retry once in 5 seconds if isFree allows
                    // it, otherwise report failure and close the progress.
                    if (chargeInfo.chargeStatus.equals("Free")) {
                        if (isFree) {
                            isFree = false;
                            handler.sendEmptyMessageDelayed(3, 5000);
                        } else {
                            showToast("开启充电失败,请稍后再试!");
                            LoadUtils.dissmissWaitProgress();
                        }
                    } else if (chargeInfo.chargeStatus.equals("Charging")) {
                        //充电中
                        Intent intent = new Intent(App.getInstance(), ChargeActivity.class);
                        ArrayList<String> busidList = new ArrayList<>();
                        ArrayList<String> pilenoList = new ArrayList<>();
                        ArrayList<String> gunnoList = new ArrayList<>();

                        ArrayList<WhetherIsChargeInfo.BillRunBindInfoS> billlist = chargeInfo.billlist;
                        for (WhetherIsChargeInfo.BillRunBindInfoS infoS : billlist) {
                            busidList.add(infoS.busid);
                            pilenoList.add(infoS.pileno);
                            gunnoList.add(infoS.gunno);
                        }
                        intent.putStringArrayListExtra("busId", busidList);
                        intent.putStringArrayListExtra("pileno", pilenoList);
                        intent.putStringArrayListExtra("gunno", gunnoList);
                        LoadUtils.dissmissWaitProgress();
                        startActivity(intent);
                    } else if (chargeInfo.chargeStatus.equals("Offline")) {
                        if (isFree) {
                            isFree = false;
                            handler.sendEmptyMessageDelayed(3, 5000);
                        } else {
                            showToast("开启充电失败,请稍后再试!");
                            LoadUtils.dissmissWaitProgress();
                        }
                    }
                } else if (chargeInfo.failReason == 40102) {
                    LoadUtils.dissmissWaitProgress();
                    UserUtils.clearUserStatus();
                    DialogUtils.show20Dialog(getActivity());
                } else {
                    LoadUtils.dissmissWaitProgress();
                    showToast("开启充电失败,请稍后再试!");
                }
            }
        }).star(socket);
    }

    /**
     * Builds the mode popup the first time only; later calls reuse it and just sync the checkboxes
     * and inputs to isModels before showing it.
     */
    private void getChargingMode() {
        if (mPopupWindow == null) {
            LinearLayout popView = (LinearLayout) View.inflate(getActivity(), R.layout.layout_pop_charging_mode, null);

            tv_ok = popView.findViewById(R.id.tv_ok);
            ll_main = popView.findViewById(R.id.ll_main);
            ll_automatic = popView.findViewById(R.id.ll_automatic);
            cb_automatic = popView.findViewById(R.id.cb_automatic);
            ll_time = popView.findViewById(R.id.ll_time);
            cb_time = popView.findViewById(R.id.cb_time);
            ed_time = popView.findViewById(R.id.ed_time);
            ll_electricity = popView.findViewById(R.id.ll_electricity);
            cb_electricity = popView.findViewById(R.id.cb_electricity);
            ed_electricity = popView.findViewById(R.id.ed_electricity);
            ll_money = popView.findViewById(R.id.ll_money);
            cb_money = popView.findViewById(R.id.cb_money);
            ed_money = popView.findViewById(R.id.ed_money);

            //1.构造一个PopupWindow，参数依次是加载的View，宽高
            mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            mPopupWindow.setAnimationStyle(R.style.popDownToTop);
            mPopupWindow.setOutsideTouchable(true);

            //3.将背景设为透明
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Closing the picker any other way than confirming, such as with the back key,
                    // also goes back to the last confirmed mode.
                    isModels = isSelectModels;
                }
            });

            // Tapping the backdrop restores the confirmed mode and closes the popup.
            ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isModels = isSelectModels;
                    mPopupWindow.dismiss();
                }
            });
            // Each row and its checkbox call the same helper, so a tap on either selects that
            // mode.
            ll_automatic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zidong();
                }
            });
            ll_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    time();
                }
            });
            ll_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jine();

                }
            });

            ll_electricity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dianliang();
                }
            });

            cb_automatic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zidong();
                }
            });
            cb_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jine();
                }
            });
            cb_electricity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dianliang();
                }
            });
            cb_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    time();
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The selected mode's input must hold a number above 0; otherwise a toast is
                    // shown and the popup stays open with the mode unconfirmed.
                    if (isModels == 2) {
                        money = ed_money.getText().toString().trim();
                        if (money.equals("") || Double.parseDouble(money) <= 0) {
                            showToast("输入充电金额必须大于0元!");
                            return;
                        }
                    } else if (isModels == 3) {
                        time = ed_time.getText().toString().trim();
                        if (time.equals("") || Double.parseDouble(time) <= 0) {
                            showToast("输入充电时间必须大于0分钟!");
                            return;
                        }
                    } else if (isModels == 4) {
                        electricity = ed_electricity.getText().toString().trim();
                        if (electricity.equals("") || Double.parseDouble(electricity) <= 0) {
                            showToast("输入充电电量必须大于0kw!");
                            return;
                        }
                    }

                    // Applies the chosen mode: sets the label, copies the input into limitValue
                    // and clears the values of the other modes, with automatic clearing all three
                    // and leaving limitValue as it was.
                    if (isModels == 1) {
                        tv_models.setText("自由充电");
                        money = "";
                        time = "";
                        electricity = "";
                    } else if (isModels == 2) {
                        tv_models.setText("按金额");
                        limitValue = ed_money.getText().toString().trim();
                        time = "";
                        electricity = "";
                    } else if (isModels == 3) {
                        tv_models.setText("按时间");
                        limitValue = ed_time.getText().toString().trim();
                        money = "";
                        electricity = "";
                    } else if (isModels == 4) {
                        tv_models.setText("按电量");
                        limitValue = ed_electricity.getText().toString().trim();
                        money = "";
                        time = "";
                    }
                    // The confirmed mode is recorded before dismissing because the dismiss
                    // listener copies isSelectModels back into isModels; in the other order the
                    // new choice would be lost.
                    isSelectModels = isModels;
                    mPopupWindow.dismiss();
                }
            });


        }

        // Resyncs the popup to the current mode so it opens showing the last confirmed choice with
        // its saved value.
        if (isModels == 1) {
            zidong();
        } else if (isModels == 2) {
            jine();
        } else if (isModels == 3) {
            time();
        } else if (isModels == 4) {
            dianliang();
        }

        mPopupWindow.showAtLocation(mFlNearPop, android.view.Gravity.BOTTOM, 0, 0);
    }

    /**
     * Selects automatic mode: only its checkbox is checked and all three inputs are disabled and
     * emptied.
     */
    private void zidong() {
        isModels = 1;
        cb_automatic.setChecked(true);
        cb_money.setChecked(false);
        cb_electricity.setChecked(false);
        cb_time.setChecked(false);
        ed_money.setEnabled(false);
        ed_electricity.setEnabled(false);
        ed_time.setEnabled(false);
        ed_money.setText("");
        ed_electricity.setText("");
        ed_time.setText("");
    }

    /**
     * Selects money mode: only the money input is enabled and it is refilled from money, while the
     * other inputs are emptied.
     */
    private void jine() {
        isModels = 2;
        cb_money.setChecked(true);
        cb_automatic.setChecked(false);
        cb_electricity.setChecked(false);
        cb_time.setChecked(false);
        ed_money.setEnabled(true);
        ed_electricity.setEnabled(false);
        ed_time.setEnabled(false);
        ed_money.setText("" + money);
        ed_electricity.setText("");
        ed_time.setText("");
    }

    /**
     * Selects time mode: only the time input is enabled and it is refilled from time, while the
     * other inputs are emptied.
     */
    private void time() {
        isModels = 3;
        cb_time.setChecked(true);
        cb_money.setChecked(false);
        cb_automatic.setChecked(false);
        cb_electricity.setChecked(false);
        ed_money.setEnabled(false);
        ed_electricity.setEnabled(false);
        ed_time.setEnabled(true);
        ed_time.setText(time);
        ed_money.setText("");
        ed_electricity.setText("");
    }

    /**
     * Selects electricity mode: only the electricity input is enabled and it is refilled from
     * electricity, while the other inputs are emptied.
     */
    private void dianliang() {
        isModels = 4;
        cb_electricity.setChecked(true);
        cb_money.setChecked(false);
        cb_time.setChecked(false);
        cb_automatic.setChecked(false);
        ed_money.setEnabled(false);
        ed_electricity.setEnabled(true);
        ed_time.setEnabled(false);
        ed_money.setText("");
        ed_time.setText("");
        ed_electricity.setText(electricity);
    }

    /**
     * Reloads the details every time the fragment becomes visible again, using whatever isRefresh
     * value is current.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDatas();
    }

    @Override
    public void onDestroyView() {
        // Pending reloads and polls are dropped here, so their callbacks do not touch views that
        // have been destroyed; a reload that answers later schedules no other.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();

    }
}
