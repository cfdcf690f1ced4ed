/*
 * Shows one product order's details. initData reads the order number and a "fragment" flag from
 * the arguments, registers on EventBus and attaches an empty list adapter; getNetworkRequest then
 * posts the "productBillDetail" request with the user token and order number. The response
 * callback fills the labels, turns cent amounts into yuan text, shows the points and paid-amount
 * rows only when points were used, and hands the product list to the adapter. The title-bar back
 * button and a BackScanEvent with isBack() true both close the screen, by finishing the fragment
 * or the whole host activity depending on the flag.
 */
package com.example.nzkjcdz.ui.record.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.scan.event.BackScanEvent;
import com.example.nzkjcdz.ui.shopping.adapter.ShoppingBillAdapter;
import com.example.nzkjcdz.ui.shopping.bean.ShoppingBillInfo;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.NoScrollListview;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品订单详情
 */
public class ShoppingBillFragment extends BaseFragment {

    @BindView(R.id.titleBar) TitleBarLayout titleBar;

    @BindView(R.id.listView) NoScrollListview listView;

    @BindView(R.id.sl_view) ScrollView sl_view;
    @BindView(R.id.tv_order_number) TextView tv_order_number;        //订单编号
    @BindView(R.id.tv_name) TextView tv_name;                         //站点名称
    @BindView(R.id.tv_model) TextView tv_model;                       //几号机
    @BindView(R.id.tv_total) TextView tv_total;                       //商品总计

    @BindView(R.id.ll_integral) LinearLayout ll_integral;             //使用积分布局
    @BindView(R.id.tv_integral) TextView tv_integral;                 //使用积分

    @BindView(R.id.ll_actualBalance) LinearLayout ll_actualBalance;   //实付金额布局
    @BindView(R.id.tv_actualBalance) TextView tv_actualBalance;       //实付金额

    private ShoppingBillAdapter adapter;
    /**
     * Order number read from the arguments key "billNo" and sent as the request's billNo.
     */
    private String billNo;
    /**
     * True when the screen should close by finishing the fragment; false, which is also the value
     * when the key is absent, closes the host activity instead.
     */
    private boolean isFragment;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_shopping_bill;
    }

    @Override
    protected void initData() {
        // Registration here is undone in onDestroyView, and the two must stay paired because this
        // object is the subscriber of onBackScanEvent.
        EventBus.getDefault().register(this);
        // getArguments() must be non-null here, so callers have to supply an arguments bundle; a
        // missing "billNo" gives null, and that null is what gets sent.
        billNo = getArguments().getString("billNo");
        isFragment = getArguments().getBoolean("fragment",false);

        titleBar.setTitle("订单详情");
        // Routes the back icon's click to onClick, where R.id.iv_back is handled.
        titleBar.setBackOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);

        // The adapter starts empty and gets rows only through setData after a successful response.
        adapter = new ShoppingBillAdapter(getActivity(),R.layout.item_shopping_bill);
        listView.setAdapter(adapter);
    }

    @Override
    protected void getNetworkRequest() {
        productBillDetail();
    }

    /**订单详情*/
    private void productBillDetail(){
        HttpSocket httpSocket = new HttpSocket();

        JsonObject js = new JsonObject();
        js.addProperty("token", App.getInstance().getToken());
        js.addProperty("billNo", billNo);                  //订单编号

        // The wait dialog is dismissed in both callbacks, so either way the request ends, the
        // dialog closes.
        LoadUtils.showWaitProgress(getActivity(),"");
        httpSocket.setInterfaceName("productBillDetail").setContentJson(js.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("获取商品订单失败","");
                        showToast("连接失败,请稍后再试");
                        LoadUtils.dissmissWaitProgress();
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("获取商品订单成功",json);
                        try {
                            // Dismissed first, so the dialog closes even if the parsing below
                            // throws.
                            LoadUtils.dissmissWaitProgress();
                            if(json != null){

                                // Any exception from here on, such as an amount string that is not
                                // a number, is caught below; labels already set before the throw
                                // keep their new text.
                                ShoppingBillInfo shoppingBillInfo = new Gson().fromJson(json, ShoppingBillInfo.class);
                                // Only failReason 0 fills the screen.
                                if (shoppingBillInfo.failReason == 0){

                                    // Keeps one or two decimals: 12.5 prints "12.5", 10 prints
                                    // "10.0", 12.34 prints "12.34".
                                    DecimalFormat df = new DecimalFormat("######0.0#");

                                    tv_order_number.setText(shoppingBillInfo.billNo);
                                    tv_name.setText(shoppingBillInfo.stationName);
                                    tv_model.setText(shoppingBillInfo.deviceNo + "号机");

                                    String totalMoney = shoppingBillInfo.totalMoney == null ? "0" : shoppingBillInfo.totalMoney;
                                    // Amounts arrive in cents: totalMoney "1250" becomes 12.5 and
                                    // shows as "￥12.5", and a null total counts as 0 and shows
                                    // "￥0.0".
                                    double total= Double.parseDouble(totalMoney) / 100;

                                    tv_total.setText("￥" + df.format(total));

                                    String usingIntegral = shoppingBillInfo.usingIntegral == null ? "0" : shoppingBillInfo.usingIntegral;

                                    // Dividing by 100 does not change the sign, so the test below
                                    // only checks whether the raw points value is positive.
                                    double integral = Double.parseDouble(usingIntegral) / 100;
                                    if (integral > 0){
                                        ll_actualBalance.setVisibility(View.VISIBLE);
                                        ll_integral.setVisibility(View.VISIBLE);
                                        // Shows the raw points string, not the divided value, so
                                        // "300" shows "300积分".
                                        tv_integral.setText(shoppingBillInfo.usingIntegral + "积分");
                                        // The paid amount is also in cents, and null counts as 0:
                                        // "850" shows "￥8.5".
                                        double actualBalance = Double.parseDouble(shoppingBillInfo.actualBalance == null ? "0" : shoppingBillInfo.actualBalance) / 100;
                                        tv_actualBalance.setText("￥"+df.format(actualBalance));
                                    }else {
                                        // Both rows hide together when no points were used, which
                                        // includes a null or "0" points value.
                                        ll_actualBalance.setVisibility(View.GONE);
                                        ll_integral.setVisibility(View.GONE);
                                    }
                                    adapter.setData(shoppingBillInfo.productList);
                                }else if (shoppingBillInfo.failReason == 40102){
                                    UserUtils.clearUserStatus();
                                    DialogUtils.show20Dialog(getActivity());
                                }else{
                                    showToast("请求失败,请稍后再试!");
                                }
                                // Runs after every failReason branch, but not when json is null.
                                sl_view.smoothScrollTo(0,20);

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }).star(httpSocket);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // Uses the same close rule as onBackScanEvent below.
                if (isFragment){
                    finishFragment();
                }else {
                    getActivity().finish();
                }
                break;

        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the parent's teardown, matching the register call in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread, so the close calls below run there whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackScanEvent(BackScanEvent event) {
        // A null event or isBack() false leaves the screen open.
        if (event != null){
            if (event.isBack()){
                if (isFragment){
                    finishFragment();
                }else {
                    getActivity().finish();
                }
            }
        }
    }
}
