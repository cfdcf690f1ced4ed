/*
 * Shows the details of one charging bill. The fragment reads a bill number from its arguments,
 * asks the server for that bill through an HttpSocket call, and copies the parsed reply into
 * fifteen bound text views. A wait dialog is shown before the request and dismissed in both the
 * failure and the response callback. The fragment also listens on EventBus from initData until
 * onDestroyView and closes itself when a BackScanEvent arrives; the title bar's back button closes
 * it through onClick.
 */
package com.example.nzkjcdz.ui.record.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.record.bean.OrderDetalInfo;
import com.example.nzkjcdz.ui.scan.event.BackScanEvent;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailFragment extends BaseFragment {
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.tv_code)
    TextView tv_code;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_site_name)
    TextView tv_site_name;
    @BindView(R.id.tv_gunno)
    TextView tv_gunno;
    @BindView(R.id.tv_addr)
    TextView tv_addr;
    @BindView(R.id.tv_cdfinish_money)
    TextView tv_cdfinish_money;
    @BindView(R.id.tv_electricity)
    TextView tv_electricity;
    @BindView(R.id.tv_consuming)
    TextView tv_consuming;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_star_time)
    TextView tv_star_time;
    @BindView(R.id.tv_stop_time)
    TextView tv_stop_time;
    @BindView(R.id.tv_electricPrice)
    TextView tv_electricPrice;
    @BindView(R.id.tv_servicePrice)
    TextView tv_servicePrice;
    @BindView(R.id.tv_parkingPrice)
    TextView tv_parkingPrice;
    @BindView(R.id.tv_discount)
    TextView tv_discount;
    /**
     * Bill id taken from the "billNo" argument; getDatas sends it as busId.
     */
    private String billNo;
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_order_detail;
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroyView, so the event subscription follows the
        // view's lifetime.
        EventBus.getDefault().register(this);
        titleBar.setTitle("订单详情");
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setBackOnClick(this);
        // The fragment expects an arguments Bundle carrying "billNo"; getString returns null if
        // the key is absent.
        billNo = getArguments().getString("billNo");

    }

    @Override
    protected void getNetworkRequest() {
        LoadUtils.showWaitProgress(getActivity(), "");
        getDatas();
    }

    private void getDatas() {
        JsonObject jsonObject = new JsonObject();
        // The request body is a JSON object with the app's current token and the bill id, sent to
        // the queryBillDatil interface.
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("busId", billNo);
        HttpSocket socket = new HttpSocket();
        socket.
                setInterfaceName("queryBillDatil").
                setContentJson(jsonObject.toString()).
                setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        LoadUtils.dissmissWaitProgress();
                        showToast("连接失败,请稍后再试!");
                        Utils.out("获取充电详情失败", "");
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("获取充电详情成功", json);
                        LoadUtils.dissmissWaitProgress();
                        // Nothing is shown when the body is null or parses to null. Any exception
                        // from parsing or from showDtae is only printed, so the views may stay
                        // empty or partly filled.
                        if (json != null) {
                            try {
                                OrderDetalInfo bills = new Gson().fromJson(json, OrderDetalInfo.class);
                                if (bills != null) {
                                    // failReason 0 fills the screen. 41102 and 51106 each show
                                    // their own toast, 40102 clears the stored user status and
                                    // opens DialogUtils.show20Dialog, and any other value shows a
                                    // generic retry toast.
                                    if (bills.failReason == 0) {
                                        showDtae(bills);
                                    } else if (bills.failReason == 41102) {
                                        showToast("找不到相关数据!");
                                    } else if (bills.failReason == 51106) {
                                        showToast("服务器异常!");
                                    } else if (bills.failReason == 40102) {
                                        UserUtils.clearUserStatus();
                                        DialogUtils.show20Dialog(getActivity());
                                    } else {
                                        showToast("请求失败,请稍后再试!");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).star(socket);
    }

    /**
     * Copies a successful reply into the views. Five amount strings are divided by 100 before
     * display, while discount is shown as received.
     */
    private void showDtae(OrderDetalInfo bills) {
        tv_code.setText(bills.orderid);
        tv_type.setText(bills.billBusTypeEnum);
        tv_site_name.setText(bills.stationname);
        // gun index 0-9 is shown as letter A-J
        String gunno = bills.gunno;
        // Strings other than "0" to "9", such as "10", are left unchanged, giving "枪号-10".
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
        }else if (gunno.equals("6")) {
            gunno = "G";
        }else if (gunno.equals("7")) {
            gunno = "H";
        }else if (gunno.equals("8")) {
            gunno = "I";
        }else if (gunno.equals("9")) {
            gunno = "J";
        }
        tv_gunno.setText("枪号-"+gunno);
        tv_addr.setText(bills.address==null?"":bills.address);

        String actualBalance = bills.actualBalance;
        // An empty amount counts as 0 so that parseDouble does not throw. For example, "1250"
        // gives 12.5 and shows "12.5", "100" shows "1.0", and "" shows "0.0".
        if (actualBalance.equals("")) {
            actualBalance = "0";
        }
        double actualBalanceDouble = Double.parseDouble(actualBalance) / 100;
        tv_cdfinish_money.setText(actualBalanceDouble + "");
        tv_electricity.setText(bills.power);
        tv_consuming.setText(bills.time);
        String balance = bills.balance;
        if (balance.equals("")) {
            balance = "0";
        }
        double balanceDouble = Double.parseDouble(balance) / 100;
        tv_money.setText(balanceDouble + "");

        tv_star_time.setText(bills.timeS);
        tv_stop_time.setText(bills.timeE);
        // The three price parts follow the same empty-to-zero and divide-by-100 rule and append
        // the 元 unit, so "350" shows as "3.5元".
        String powerBalance= bills.powerBalance;
        if (powerBalance.equals("")){
            powerBalance="0";
        }
        Double powerBalanceDouble=Double.parseDouble(powerBalance)/100;
        tv_electricPrice.setText(powerBalanceDouble+"元");

        String serviceBalance= bills.serviceBalance;
        if (serviceBalance.equals("")){
            serviceBalance="0";
        }
        Double serviceBalanceDouble=Double.parseDouble(serviceBalance)/100;
        tv_servicePrice.setText(serviceBalanceDouble+"元");

        String pakeingBalance= bills.pakeingBalance;
        if (pakeingBalance.equals("")){
            pakeingBalance="0";
        }
        Double pakeingBalanceDouble=Double.parseDouble(pakeingBalance)/100;
        tv_parkingPrice.setText(pakeingBalanceDouble+"元");

        // discount is not divided by 100 and gets no unit; the only change is that an empty value
        // becomes "0".
        String discount=bills.discount;
        if (discount.equals("")){
            discount="0";
        }
        tv_discount.setText(discount);

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled. The title bar sends its back click here because initData
        // passed this fragment to setBackOnClick.
        switch (v.getId()) {
            case R.id.iv_back:
                finishFragment();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in initData, so no BackScanEvent reaches this fragment after
        // its view is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread, so finishFragment runs on the UI thread whichever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackScanEvent(BackScanEvent event) {
        finishFragment();
    }
}
