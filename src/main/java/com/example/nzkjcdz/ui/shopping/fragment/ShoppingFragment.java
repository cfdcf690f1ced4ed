/*
 * Loads the products of one vending device, lets the user pick quantities in a three-column grid,
 * and shows the running count and price. It then places an order and polls the shipping state
 * until the bill screen opens. The flow runs initData to productDetailList, then the settlement
 * click to productSettlement to queryProductOrderState. From there, handler messages repeat the
 * query every three seconds. The shared state is mList, whose isSelect and number fields form the
 * cart, along with deviceNo, billNo and failCount.
 */
package com.example.nzkjcdz.ui.shopping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.home.bean.PersonInfo;
import com.example.nzkjcdz.ui.money.activity.PayActivity;
import com.example.nzkjcdz.ui.record.fragment.ShoppingBillFragment;
import com.example.nzkjcdz.ui.scan.event.BackScanEvent;
import com.example.nzkjcdz.ui.shopping.adapter.ShoppingAdapter;
import com.example.nzkjcdz.ui.shopping.bean.ShoppingInfo;
import com.example.nzkjcdz.ui.shopping.bean.UploadSettlementInfo;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.SpaceItemDecoration;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 商品列表（可结算）界面
 */
public class ShoppingFragment extends BaseFragment implements BGAOnItemChildClickListener {
    /**
     * Filled by ButterKnife binding; initData and all network callbacks use these views directly.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.tv_number)
    TextView tv_number;
    @BindView(R.id.tv_sum)
    TextView tv_sum;
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;
    @BindView(R.id.cb_integral)
    CheckBox cb_integral;

    /**
     * Given mList itself through setData, so adapter positions are indexes into mList.
     */
    private ShoppingAdapter adapter;
    /**
     * Starts as the activity's intent extra, is replaced by the deviceNo in a successful product
     * reply, and is sent with the order.
     */
    private String deviceNo;
    /**
     * Each item's isSelect and number make up the cart, read by calculation and productSettlement
     * and changed by onItemChildClick.
     */
    private ArrayList<ShoppingInfo.ProductList> mList = new ArrayList<>();
    /**
     * Set by a successful order; every status poll sends it, and the bill fragment receives it.
     */
    private String billNo;
    /**
     * Counts status queries that failed in a row; the handler resets it when the server answers
     * that shipping is still running.
     */
    private int failCount = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_shopping;
    }

    @Override
    protected void initData() {
        // EventBus throws if the same subscriber registers twice, so this relies on initData
        // running once per view; onDestroyView unregisters.
        EventBus.getDefault().register(this);
        titleBar.setTitle("商品列表");
        titleBar.setBackOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);

        deviceNo = getActivity().getIntent().getStringExtra("deviceNo");

        adapter = new ShoppingAdapter(recyclerView, R.layout.item_shopping);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        mRefreshLayout.setEnableRefresh(false);//禁用下拉刷新
        mRefreshLayout.setEnableLoadMore(false);//禁用上拉加载

        // The only call that fills mList; nothing else on this screen reloads products.
        productDetailList();
    }

    /**
     * 获取商品列表
     */
    private void productDetailList() {
        HttpSocket socket = new HttpSocket();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("deviceNo", deviceNo);
        // Dismissed in both callbacks, so the wait dialog never outlives this request.
        LoadUtils.showWaitProgress(getActivity(), "");

        socket.setInterfaceName("productDetailList")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("获取商品列表失败", "");
                        showToast("连接失败,请稍后再试");
                        LoadUtils.dissmissWaitProgress();
                        // With no products loaded, the empty-list prompt stays visible after a
                        // failed connection.
                        if (mList == null || mList.size() == 0) {
                            tv_prompt.setVisibility(View.VISIBLE);
                        } else {
                            tv_prompt.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("获取商品列表成功", json);
                        try {
                            LoadUtils.dissmissWaitProgress();
                            if (json != null) {
                                ShoppingInfo shoppingInfo = new Gson().fromJson(json, ShoppingInfo.class);
                                // failReason 0 is the only success path; every other code leaves
                                // mList unchanged.
                                if (shoppingInfo.failReason == 0) {
                                    deviceNo = shoppingInfo.deviceNo;
                                    ArrayList<ShoppingInfo.ProductList> productList = shoppingInfo.productList;
                                    // Appends rather than replaces, so a second load would add its
                                    // items after the first; this screen loads once. A null
                                    // productList throws here and is handled by the catch.
                                    mList.addAll(productList);
                                    adapter.setData(mList);
                                } else if (shoppingInfo.failReason == 40102) {
                                    UserUtils.clearUserStatus();
                                    DialogUtils.show20Dialog(getActivity());
                                } else {
                                    showToast("请求失败,请稍后再试!");
                                }
                                // Runs after every parsed reply, including error codes, so the
                                // prompt matches whatever mList now holds.
                                if (mList == null || mList.size() == 0) {
                                    tv_prompt.setVisibility(View.VISIBLE);
                                } else {
                                    tv_prompt.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mList == null || mList.size() == 0) {
                                tv_prompt.setVisibility(View.VISIBLE);
                            } else {
                                tv_prompt.setVisibility(View.GONE);
                            }
                        }
                    }
                }).star(socket);
    }

    /**
     * 下单接口
     */
    private void productSettlement() {
        HttpSocket socket = new HttpSocket();
        UploadSettlementInfo info = new UploadSettlementInfo();
        info.token = App.getInstance().getToken();
        info.deviceNo = deviceNo;
        // isIntegral mirrors the checkbox at the moment of ordering.
        if (cb_integral.isChecked()) {
            info.isIntegral = true;
        } else {
            info.isIntegral = false;
        }
        info.productList = new ArrayList<>();
        boolean isShopping = false;
        // Each selected product is added once per unit, so number 3 puts the same object in the
        // list three times. A product with isSelect set but number 0 still counts as a choice and
        // adds no entries.
        for (ShoppingInfo.ProductList productList : mList) {
            if (productList.isSelect) {
                isShopping = true;
                int number = productList.number;
                for (int i = 0; i < number; i++) {
                    info.productList.add(productList);
                }
            }
        }
        // With nothing selected, no request is sent.
        if (!isShopping) {
            showToast("请先选择需要购买的商品!");
            return;
        }

        // This dialog stays up after a successful order: it is replaced by the shipping message
        // and closed only when polling ends.
        LoadUtils.showWaitProgress(getActivity(), "正在下单...");
        socket.setInterfaceName("productSettlement")
                .setContentJson(info.toJson())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("下单商品失败", "");
                        showToast("连接失败,请稍后再试");
                        LoadUtils.dissmissWaitProgress();
                        if (mList == null || mList.size() == 0) {
                            tv_prompt.setVisibility(View.VISIBLE);
                        } else {
                            tv_prompt.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("下单商品成功", json);
                        try {
                            LoadUtils.dissmissWaitProgress();
                            if (json != null) {
                                JSONObject jsonObject = new JSONObject(json);
                                // billNo must be stored before the first poll, because
                                // queryProductOrderState reads it.
                                if (jsonObject.getInt("failReason") == 0) {
                                    billNo = jsonObject.getString("billNo");
                                    LoadUtils.showWaitProgress(getActivity(), "正在出货...");
                                    queryProductOrderState();
                                } else if (jsonObject.getInt("failReason") == 50702) {
                                    DialogUtils utils = new DialogUtils();
                                    utils.showDialog(getActivity(), "余额不足", "您当前账户余额不足,请先充值!",
                                            "充值", "取消");
                                    utils.setListener(new DialogUtils.OnDialogClickListener() {
                                        @Override
                                        public void onSave() {
                                            Intent intent = new Intent(getActivity(), PayActivity.class);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                } else if (jsonObject.getInt("failReason") == 50208) {
                                    showToast("无法获取该售货机信息!");
                                } else if (jsonObject.getInt("failReason") == 50209) {
                                    showToast("下单失败,请稍后再试!");
                                } else if (jsonObject.getInt("failReason") == 40102) {
                                    UserUtils.clearUserStatus();
                                    DialogUtils.show20Dialog(getActivity());
                                } else if (jsonObject.getInt("failReason") == 50052) {
                                    showToast("机器设备异常,无法购买商品!");
                                } else {
                                    showToast("请求失败,请稍后再试!");
                                }
                            }
                        } catch (Exception e) {
                            // A malformed reply is only logged; the dialog was dismissed before
                            // parsing.
                            e.printStackTrace();
                        }
                    }
                }).star(socket);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment;
     * messages 0 and 1 are the only ones that trigger another poll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives after the view is gone ends the polling.
            if (getView() == null) {
                return;
            }
            // Case 0 follows a "still shipping" reply and clears the failure count; case 1 follows
            // a failed connection and adds one to it.
            switch (msg.what) {
                case 0:
                    failCount = 0;
                    queryProductOrderState();//接口轮询
                    break;
                case 1:
                    failCount++;
                    queryProductOrderState();//接口轮询
                    break;
                case -1:
                    break;
            }
        }
    };

    /**
     * 查询商品出货状态
     */
    private void queryProductOrderState() {
        // Each poll sends the stored billNo with the current token.
        HttpSocket socket = new HttpSocket();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("billNo", billNo);
        jsonObject.addProperty("token", App.getInstance().getToken());

        socket.setInterfaceName("queryProductOrderState")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("商品出货失败", "");
                        // Gives up once three retries have failed. With failCount at 0, 1 and 2 the
                        // query is retried, so at most four failed requests are made in a row.
                        if (failCount >= 3) {
                            showToast("连接失败,请稍后再试");
                            LoadUtils.dissmissWaitProgress();
                        } else {
                            // Retries after three seconds. The handler increments failCount before it
                            // calls the query again.
                            handler.sendEmptyMessageDelayed(1, 3000);//三秒钟请求一次
                        }
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("商品出货成功", json);
                        try {
                            if (json != null) {
                                JSONObject jsonObject = new JSONObject(json);
                                // Shipping finished: the bill fragment gets billNo in its
                                // arguments and goes on the back stack, so back returns here.
                                if (jsonObject.getInt("failReason") == 0) {
                                    LoadUtils.dissmissWaitProgress();
                                    ShoppingBillFragment billFragment = new ShoppingBillFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("billNo", billNo);
                                    billFragment.setArguments(bundle);
                                    switchContentAndAddToBackStack(billFragment, "ShoppingBillFragment");//跳转商品账单界面
                                } else if (jsonObject.getInt("failReason") == 50002) {//出货中
                                    // The only reply that keeps polling; message 0 resets
                                    // failCount, so only connection failures since the server's
                                    // last answer count toward the limit.
                                    handler.sendEmptyMessageDelayed(0, 3000);//三秒钟请求一次
                                } else if (jsonObject.getInt("failReason") == 50003) {
                                    // Codes 50003, 50005, 40102 and any other code end polling and
                                    // close the wait dialog.
                                    LoadUtils.dissmissWaitProgress();
                                    showToast("出货失败!");
                                } else if (jsonObject.getInt("failReason") == 50005) {
                                    LoadUtils.dissmissWaitProgress();
                                    showToast("下单失败,售货机正在维护!");
                                } else if (jsonObject.getInt("failReason") == 40102) {
                                    LoadUtils.dissmissWaitProgress();
                                    UserUtils.clearUserStatus();
                                    DialogUtils.show20Dialog(getActivity());
                                } else {
                                    LoadUtils.dissmissWaitProgress();
                                    showToast("请求失败,请稍后再试!");
                                }
                            }
                        } catch (Exception e) {
                            // A malformed reply queues no further poll.
                            e.printStackTrace();
                        }
                    }
                }).star(socket);
    }

    @Override
    @OnClick(R.id.bt_settlement)
    public void onClick(View v) {
        // titleBar.setBackOnClick(this) also routes back clicks here, which is why this method
        // handles iv_back.
        switch (v.getId()) {
            case R.id.bt_settlement://结算
                PersonInfo personInfo = App.getInstance().getPersonInfo();
                //memberType 账号类型：0-个人
                if (personInfo.memberType != 0) {
                    showToast("非个人账号无法购买商品");
                } else {
                    productSettlement();
                }
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // The position indexes mList directly because the adapter was given this same list.
        ShoppingInfo.ProductList productList = mList.get(position);
        switch (childView.getId()) {
            // Tapping the body always selects the item and never deselects it; number goes from 0
            // to 1, and a number above 0 is kept, so the else branch is never reached.
            case R.id.ll_main://主体布局
                if (!productList.isSelect) {
                    productList.isSelect = true;
                }
                if (productList.isSelect) {
                    if (productList.number == 0) {
                        productList.number = 1;//当点击主布局时，将数量置为1
                    }
                } else {
                    productList.number = 0;
                }
                adapter.notifyDataSetChangedWrapper();
                calculation();
                break;
            // Toggles the selection. Selecting adds one, so an unselected item at 0 becomes
            // selected at 1. Deselecting resets to 0, so the next selection starts again at 1.
            // Stock is not checked here.
            case R.id.cb_checkBox://选择框
                if (productList.isSelect) {
                    productList.isSelect = false;
                } else {
                    productList.isSelect = true;
                }
                if (productList.isSelect) {
                    productList.number++;//点击选择框时，每次点击所选数量加1
                } else {
                    productList.number = 0;
                }
                adapter.notifyDataSetChangedWrapper();
                calculation();
                break;
            // Selects the item and caps the count at stock: with amount 5, a number of 4 becomes
            // 5, while 5 stays 5.
            case R.id.tv_plus://加号
                if (!productList.isSelect) {
                    productList.isSelect = true;
                }
                int amount = productList.amount;//库存
                int number = productList.number;//所选数量
                if (number >= amount) {
                    productList.number = amount;//所选数量为库存数量
                } else {
                    productList.number++;
                }
                adapter.notifyDataSetChangedWrapper();
                calculation();
                break;
            // Deselects only when the count is already 0; going from 1 to 0 leaves the item
            // selected.
            case R.id.tv_reduce://减号
                if (productList.number == 0) {
                    productList.number = 0;
                    productList.isSelect = false;
                } else {
                    productList.number--;
                }
                adapter.notifyDataSetChangedWrapper();
                calculation();
                break;
        }
    }

    /**
     * Recomputed from scratch by every calculation call, so they never drift from mList.
     */
    private int number;
    private double sum;

    /**
     * Prints at least one and at most two decimals: 3 gives "3.0", 12.5 gives "12.5", and 1.234
     * gives "1.23".
     */
    DecimalFormat df = new DecimalFormat("######0.0#");

    /**
     * Totals selected items only. The price string is divided by 100 before multiplying by number:
     * price "250" with number 2 gives 2.5 × 2 = 5.0, shown as "￥5.0". A null price counts as 0,
     * and a non-numeric price throws NumberFormatException from parseDouble.
     */
    public void calculation() {
        number = 0;
        sum = 0;
        for (ShoppingInfo.ProductList productList : mList) {
            if (productList.isSelect) {
                String price = productList.price;
                if (price == null) {
                    price = "0";
                }
                double cents = Double.parseDouble(price);
                double unitPrice = cents / 100;
                sum = sum + unitPrice * productList.number;

                number = number + productList.number;
            }
        }
        tv_sum.setText("￥" + df.format(sum));
        tv_number.setText("共选择" + number + "件商品");
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in initData, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 接收扫描返回通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackScanEvent(BackScanEvent event) {
        if (event != null) {
            if (event.isBack()) {
                getActivity().finish();
            }
        }
    }
}
