/*
 * Shows the successful-charge details of one station as a line chart of values per date above a
 * paged list. initData adjusts the title bar, reads the station id from the arguments and wires
 * the adapter and the pull-to-refresh and load-more listeners. getNetworkRequest opens a wait
 * dialog and sends the first request. getDatas posts the station id, page and page size, and its
 * callback parses the reply with Gson. The listeners and the callback share page, isRefresh and
 * list: a refresh clears the list and rebuilds the chart, while a load-more only appends rows.
 */
package com.example.nzkjcdz.ui.site.fragment;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.site.adapter.ChargeTimesAdpter;
import com.example.nzkjcdz.ui.site.bean.ChargeTimesInfo;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.view.LineChartView;

public class ChargeTimesFragment extends BaseFragment {
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.lineChart)
    LineChartView lineChart;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;

    private ChargeTimesAdpter adpter;
    private String stationid;
    private int page=1;
    private int pagesize=20;
    private boolean isRefresh=true;
    private int maxIndex=1;
    private ArrayList<ChargeTimesInfo.SuccchargList> list=new ArrayList<>();
    @BindView(R.id.line_chart)
    LineChart line_chart;

    protected int getLayoutResource() {
        return R.layout.fragment_charge_times;
    }


    @Override
    protected void initData() {
        // From API 20 up, the status bar height is added to the title bar's existing top margin.
        // The cast needs the title bar's parent to be a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            int statusBarHeight = getStatusBarHeight(getActivity());
            LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) titleBar.getLayoutParams();
            lp.setMargins(0,lp.topMargin+statusBarHeight,0,0);
            titleBar.setLayoutParams(lp);
        }
        titleBar.setTitle("充电成功详情");
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setBackOnClick(this);
        // The arguments must be non-null and carry the station id under "id"; it is sent unchanged
        // in every request.
        stationid = getArguments().getString("id");
        adpter=new ChargeTimesAdpter(recyclerView,R.layout.item_charge_times);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        recyclerView.setAdapter(adpter);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page to 1 with isRefresh true makes the response clear the list and
                // redraw the chart instead of appending.
                isRefresh=true;
                page=1;
                getDatas();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefresh=false;
                // The page number is raised before the request and rolled back on failure, so the
                // next attempt asks for the same page again.
                page++;
                getDatas();
            }
        });
    }

    /**
     * 初始化折线图
     */
    private void initChart(ArrayList<String> datelist, ArrayList<String> successList ) {
        // Called only from a successful refresh response, after the chart has been cleared.
        // setData runs before the axes are configured, and the x-axis labels come from datelist by
        // entry index.
        line_chart.setEnabled(false);
        line_chart.getDescription().setEnabled(false);
        line_chart.setTouchEnabled(false);
        line_chart.setDragDecelerationFrictionCoef(0.9f);
        line_chart.setDragEnabled(true);
        line_chart.setScaleEnabled(true);
        line_chart.setDrawGridBackground(false);
        line_chart.setHighlightPerDragEnabled(true);
        line_chart.setPinchZoom(true);
        line_chart.setBackgroundColor(Color.parseColor("#ffffff"));
        setData(successList);
        // Animates the x direction over 2500 ms.
        line_chart.animateX(2500);
        //获取此图表的图例并隐藏
        Legend l = line_chart.getLegend();
        l.setEnabled(false);
        //x轴
        XAxis xAxis = line_chart.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        // Entry x values are 0..n-1, so each index maps to the date at the same position in
        // datelist.
        xAxis.setValueFormatter(new StringAxisValueFormatter(datelist));
        // y轴
        YAxis leftAxis = line_chart.getAxisLeft();
        leftAxis.setTextColor(Color.GRAY);
        leftAxis.setLabelCount(5);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(true);
        YAxis rightAxis = line_chart.getAxisRight();
        rightAxis.setEnabled(false);
        line_chart.setExtraBottomOffset(10f);
    }

    /**
     * Each string in successList becomes one point, with its list index as x and its parsed float
     * as y. Input "3" and "5" gives points (0,3) and (1,5). A non-numeric string throws
     * NumberFormatException. A null list throws NullPointerException. Both propagate to
     * onPostResponse's catch, so the list is not updated for that response.
     */
    private void setData(ArrayList<String> successList) {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for (int i = 0; i < successList.size(); i++) {
            yVals1.add(new Entry(i, Float.parseFloat(successList.get(i))));
        }
        LineDataSet set1;
        // create a dataset and give it a type
        set1 = new LineDataSet(yVals1, "温度");
        set1.isDrawValuesEnabled();
        set1.setColor(Color.parseColor("#1E7CEE"));
        set1.setCircleColor(Color.WHITE);
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.parseColor("#1E7CEE"));
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setDrawCircleHole(false);
        set1.setDrawValues(false);
        set1.setDrawCircles(false);
        // create a data object with the data sets
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);

        LineData data = new LineData(dataSets);
        // set data
        line_chart.setData(data);
    }

    public class StringAxisValueFormatter implements IAxisValueFormatter {

        private List<String> xValues;

        public StringAxisValueFormatter(List<String> xValues){

            this.xValues = xValues;

        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The float is truncated to int and wrapped by the list size. With 5 dates, 6.0 gives
            // index 1. The list must be non-empty, or the modulo throws ArithmeticException.
            return xValues.get((int) value % xValues.size());
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }


    @Override
    protected void getNetworkRequest() {
        LoadUtils.showWaitProgress(getActivity(),"");
        getDatas();
    }

    /**
     * Reads page, pagesize and stationid at call time, so the listeners must update page and
     * isRefresh before calling it.
     */
    private void getDatas() {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("stationid",stationid);
        jsonObject.addProperty("page",page);
        jsonObject.addProperty("pagesize",pagesize);
        HttpSocket socket=new HttpSocket();
        socket.setContentJson(jsonObject.toString())
                .setInterfaceName("querySuccessChargDatil")
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        LoadUtils.dissmissWaitProgress();
                        showToast("请求失败,请稍后再试!");
                        Utils.out("查询充电次数失败","");
                        // Only a load-more raised page, so only then is it rolled back.
                        if (!isRefresh){
                            page--;
                        }
                        // The binding's unbind sets mRefreshLayout to null, so the check skips the
                        // finish calls if the reply arrives after unbinding.
                        if (mRefreshLayout!=null){
                            mRefreshLayout.finishLoadMore();
                            mRefreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("查询充电次数成功",json);
                        try{
                            ChargeTimesInfo chargeTimesInfo = new Gson().fromJson(json, ChargeTimesInfo.class);
                            // A failReason of 0 means success. Any other value shows a toast,
                            // leaves the list unchanged and rolls a load-more's page back.
                            if (chargeTimesInfo.failReason == 0){
                                ArrayList<ChargeTimesInfo.SuccchargList> succcharglist = chargeTimesInfo.succcharglist;
                                // The last page turns load-more off. With totalpage 3, pages 1 and
                                // 2 keep it on and page 3 turns it off.
                                maxIndex=chargeTimesInfo.totalpage;
                                if (page==maxIndex){
                                    mRefreshLayout.setEnableLoadMore(false);
                                }else{
                                    mRefreshLayout.setEnableLoadMore(true);
                                }
                                if (isRefresh){
                                    list.clear();
                                    line_chart.clear();
                                    ArrayList<String> datelist = chargeTimesInfo.datelist;
                                    ArrayList<String> successList = chargeTimesInfo.successList;
                                    initChart(datelist,successList);
                                    line_chart.notifyDataSetChanged();
                                }
                                // Rows are appended in reply order, and the same list object is
                                // handed to the adapter each time. A null succcharglist throws
                                // here and is caught below.
                                list.addAll(succcharglist);
                                adpter.setData(list);
                            }else {
                                showToast("请求失败,请稍后再试!");
                                if (!isRefresh){
                                    page--;
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }finally {
                            if (mRefreshLayout!=null){
                                mRefreshLayout.finishLoadMore();
                                mRefreshLayout.finishRefresh();
                            }
                            LoadUtils.dissmissWaitProgress();
                        }
                    }
                }).star(socket);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The title bar's back view reaches here because setBackOnClick(this) registers the
            // fragment as its listener.
            case R.id.iv_back:
                finishFragment();
                break;
        }
    }
}
