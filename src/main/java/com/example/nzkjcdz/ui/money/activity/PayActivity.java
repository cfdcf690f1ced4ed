/*
 * Runs a top-up screen: the user picks a preset amount from a grid or types one, chooses WeChat or
 * Alipay, and taps pay. The tap sends the amount in cents over HttpSocket to get a signed order,
 * then passes that order to the chosen payment SDK. Alipay results come back on the main thread
 * through mHandler, and WeChat results arrive as a FinishActivityEvent on EventBus. Success posts
 * a PayMoneyEvent with the amount and closes the screen, while failure or cancel reports to
 * queryRechargeAudit using the orderNo saved by the last successful order request. The fields
 * isPayForWX, payMoney, orderNo, auditopinion and auditRetries carry state between these steps,
 * and btn_pay stays unclickable from the tap until a check fails or an order request returns.
 */
package com.example.nzkjcdz.ui.money.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;

import com.alipay.sdk.app.PayTask;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.constant.Constants;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.money.adapter.AmountMoneyAdapter;
import com.example.nzkjcdz.ui.money.bean.AccountInfo;
import com.example.nzkjcdz.ui.money.bean.AmountMoneyInfo;
import com.example.nzkjcdz.ui.money.bean.WxPayInfo;
import com.example.nzkjcdz.ui.money.event.FinishActivityEvent;
import com.example.nzkjcdz.ui.money.event.PayMoneyEvent;
import com.example.nzkjcdz.ui.money.pay.ali.PayResult;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.EditFilterUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements BGAOnItemChildClickListener so that AmountMoneyAdapter can forward taps on amount
 * tiles to onItemChildClick.
 */
public class PayActivity extends BaseActivity implements BGAOnItemChildClickListener {

    @BindView(R.id.gridView)
    GridView gridView;
    private AmountMoneyAdapter adapter;
    /**
     * Holds the preset amounts as yuan strings, and the adapter is given this same list, so flag
     * changes show after notifyDataSetChanged. onItemChildClick and the text watcher keep at most
     * one entry checked.
     */
    private ArrayList<AmountMoneyInfo> moneyList = new ArrayList<>();

    @BindView(R.id.ll_root)
    LinearLayout ll_root;

    @BindView(R.id.et_pay_money)
    EditText et_pay_money;

    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;

    @BindView(R.id.tv_pay_money)
    TextView tv_pay_money;

    @BindView(R.id.btn_pay)
    Button btn_pay;

    @BindView(R.id.ll_pay_zfb)
    LinearLayout mLlPayZfb;
    @BindView(R.id.ll_pay_weixin)
    LinearLayout mLlpayWeixin;
    @BindView(R.id.rb_pay_we_chat)
    RadioButton mRbPayWeChat;
    @BindView(R.id.rb_pay_zfb)
    RadioButton mRbPayZfb;

    /**
     * Starts true, so WeChat is the default method until onClick switches it, and payMoney reads
     * it to pick the order request.
     */
    private boolean isPayForWX = true;
    /**
     * The what-code on Alipay result messages; mHandler acts only on this value.
     */
    private final int SDK_PAY_FLAG = 1;
    private String orderInfo;
    private String outTradeNo;//订单号

