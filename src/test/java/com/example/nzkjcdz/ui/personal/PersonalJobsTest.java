package com.example.nzkjcdz.ui.personal;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.personal.activity.ReportStatisticsActivity;
import com.example.nzkjcdz.ui.personal.activity.SetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.logIn;
import static com.example.nzkjcdz.Jobs.waitFor;
import static com.example.nzkjcdz.Jobs.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The "我的" page's screens: settings, seller statistics. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {
    private static final String MEMBER = "13800000001";

    private PlatformServer server;

    @Before
    public void setUp() {
        server = Jobs.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsLogOut() {
        logIn(server, MEMBER);
        Activity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(activity, R.id.btn_logout);
        waitForToast("已退出登录");
        assertNull(App.getInstance().getToken());
        assertNull(server.tokenOf(MEMBER));
        assertEquals(true, activity.isFinishing());
        Activity again = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.btn_logout).getVisibility());
    }

    @Test
    public void sellerStatisticsByPeriodAndStation() {
        logIn(server, MEMBER);
        Activity activity = Robolectric.buildActivity(ReportStatisticsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("订单量:3 单", text(row, R.id.tv_order));
        assertEquals("充电　量:1.28 万度", text(row, R.id.tv_electricity));
        assertEquals("营业额:1.54 万元", text(row, R.id.tv_turnover));
        assertEquals("桩　　数:10 个", text(row, R.id.tv_pile));

        click(activity, R.id.tv_cycle);
        PopupWindow popup = Jobs.latestPopup();
        ListView periods = popup.getContentView().findViewById(R.id.listView);
        periods.performItemClick(periods.getChildAt(0), 0, 0);
        waitFor(() -> "订单量:0 单".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_order)));
        assertEquals("今天", text(activity.getWindow().getDecorView(), R.id.tv_cycle));

        click(activity, R.id.tv_cycle);
        periods = Jobs.latestPopup().getContentView().findViewById(R.id.listView);
        periods.performItemClick(periods.getChildAt(4), 4, 4);
        waitFor(() -> "订单量:3 单".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_order)));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> activity.findViewById(R.id.tv_amount) != null);
        RecyclerView stations = ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("ReportStatisticsDetailsFragment").getView().findViewById(R.id.recyclerView);
        assertEquals(2, stations.getAdapter().getItemCount());
        View station = stations.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("南站充电站", text(station, R.id.tv_name));
        assertEquals("充电量:1.25 万度", text(station, R.id.tv_amount));
        assertEquals("充电量:320.5 度", text(stations.findViewHolderForAdapterPosition(1).itemView, R.id.tv_amount));
    }
}
