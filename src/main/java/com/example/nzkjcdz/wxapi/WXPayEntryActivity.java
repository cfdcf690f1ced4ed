/*
 * Receives the result of a WeChat SDK payment and passes it on: the SDK's IWXAPI parses the
 * launching intent in initData, and any later intent in onNewIntent, and calls back onResp on this
 * activity. A pay response is posted on the default EventBus as a FinishActivityEvent carrying its
 * errCode, and then the activity closes itself.
 */
package com.example.nzkjcdz.wxapi;

import android.content.Intent;
import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.money.event.FinishActivityEvent;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果:微信客户端支付后打开此页,结果交给充值页(0成功,-1失败,-2取消)
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    TitleBarLayout titleBar;
    private IWXAPI api;

    @Override
    protected View getTitleBar() {
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxpay_entry;
    }

    @Override
    protected void initData() {
        titleBar.setTitle("支付结果");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent reads the SDK fields from the intent and calls onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent returns the newest result and not
        // the launching one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored, and the activity then stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The post reaches the subscribers that are registered at this moment, before finish
            // runs.
            EventBus.getDefault().post(new FinishActivityEvent(true, resp.errCode));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
