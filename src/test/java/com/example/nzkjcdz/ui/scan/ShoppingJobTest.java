/*
 * Tests vending-machine purchases under Robolectric, with a logged-in member and a fresh
 * PlatformServer for each test. chooseTwoWaters opens machine V001's shop and taps the first
 * product's plus twice, giving two items at ￥4.0; settlement then runs while dispensed() lets app
 * time pass until the bill shows. The checks compare the bill with the server's balance and
 * points, and cover a short balance and a non-personal member. Helpers come from ChargingJobsTest.
 */
package com.example.nzkjcdz.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.home.bean.PersonInfo;
import com.example.nzkjcdz.ui.money.activity.PayActivity;
import com.example.nzkjcdz.ui.shopping.activity.ShoppingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.clickDialog;
import static com.example.nzkjcdz.Jobs.waitFor;
import static com.example.nzkjcdz.Jobs.waitForToast;
import static com.example.nzkjcdz.ui.scan.ChargingJobsTest.started;
import static com.example.nzkjcdz.ui.scan.ChargingJobsTest.text;
import static org.junit.Assert.assertEquals;

/** Buying from a vending machine with the wallet, with points, and with too small a balance. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobTest {
    private static final String MEMBER = "13800000001";
    private PlatformServer server;
    /**
     * Kept as a field so a test can change memberType on the object handed to the app in setUp.
     */
    private PersonInfo info = new PersonInfo();

    @Before
    public void setUp() {
        server = Jobs.server();
        Jobs.logIn(server, MEMBER);
        App.getInstance().setPersonInfo(info);
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
        server.stop();
    }

    /** The shop of machine V001 with two bottles of water chosen. */
    private Activity chooseTwoWaters() {
        Intent intent = new Intent(App.getInstance(), ShoppingActivity.class).putExtra("deviceNo", "V001");
        Activity shop = Jobs.open(ShoppingActivity.class, intent);
        RecyclerView list = shop.findViewById(R.id.recyclerView);
        // Three products must be listed and the first row laid out before its plus can be tapped.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_plus).performClick();
        Jobs.waitFor(() -> true);
        sleep(1100);  // the list's double-tap guard, in real time
        // The second tap makes two of the first product; ￥4.0 for two means 2.0 each.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_plus).performClick();
        Jobs.waitFor(() -> true);
        // Searching from the settlement bar instead of the whole screen keeps the lookup to the
        // bar's own count.
        android.view.View bar = (android.view.View) shop.findViewById(R.id.bt_settlement).getParent();
        assertEquals("共选择2件商品", ((android.widget.TextView) bar.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("￥4.0", text(shop, R.id.tv_sum));
        return shop;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits while the machine dispenses (the shop asks every 3 s) until the bill shows. */
    private static void dispensed(Activity shop) {
        // ChargingJobsTest.until moves the app's clock a second per check, so the shop's 3 s
        // queries go out while the test waits.
        ChargingJobsTest.until(() -> shop.findViewById(R.id.tv_total) != null);
    }

    @Test
    public void buyWithTheWallet() {
        Activity shop = chooseTwoWaters();
        click(shop, R.id.bt_settlement);
        dispensed(shop);
        waitFor(() -> text(shop, R.id.tv_total).equals("￥4.0"));
        // ￥4.0 is taken in hundredths: 12345 − 400 = 11945.
        assertEquals(String.valueOf(12345 - 400), server.balanceOf(MEMBER));
        android.widget.ExpandableListView bills = (android.widget.ExpandableListView) Jobs.open(com.example.nzkjcdz.ui.record.activity.OrderActivity.class)
                .findViewById(R.id.expandablelist);
        waitFor(() -> bills.getExpandableListAdapter() != null && bills.getChildCount() > 1);
        assertEquals("购物", ((android.widget.TextView) bills.getChildAt(1).findViewById(R.id.tv_type)).getText().toString());
        assertEquals("-4.0", ((android.widget.TextView) bills.getChildAt(1).findViewById(R.id.tv_cast)).getText().toString());
    }

    @Test
    public void pointsPayPartOfThePurchase() {
        Activity shop = chooseTwoWaters();
        ((CheckBox) shop.findViewById(R.id.cb_integral)).setChecked(true);
        click(shop, R.id.bt_settlement);
        dispensed(shop);
        // With points on, the points are spent down to 0 and the wallet pays only 100, the 400
        // total less the 300 covered by the 300 points shown.
        waitFor(() -> text(shop, R.id.tv_integral).equals("300积分"));
        assertEquals(String.valueOf(12345 - 100), server.balanceOf(MEMBER));
        assertEquals(0, server.integralOf(MEMBER));
    }

    @Test
    public void shortBalanceOffersRechargeAndOnlyMembersMayBuy() {
        // 300 is under the 400 that two waters cost, so settlement stops at the recharge dialog
        // and the balance stays as it was.
        server.setBalance(MEMBER, "300");
        Activity shop = chooseTwoWaters();
        click(shop, R.id.bt_settlement);
        waitFor(() -> ChargingJobsTest.dialogSays("您当前账户余额不足,请先充值!"));
        clickDialog(R.id.ok_btn);
        assertEquals(PayActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("300", server.balanceOf(MEMBER));

        // On the same shop screen, member type 1 is refused with a toast.
        info.memberType = 1;
        click(shop, R.id.bt_settlement);
        waitForToast("非个人账号无法购买商品");
    }
}