    @Override
    protected View getTitleBar() {
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        titleBar.setTitle("充值");
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setBackOnClick(this);
        api = WXAPIFactory.createWXAPI(this, Constants.WXAPPID);
        api.registerApp(Constants.WXAPPID);
        setPricePoint();
        addMoney();
        adapter = new AmountMoneyAdapter(this);
        gridView.setAdapter(adapter);
        adapter.setData(moneyList);
        adapter.setOnItemChildClickListener(this);

        ll_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideSoftKeyBoard(et_pay_money, PayActivity.this);
                // Returning false leaves the touch unconsumed, so hiding the keyboard does not
                // block other touch handling under the root layout.
                return false;
            }
        });

        getAccount();
    }

    /**
     * Fetches the balance from queryAccountTwo with the current token. On failReason 0, accblance
     * is treated as cents and divided by 100, then formatted with "######0.0#" (one to two
     * decimals): "12345" becomes 123.45 and shows "123.45", and "1000" becomes 10.0 and shows
     * "10.0". The raw cents string is stored in the person info. A 40102 answer clears the user
     * status and shows a dialog, and any parse error is only printed.
     */
    private void getAccount() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());

        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("queryAccountTwo").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {
                Utils.out("账号列表失败", "");
                LoadUtils.dissmissWaitProgress();
            }

            @Override
            public void onPostResponse(String response) {
                try {
                    Utils.out("账号列表成功", response);
                    if (response != null) {
                        Gson gson = new Gson();
                        AccountInfo accountInfo = gson.fromJson(response, AccountInfo.class);
                        if (accountInfo.failReason == 0) {
                            DecimalFormat df = new DecimalFormat("######0.0#");

                            String account = accountInfo.accblance;
                            double accountDouble = Double.parseDouble(account) / 100;
                            tv_pay_money.setText(df.format(accountDouble) + "");

                            App.getInstance().getPersonInfo().accountBalance = account;
                        } else if (accountInfo.failReason == 40102) {
                            LoadUtils.dissmissWaitProgress();
                            UserUtils.clearUserStatus();
                            DialogUtils.show20Dialog(PayActivity.this);
                        } else {
                            LoadUtils.dissmissWaitProgress();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).star(socket);
    }

    /**
     * Appends six unchecked entries each time it is called, so calling it more than once would
     * duplicate the tiles. initData calls it once.
     */
    private void addMoney() {
        String[] money = {"10", "20", "50", "100", "200", "500"};
        for (int i = 0; i < money.length; i++) {
            AmountMoneyInfo info = new AmountMoneyInfo();
            info.isChecked = false;
            info.money = money[i];
            moneyList.add(info);
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        try {
            Utils.hideSoftKeyBoard(et_pay_money, this);
            et_pay_money.setText("");
            AmountMoneyInfo info = moneyList.get(position);
            for (AmountMoneyInfo moneyInfo : moneyList) {
                if (moneyInfo == info) {
                    if (moneyInfo.isChecked) {
                        moneyInfo.isChecked = false;
                    } else {
                        moneyInfo.isChecked = true;
                    }
                } else {
                    moneyInfo.isChecked = false;
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records whether the text already holds a decimal point, so the input filter is swapped only
     * when that changes.
     */
    private boolean isDian = false;

    /**
     * The first filter allows digits and '.', and the watcher swaps to a digits-only filter once a
     * point is present, so a second point cannot be typed. Deleting the point restores the first
     * filter.
     */
    private void setPricePoint() {
        EditFilterUtils.onFilterAddSubtract(et_pay_money, new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'});
        et_pay_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {//包含小数点
                    if (!isDian) {
                        isDian = true;
                        EditFilterUtils.onFilterAddSubtract(et_pay_money, new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'});
                    }
                } else {
                    if (isDian) {
                        isDian = false;
                        EditFilterUtils.onFilterAddSubtract(et_pay_money, new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'});
                    }
                }

                //小数点后两位
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    // Keeps two decimals: for "3.456" the point is at index 1 and 5-1-1=3 digits
                    // follow, which is more than 2, so the first 1+3 chars "3.45" are kept.
                    // setText runs the watcher again on the shorter text, and the cursor moves to
                    // the end.
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    et_pay_money.setText(s);
                    et_pay_money.setSelection(s.length());
                }
                //首位小数点0补位
                if (s.toString().trim().substring(0).equals(".")) {
                    // A lone "." becomes "0.", with the cursor placed after the point at position
                    // 2.
                    s = "0" + s;
                    et_pay_money.setText(s);
                    et_pay_money.setSelection(2);
                }
                //禁止取消小数点不能输入0
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    // A leading zero followed by a non-point, such as "05", is cut back to "0".
                    // The early return skips the tile clearing, because the setText call re-enters
                    // the watcher, which does it.
                    et_pay_money.setText(s.subSequence(0, 1));
                    et_pay_money.setSelection(1);
                    return;
                } else {
                    // Any other edit of the typed amount unchecks every preset tile, so the grid
                    // does not show a tile as chosen while a custom amount is typed.
                    for (AmountMoneyInfo info : moneyList) {
                        info.isChecked = false;
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * Amount of the current attempt in yuan; it is reused in the PayMoneyEvent posted on success.
     */
    private String payMoney;

    /**
     * Without a token it opens login and releases the button. The amount starts as the trimmed
     * typed text, but a checked tile overrides it, so with "100" checked the typed text is
     * ignored. An empty amount or one below 0.01 (for example "0." parses to 0.0) stops with a
     * toast and a released button.
     */
    private void payMoney() {
        if (TextUtils.isEmpty(App.getInstance().getToken())) {
            showShortToast("您当前未登录，请先登录");
            btn_pay.setClickable(true);
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        payMoney = et_pay_money.getText().toString().trim();
        for (AmountMoneyInfo info : moneyList) {
            if (info.isChecked) {
                payMoney = info.money;
            }
        }

        if (TextUtils.isEmpty(payMoney)) {
            showShortToast("金额不能为空！");
            btn_pay.setClickable(true);
        } else if (Double.parseDouble(payMoney) < 0.01) {
            showShortToast("最小金额不能低于0.01元！");
            btn_pay.setClickable(true);
        } else {
            if (isPayForWX) {
                startWeChatPay(payMoney);
            } else {
                getAliPayOrder(payMoney);
            }
        }
    }

    //获取支付宝订单
    private String orderNo;

    /**
     * Asks aliPayTwo for a signed order. On success it saves orderNo for a later failure report
     * and starts the SDK. The finally block releases btn_pay even on success, because the SDK then
     * runs on its own thread.
     */
    private void getAliPayOrder(String money) {
        double doubleMoney = Double.parseDouble(money);//两位

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        // The price is sent in whole cents. For example, 12.5 yuan is sent as 1250.
        jsonObject.addProperty("price", Math.round(doubleMoney * 100));
        // The wait dialog opened here is dismissed in both the failure and response callbacks.
        LoadUtils.showWaitProgress(this, "");
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("aliPayTwo").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {
                try {
                    LoadUtils.dissmissWaitProgress();
                    Utils.out("获取支付宝订单失败", "");
                    btn_pay.setClickable(true);
                    showShortToast("连接失败,请稍后再试!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostResponse(String response) {
                Utils.out("获取支付宝订单成功", response);
                try {
                    LoadUtils.dissmissWaitProgress();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("failReason") == 0) {
                        String signOrderStr = jsonObject.getString("signOrderStr");
                        orderNo = jsonObject.getString("orderNo");
                        startAliPay(signOrderStr);
                    } else if (jsonObject.getInt("failReason") == 40102) {
                        UserUtils.clearUserStatus();
                        DialogUtils.show20Dialog(PayActivity.this);
                    } else if (jsonObject.getInt("failReason") == 50204) {
                        showShortToast("商家未配置支付信息!");
                    } else if (jsonObject.getInt("failReason") == 50241) {
                        showShortToast("商家未启用支付宝支付!");

                    } else {
                        showShortToast("请求支付失败,请稍后再试!");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    btn_pay.setClickable(true);
                }
            }
        }).star(socket);
    }

    /**
     * PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a new thread instead
     * of the UI thread.
     */
    private void startAliPay(final String signOrderStr) {
        Utils.out("支付宝支付payInfo", signOrderStr);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(signOrderStr, true);

                // The result string goes to mHandler so that it is handled on the main thread,
                // where toasts and finishActivity can run.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    btn_pay.setClickable(true);
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    System.out.println("=======resultInfo===" + resultInfo + "=====resultStatus====" + resultStatus);

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showShortToast("支付成功");
                        // Carries payMoney, the amount picked in payMoney(), to subscribers before
                        // the screen closes.
                        EventBus.getDefault().post(new PayMoneyEvent(true, payMoney));
                        finishActivity();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showShortToast("支付结果确认中");
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        showShortToast("支付失败");
                        // queryRechargeAudit reads this reason text when it builds its request.
                        auditopinion = "支付宝支付失败";
                        // Resetting auditRetries allows the single retry in queryRechargeAudit for
                        // this report.
                        auditRetries = 0;
                        queryRechargeAudit();

                    }
                    break;
                }
            }
        }
    };


    /**
     * Created and registered in initData, then used to check for the WeChat app and to send the
     * PayReq.
     */
    private IWXAPI api;

    //获取微信订单
    private void startWeChatPay(String money) {
        // Without the WeChat app installed, it releases the button at once and sends no order
        // request.
        if (!isWXAppInstalledAndSupported()) {
            btn_pay.setClickable(true);
            showShortToast("请先安装微信客户端");
        } else {
            double doubleMoney = Double.parseDouble(money);//两位
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("token", App.getInstance().getToken());
            // totalFee is in whole cents, the same as the Alipay price. For example, 0.01 yuan
            // becomes 1.
            jsonObject.addProperty("totalFee", Math.round(doubleMoney * 100));

            LoadUtils.showWaitProgress(this, "");
            HttpSocket socket = new HttpSocket();
            socket.setInterfaceName("unifiedOrderTwo").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
                @Override
                public void onPostFailure() {
                    try {
                        LoadUtils.dissmissWaitProgress();
                        Utils.out("获取微信订单失败", "");
                        btn_pay.setClickable(true);
                        showShortToast("连接失败,请稍后再试!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPostResponse(String response) {
                    Utils.out("获取微信订单成功", response);
                    try {
                        LoadUtils.dissmissWaitProgress();
                        Gson gson = new Gson();
                        WxPayInfo info = gson.fromJson(response, WxPayInfo.class);
                        if (info.failReason == 0) {
                            orderNo = info.orderNo;
                            // The PayReq is filled from the server's signed fields plus the fixed
                            // package value "Sign=WXPay". No result is read here, and in this
                            // class the WeChat outcome is handled only in onFinishActivityEvent.
                            PayReq req = new PayReq();
                            req.appId = Constants.WXAPPID;
                            req.partnerId = info.partnerId;
                            req.prepayId = info.prepayId;
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = info.nonceStr;
                            req.timeStamp = info.timestamp;
                            req.sign = info.sign;
                            showShortToast("正在支付，请稍后...");
                            api.sendReq(req);
                        } else if (info.failReason == 40102) {
                            UserUtils.clearUserStatus();
                            DialogUtils.show20Dialog(PayActivity.this);
                        } else if (info.failReason == 50204) {
                            showShortToast("商家未设置支付信息!");
                        } else if (info.failReason == 50241) {
                            showShortToast("商家未启用微信支付!");

                        } else {
                            showShortToast("请求支付失败,请稍后再试!");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        btn_pay.setClickable(true);
                    }
                }
            }).star(socket);
        }
    }


    //判断是否支持微信
    private boolean isWXAppInstalledAndSupported() {
        // Checks only that the WeChat app is installed; startWeChatPay uses this as its gate.
        return api.isWXAppInstalled();
    }

    @Override
    @OnClick({R.id.ll_pay_zfb, R.id.rb_pay_zfb, R.id.ll_pay_weixin, R.id.rb_pay_we_chat, R.id.btn_pay})
    public void onClick(View v) {
        switch (v.getId()) {
            //微信
            case R.id.ll_pay_weixin:
            case R.id.rb_pay_we_chat:
                // Both the row and its radio button select a method, and the two radios are kept
                // mutually exclusive by hand. payMoney reads isPayForWX later.
                mRbPayWeChat.setChecked(true);
                mRbPayZfb.setChecked(false);
                isPayForWX = true;
                break;
            //支付宝
            case R.id.ll_pay_zfb:
            case R.id.rb_pay_zfb:
                mRbPayZfb.setChecked(true);
                mRbPayWeChat.setChecked(false);
                isPayForWX = false;
                break;
            case R.id.btn_pay:
                //避免快速点击
                btn_pay.setClickable(false);
                payMoney();
                break;
            case R.id.iv_back:
                finish();
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so EventBus keeps no reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reason text sent with a failure report, set by whichever path detected the failure.
     */
    private String auditopinion;
    /**
     * Either 0 or 1. Each failure path resets it to 0 before reporting, which allows one retry per
     * report.
     */
    private int auditRetries = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishActivityEvent(FinishActivityEvent event) {
        if (event.isFinish()) {
            int code = event.getCode();
            if (code == 0) {//成功
                // Posts the same success event as the Alipay path, so subscribers need not know
                // which method paid.
                EventBus.getDefault().post(new PayMoneyEvent(true, payMoney));
                finish();
            } else if (code == -1) {//失败
                showShortToast("支付失败!");
                auditopinion = "微信支付失败";
                // Resetting auditRetries allows one retry of the failure report.
                auditRetries = 0;
                queryRechargeAudit();
            } else if (code == -2) {//取消
                showShortToast("取消支付!");
                auditopinion = "微信支付取消";
                auditRetries = 0;
                queryRechargeAudit();
            }
        }
    }

    /**
     * Reports the failure to queryRechargeAudit with the orderNo saved by the last successful
     * order request, a fixed code of 1, and the reason in auditopinion. It shows a wait dialog
     * that both callbacks dismiss.
     */
    private void queryRechargeAudit() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("orderNo", orderNo);
        jsonObject.addProperty("code", 1);
        jsonObject.addProperty("auditopinion", auditopinion);
        LoadUtils.showWaitProgress(this, "");
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("queryRechargeAudit").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {
                // A connection failure is only logged and is not retried; only the 50006 answer
                // below triggers a resend.
                LoadUtils.dissmissWaitProgress();
                Utils.out("通知后台支付失败gg", "");
            }

            @Override
            public void onPostResponse(String response) {
                Utils.out("通知后台支付失败成功", response);
                LoadUtils.dissmissWaitProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // retry once when the server answers 50006
                    if (jsonObject.getInt("failReason") == 50006) {
                        // Trace: the first 50006 answer sets auditRetries to 1 and resends, and a
                        // second 50006 then finds 1 and stops. Setting the counter before the call
                        // keeps the resend from looping, and any other failReason is ignored.
                        if (auditRetries == 0) {
                            auditRetries = 1;
                            queryRechargeAudit();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).star(socket);
    }


}
