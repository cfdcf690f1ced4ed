/*
 * Exercises the wallet screen and the recharge screen, with a token from server.logInForTest and a
 * PersonInfo installed on App in setUp. Covers balances, coloured statement rows and their paging,
 * recharge hidden for league members, filtering and checks on the amount field, Alipay paid and
 * unpaid runs through PayTask.setPaidForTest, the amount sent in cents read back from the app's
 * request log, and WeChat results delivered to WXPayEntryActivity. tearDown resets the static
 * PayTask flag and closes the standIn socket when one test has opened it.
 */
package com.example.nzkjcdz.ui.money;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.home.bean.PersonInfo;
import com.example.nzkjcdz.ui.money.activity.MoneyActivity;
import com.example.nzkjcdz.ui.money.activity.PayActivity;
import com.example.nzkjcdz.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;

import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.type;
import static com.example.nzkjcdz.Jobs.waitFor;
import static com.example.nzkjcdz.Jobs.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet and its recharge, run from their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    private static final String MEMBER = "13800000001";

    private PlatformServer server;
    /**
     * Shared with App. A test sets izLeaguer on it before opening a screen, and the screen reads
     * the changed object.
     */
    private PersonInfo personInfo = new PersonInfo();
    /**
     * Set only by walletWithoutAccountsStopsLoading and null in every other test, hence the null
     * check in tearDown.
     */
    private ServerSocket standIn;

    @Before
    public void setUp() {
        server = Jobs.server();
        App.getInstance().setToken(server.logInForTest(MEMBER));
        App.getInstance().setPersonInfo(personInfo);
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
        // The flag is static, so a test that sets it to paid would otherwise change the tests
        // after it.
        PayTask.setPaidForTest(false);
        server.stop();
        if (standIn != null) {
            try {
                standIn.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Waits for both the row count and a bound holder at position 0, because row() below reads
     * holders without forcing a layout.
     */
    private static RecyclerView statement(Activity wallet, int rows) {
        RecyclerView list = (RecyclerView) wallet.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void walletShowsBalancesAndPagesTheStatement() {
        Activity wallet = Jobs.open(MoneyActivity.class);
        RecyclerView list = statement(wallet, 5);
        assertEquals("113.45", text(wallet, R.id.tv_money));
        assertEquals("10.0", text(wallet, R.id.tv_reward));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.bt_pay_money).getVisibility());
        // Income rows show a plus sign in green and spending rows a minus sign in red. The balance
        // after row 1 is 74.45.
        assertEquals("+49.0", text(row(list, 0), R.id.tv_item_money));
        assertEquals(Color.parseColor("#60B52F"), ((TextView) row(list, 0).findViewById(R.id.tv_item_money)).getCurrentTextColor());
        assertEquals("-15.0", text(row(list, 1), R.id.tv_item_money));
        assertEquals(Color.parseColor("#ff3d3d"), ((TextView) row(list, 1).findViewById(R.id.tv_item_money)).getCurrentTextColor());
        assertEquals("74.45", text(row(list, 1), R.id.tv_item_balance));

        // Pulling with true loads more and takes the list from 5 to 7 rows. Row 6 is only bound
        // after scrolling to it.
        Jobs.pull(wallet.findViewById(R.id.refreshLayout), true);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        list.scrollToPosition(6);
        waitFor(() -> list.findViewHolderForAdapterPosition(6) != null);
        assertEquals("【充值】微信", text(row(list, 6), R.id.tv_item_type));

        // Pulling with false refreshes, which brings the list back to the five-row first page.
        Jobs.pull(wallet.findViewById(R.id.refreshLayout), false);
        statement(wallet, 5);
    }

    @Test
    public void walletWithoutAccountsStopsLoading() throws Exception {
        server.stop();
        // Jobs.replying answers every transaction code with failReason 0 and no other data. The
        // wallet must still dismiss its loading dialog.
        standIn = Jobs.replying(tranCode -> "{\"failReason\":0}");
        Jobs.open(MoneyActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leagueMemberSeesNoRecharge() {
        personInfo.izLeaguer = true;
        Activity wallet = Jobs.open(MoneyActivity.class);
        statement(wallet, 5);
        // With izLeaguer set, the recharge button is GONE while the statement still loads.
        assertEquals(View.GONE, wallet.findViewById(R.id.bt_pay_money).getVisibility());
    }

    private PayActivity openRecharge() {
        PayActivity pay = Jobs.open(PayActivity.class);
        // The recharge screen is ready once it shows the balance 123.45.
        waitFor(() -> "123.45".equals(text(pay, R.id.tv_pay_money)));
        return pay;
    }

    @Test
    public void rechargeChecksTheAmount() {
        PayActivity pay = openRecharge();
        click(pay, R.id.btn_pay);
        assertEquals("金额不能为空！", ShadowToast.getTextOfLatestToast());
        // The amount field keeps at most two decimals, so "0.001" becomes "0.00" and "12.345"
        // becomes "12.34". "0.00" then fails the 0.01 minimum.
        type(pay, R.id.et_pay_money, "0.001");
        assertEquals("0.00", text(pay, R.id.et_pay_money));
        click(pay, R.id.btn_pay);
        assertEquals("最小金额不能低于0.01元！", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.et_pay_money, "12.345");
        assertEquals("12.34", text(pay, R.id.et_pay_money));
        // A leading zero before a digit leaves only "0", and a lone "." becomes "0.".
        type(pay, R.id.et_pay_money, "05");
        assertEquals("0", text(pay, R.id.et_pay_money));
        type(pay, R.id.et_pay_money, ".");
        assertEquals("0.", text(pay, R.id.et_pay_money));
    }

    @Test
    public void weChatRechargeNeedsTheWeChatApp() {
        PayActivity pay = openRecharge();
        type(pay, R.id.et_pay_money, "10");
        // No method is picked here, and paying gives the WeChat-client toast, so WeChat is the
        // method selected when the screen opens.
        click(pay, R.id.btn_pay);
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    private void payPresetWithAlipay(PayActivity pay) {
        click(pay, R.id.ll_pay_zfb);
        GridView presets = (GridView) pay.findViewById(R.id.gridView);
        // The third preset amount, at grid position 2.
        presets.getChildAt(2).findViewById(R.id.tv_money).performClick();
        click(pay, R.id.btn_pay);
    }

    /** The field of the latest request the app sent with it, as the app logs its requests. */
    private static String sent(String field) {
        // Walks every log line under the app's request tag and parses each one as a JSON object.
        // found is overwritten on each match, so the last request holding the field wins, and the
        // result is null when none holds it.
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("解码的json")) {
            JsonObject request = new JsonParser().parse(item.msg).getAsJsonObject();
            if (request.has(field)) found = request.get(field).getAsString();
        }
        return found;
    }

    @Test
    public void rechargeAmountIsSentInWholeCents() {
        PayActivity pay = openRecharge();
        click(pay, R.id.ll_pay_zfb);
        type(pay, R.id.et_pay_money, "19.99");
        click(pay, R.id.btn_pay);
        // The paid flag is false here, so Alipay reports failure, but the request has been logged
        // by then. 19.99 goes out as "1999".
        waitForToast("支付失败");
        assertEquals("1999", sent("price"));
    }

    @Test
    public void unpaidAlipayRechargeIsReported() {
        PayActivity pay = openRecharge();
        payPresetWithAlipay(pay);
        waitForToast("支付失败");
        // An unpaid Alipay recharge is recorded on the server as the member's latest recharge
        // audit.
        waitFor(() -> "支付宝支付失败".equals(server.lastRechargeAudit(MEMBER)));
    }

    @Test
    public void paidAlipayRechargeClosesAndReloadsTheWallet() {
        Activity wallet = Jobs.open(MoneyActivity.class);
        RecyclerView list = statement(wallet, 5);
        // The wallet is first paged out to 7 rows, so a drop back to 5 after payment shows it was
        // reloaded.
        Jobs.pull(wallet.findViewById(R.id.refreshLayout), true);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        click(wallet, R.id.bt_pay_money);
        Intent open = shadowOf(wallet).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), open.getComponent().getClassName());

        PayTask.setPaidForTest(true);
        // PayActivity is opened with the intent the wallet button produced.
        PayActivity pay = Jobs.open(PayActivity.class, open);
        waitFor(() -> "123.45".equals(text(pay, R.id.tv_pay_money)));
        payPresetWithAlipay(pay);
        // A paid recharge shows the success toast and finishes the recharge screen, and the wallet
        // refreshes to its first page.
        waitForToast("支付成功");
        assertTrue(pay.isFinishing());
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("+49.0", text(row(list, 0), R.id.tv_item_money));
    }

    @Test
    public void rechargeAsksToLogIn() {
        PayActivity pay = openRecharge();
        // The token is cleared after the screen has loaded, so the login check is the one made
        // when pay is tapped.
        App.getInstance().setToken(null);
        type(pay, R.id.et_pay_money, "10");
        click(pay, R.id.btn_pay);
        assertEquals("您当前未登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    /** The intent the WeChat app opens WXPayEntryActivity with, carrying a pay result. */
    private static Intent weChatPayResult(int errCode) {
        // The response fields go into the bundle through toBundle, and the message extras that
        // WXPayEntryActivity is opened with are added beside them.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", 1);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        extras.putByteArray("_mmessage_checksum", a.a(content, 1, "com.tencent.mm"));
        extras.putInt("_wxapi_command_type", resp.getType());
        return new Intent(App.getInstance(), WXPayEntryActivity.class).putExtras(extras);
    }

    @Test
    public void weChatResultReachesTheRecharge() {
        PayActivity pay = openRecharge();
        // errCode -2 shows the cancel toast and finishes the entry screen, and the loading dialog
        // is no longer showing. errCode 0 then finishes the recharge screen.
        Activity cancelled = Jobs.open(WXPayEntryActivity.class, weChatPayResult(-2));
        waitForToast("取消支付!");
        assertTrue(cancelled.isFinishing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Jobs.open(WXPayEntryActivity.class, weChatPayResult(0));
        waitFor(pay::isFinishing);
    }
}
