/*
 * Covers OrderActivity's list of bills by month against a PlatformServer: loading older months and
 * refreshing, and the empty prompt. It also covers the charging and shopping bill fragments, the
 * monthly bill and its charts, an unknown bill, a month without charging days, and a stopped
 * server. openOrders logs in by handing App a token from server.logInForTest, opens the activity
 * and waits for the first month. Because it returns the list, it places the activity in the
 * one-element array the caller passes in. Detail screens are fragments added over the list, found
 * by tag through page(), which waits until each has a view.
 */
package com.example.nzkjcdz.ui.record;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.record.activity.OrderActivity;
import com.example.nzkjcdz.ui.record.fragment.MonthlyBillFragment;
import com.example.nzkjcdz.ui.record.fragment.OrderDetailFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lecho.lib.hellocharts.view.PieChartView;
import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.waitFor;
import static com.example.nzkjcdz.Jobs.waitForToast;
import static com.example.nzkjcdz.Jobs.text;
import static org.junit.Assert.assertEquals;

/** My orders: months of bills, their details and the monthly bill, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private static final String MEMBER = "13800000001";

    private PlatformServer server;

    @Before
    public void setUp() {
        server = Jobs.server();
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
        server.stop();
    }

    /** The page on top, added over my orders. */
    private static View page(AppCompatActivity order, String tag) {
        // Waits for both the tagged fragment and its view, since the transaction commits and the
        // view is created after the tap that asked for them.
        waitFor(() -> order.getSupportFragmentManager().findFragmentByTag(tag) != null
                && order.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return order.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Opens my orders; this month has no bills, so the latest month with bills follows at once. */
    private ExpandableListView openOrders(AppCompatActivity[] opened) {
        // Sets the token directly instead of going through LoginActivity.
        App.getInstance().setToken(server.logInForTest(MEMBER));
        opened[0] = Jobs.open(OrderActivity.class);
        ExpandableListView list = (ExpandableListView) opened[0].findViewById(R.id.expandablelist);
        // One group: the latest month that has bills.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        return list;
    }

    /** Taps the row of the first month's bill at this index. */
    private static void tapBill(ExpandableListView list, int child) {
        // Flat row 0 is the group header, so child n needs at least n + 2 laid-out rows before its
        // view exists.
        Jobs.waitFor(() -> list.getChildCount() > child + 1);
        // Turns the group-0 child index into a flat position and then into a child-view index by
        // subtracting the first visible position. For example, child 1 is flat position 2, and
        // view 2 when the list is at the top.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    @Test
    public void ordersByMonthLoadOlderMonths() {
        AppCompatActivity[] order = new AppCompatActivity[1];
        ExpandableListView list = openOrders(order);
        // The first month holds three bills, and the empty prompt stays hidden.
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(View.GONE, order[0].findViewById(R.id.tv_prompt).getVisibility());
        waitFor(() -> list.getChildCount() > 3);
        // Child view 0 is the month header and child view 1 the first bill, shown as a negative
        // amount.
        assertEquals("2017-09", ((TextView) list.getChildAt(0).findViewById(R.id.tv_month)).getText().toString());
        assertEquals("-15.0", ((TextView) list.getChildAt(1).findViewById(R.id.tv_cast)).getText().toString());

        // Pulling up loads the next older month as a second group, already expanded, with one
        // bill.
        Jobs.pull(order[0].findViewById(R.id.refreshLayout), true);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        assertEquals(true, list.isGroupExpanded(1));

        // Pulling down refreshes back to the latest month only: one header plus three bills gives
        // four flat rows.
        Jobs.pull(order[0].findViewById(R.id.refreshLayout), false);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        waitFor(() -> list.getCount() == 4);
    }

    @Test
    public void noOrdersShowsThePrompt() {
        // This account has no bills, so the prompt becomes visible.
        App.getInstance().setToken(server.logInForTest("13800000002"));
        AppCompatActivity order = Jobs.open(OrderActivity.class);
        waitFor(() -> order.findViewById(R.id.tv_prompt).getVisibility() == View.VISIBLE);
    }

    @Test
    public void chargingOrderDetail() {
        AppCompatActivity[] order = new AppCompatActivity[1];
        // Bill 0 of the first month opens OrderDetailFragment.
        tapBill(openOrders(order), 0);
        View detail = page(order[0], "OrderDetailFragment");
        waitFor(() -> "B201709150001".equals(text(detail, R.id.tv_code)));
        assertEquals("枪号-A", text(detail, R.id.tv_gunno));
        assertEquals("15.0", text(detail, R.id.tv_cdfinish_money));
        assertEquals("10.0元", text(detail, R.id.tv_electricPrice));
        assertEquals("1.0元", text(detail, R.id.tv_parkingPrice));
    }

    @Test
    public void unknownBillGivesItsToast() {
        AppCompatActivity[] order = new AppCompatActivity[1];
        openOrders(order);
        // The fragment gets a bill number the server does not know and replaces the content of
        // R.id.set, which reaches its not-found toast directly.
        OrderDetailFragment detail = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putString("billNo", "B000000000000");
        detail.setArguments(args);
        order[0].getSupportFragmentManager().beginTransaction().replace(R.id.set, detail).commit();
        waitForToast("找不到相关数据!");
    }

    @Test
    public void shoppingOrderDetail() {
        AppCompatActivity[] order = new AppCompatActivity[1];
        // Bill 1 opens ShoppingBillFragment instead.
        tapBill(openOrders(order), 1);
        View bill = page(order[0], "ShoppingBillFragment");
        waitFor(() -> "G201709120001".equals(text(bill, R.id.tv_order_number)));
        assertEquals("￥7.0", text(bill, R.id.tv_total));
        assertEquals("100积分", text(bill, R.id.tv_integral));
        assertEquals("￥6.0", text(bill, R.id.tv_actualBalance));
        assertEquals(2, ((ListView) bill.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void monthlyBill() {
        AppCompatActivity[] order = new AppCompatActivity[1];
        ExpandableListView list = openOrders(order);
        waitFor(() -> list.getChildCount() > 0);
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms apart at (20, 10) tap the month header at the top of
        // the list, which opens the monthly bill.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 10, 0));
        View bill = page(order[0], "MonthlyBillFragment");
        // The 38.0 total equals 26.0 + 3.0 + 9.0, the three parts checked next.
        waitFor(() -> "38.0".equals(text(bill, R.id.tv_total_consumption)));
        assertEquals("2017年09月", text(bill, R.id.tv_month));
        assertEquals("26.0", text(bill, R.id.tv_sumPowerBalance));
        assertEquals("3.0", text(bill, R.id.tv_sumParkingBalance));
        assertEquals("9.0", text(bill, R.id.tv_sumServiceBalance));
        // Both pie charts hold three slices, matching the three parts. The bar chart holds two
        // entries and the detail list two rows.
        assertEquals(3, ((PieChartView) bill.findViewById(R.id.pieChar)).getPieChartData().getValues().size());
        assertEquals(3, ((PieChart) bill.findViewById(R.id.map_pieChart)).getData().getDataSet().getEntryCount());
        assertEquals(2, ((BarChart) bill.findViewById(R.id.columnView)).getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(2, ((ListView) bill.findViewById(R.id.sl_consumption_details)).getAdapter().getCount());
    }

    @Test
    public void monthlyBillOfAMonthWithoutChargingDays() {
        AppCompatActivity[] order = new AppCompatActivity[1];
        openOrders(order);
        MonthlyBillFragment month = new MonthlyBillFragment();
        Bundle args = new Bundle();
        // The month is passed as the fragment's "month" argument. This one has no charging days,
        // so its total is 0.0.
        args.putString("month", "2017-07");
        month.setArguments(args);
        order[0].getSupportFragmentManager().beginTransaction().replace(R.id.set, month).commit();
        waitFor(() -> month.getView() != null && "0.0".equals(text(month.getView(), R.id.tv_total_consumption)));
        View days = month.getView().findViewById(R.id.columnView);
        // Math.max keeps the bitmap at least 100 pixels each way, because Bitmap.createBitmap
        // rejects a zero size from a view not yet measured. Drawing the chart with no entries must
        // not throw.
        days.draw(new Canvas(Bitmap.createBitmap(Math.max(days.getWidth(), 100), Math.max(days.getHeight(), 100), Bitmap.Config.ARGB_8888)));
        assertEquals(0, ((BarChart) days).getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void monthlyBillShowsEmptyWhenTheServerFails() {
        AppCompatActivity[] order = new AppCompatActivity[1];
        ExpandableListView list = openOrders(order);
        waitFor(() -> list.getChildCount() > 0);
        // Stopping the server first makes the monthly bill's request fail.
        server.stop();
        // rl_yue in the month header opens the monthly bill.
        list.getChildAt(0).findViewById(R.id.rl_yue).performClick();
        View bill = page(order[0], "MonthlyBillFragment");
        // A failed load shows the empty view.
        waitFor(() -> bill.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }
}
