/*
 * Shows one month's bill. initData reads the month argument, registers with EventBus and binds the
 * station list adapter, and getNetworkRequest shows a wait dialog before calling getDatas.
 * getDatas posts the token and the month's last day to the queryMonthReportTwo interface. On
 * failReason 0 it divides the amounts by 100, fills the shared lists doubleList, reportsesList and
 * dayConsumeList, and draws a hellocharts ring, an MPAndroidChart bar chart and an MPAndroidChart
 * pie from them. The chart builders only read those lists, so the lists must be filled first. The
 * back icon or a BackScanEvent closes the fragment, and onDestroyView unregisters from EventBus.
 */
package com.example.nzkjcdz.ui.record.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.record.adapter.MonthlyBillAdapter;
import com.example.nzkjcdz.ui.record.bean.MonthlyBillInfo;
import com.example.nzkjcdz.ui.scan.event.BackScanEvent;
import com.example.nzkjcdz.utils.DateUtils;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.ScrollListView;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 月账单
 */
public class MonthlyBillFragment extends BaseFragment {


    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.tv_month)
    TextView tv_month;
    @BindView(R.id.sl_consumption_details)
    ScrollListView listView;
    /**
     * pieChar is the hellocharts ring and mPieChart the MPAndroidChart pie; both are fed from
     * doubleList.
     */
    @BindView(R.id.pieChar)
    PieChartView pieChar;
    @BindView(R.id.tv_total_consumption)
    TextView tv_total_consumption;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;

    @BindView(R.id.tv_sumPowerBalance)
    TextView tv_sumPowerBalance;
    @BindView(R.id.tv_sumParkingBalance)
    TextView tv_sumParkingBalance;
    @BindView(R.id.tv_sumServiceBalance)
    TextView tv_sumServiceBalance;

    @BindView(R.id.columnView)
    BarChart mBarChart;
    @BindView(R.id.map_pieChart)
    PieChart mPieChart;

    @BindView(R.id.empty)
    LinearLayout mViewEmpty;

    /**
     * The month argument is read in initData for the heading and again in getDatas for the
     * request.
     */
    private String month;
    private MonthlyBillAdapter adapter;

    /**
     * colorData is indexed by doubleList position, so slot 0 power, 1 parking and 2 service each
     * keep a fixed color in both pies.
     */
    private int[] colorData = {Color.parseColor("#00CC66"), Color.parseColor("#1E7CEE"), Color.parseColor("#F08E0B")};
    /**
     * setPieChartData appends slices here, and initPieChart passes this same list to PieChartData.
     */
    List<SliceValue> values = new ArrayList<>();

    private PieChartData pieChardata;
    /**
     * Holds the power, parking and service totals in that order, added in getDatas after division
     * by 100.
     */
    private  ArrayList<Double> doubleList = new ArrayList<>();
    /**
     * Holds day labels such as "07日", one per daily report, kept parallel to dayConsumeList.
     */
    private  ArrayList<String> reportsesList = new ArrayList<>();
    /**
     * Holds the daily amounts after division by 100, truncated to int, in the same order as
     * reportsesList.
     */
    private ArrayList<Integer> dayConsumeList = new ArrayList<>();


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_monthly_bill;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        titleBar.setTitle("月账单");
        titleBar.setBackOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);

        // The month string must be non-null and at least seven characters long: characters 0 to 3
        // are taken as the year and 5 to 6 as the month, and the character at 4 is skipped as a
        // separator.
        month = getArguments().getString("month");
        adapter = new MonthlyBillAdapter(getActivity());
        listView.setAdapter(adapter);

        String year = month.substring(0,4);
        String yue = month.substring(5,7);
        tv_month.setText(year+"年"+yue+"月");

    }

    @Override
    protected void getNetworkRequest() {
        // The dialog is closed in both callbacks of getDatas, in onPostFailure and in the finally
        // block of onPostResponse.
        LoadUtils.showWaitProgress(getActivity(), "");
        getDatas();
    }

    /**
     * 设置饼状图所要的数据
     */
    private void setPieChartData() {

        // hasAmount is true when at least one amount is above zero. When every amount is zero,
        // one grey slice fills the ring.
        boolean hasAmount = false;
        for (int i = 0; i < doubleList.size(); i++) {
            if (doubleList.get(i) > 0) {
                hasAmount = true;
            }
        }

        if (!hasAmount) {

            SliceValue value = new SliceValue(100, Color.parseColor("#DFDFDF"));
            value.setLabel("");  // 没有值时
            values.add(value);

        } else {

            // zong is the sum of all amounts and serves as the denominator of each percentage
            // label.
            double zong = 0;
            for (int i = 0; i < doubleList.size(); i++) {

                double amount = doubleList.get(i);
                zong = zong + amount;

            }

            for(int i=0;i<doubleList.size();i++){

                double amount = doubleList.get(i);
                // Slice i takes colorData[i], matching the fixed slot order of doubleList.
                SliceValue  value = new SliceValue((float) amount, colorData[i]);
                // A zero amount gets a blank label, so no percentage text is drawn on a slice with
                // no area.
                if (value.getValue() == 0){
                    value.setLabel(" ");
                }else{
                    float value1 = value.getValue();
                    // Example: amounts 30, 10 and 0 give zong 40, so the first slice is labelled
                    // 75.0%, the second 25.0% and the third is blank.
                    double v = value1 / zong;
                    double vz = v*100;
                    // The pattern keeps one decimal digit and at least one integer digit, so a
                    // share of 5 shows as 5.0%.
                    DecimalFormat df = new DecimalFormat( "######0.0" );
                    String format = df.format(vz);
                    value.setLabel(format+"%");
                }

                values.add(value);

            }

        }

    }



    /**
     * 初始化图表
     */
    private void initPieChart() {
        // values must already hold the slices from setPieChartData, because setValues takes that
        // list here.
        pieChardata = new PieChartData();
        pieChardata.setHasLabels(true);
        pieChardata.setHasLabelsOnlyForSelected(false);//不用点击显示占的百分比
        pieChardata.setHasLabelsOutside(false);    //数据是在圈内还是圈外
        pieChardata.setHasCenterCircle(true);   //是否是环形显示
        pieChardata.setCenterCircleColor(Color.WHITE);    //设置环形中间的颜色
        pieChardata.setCenterCircleScale(0.3f);    //设置环形的大小级别


        pieChardata.setValueLabelBackgroundEnabled(false);//设置value背景是否为选中所在区块颜色
        pieChardata.setSlicesSpacing(0);//设置饼图之间间距

        pieChardata.setHasCenterCircle(true);//设置环形

        pieChardata.setValues(values);//添加数据

        pieChar.setPieChartData(pieChardata);
        pieChar.setChartRotationEnabled(false);//设置能否手动旋转
        pieChar.setValueSelectionEnabled(false);//设置选择扇形弹出自己所需要的东西，但是必须关闭可触摸

        pieChar.setValueTouchEnabled(false);//是否可触摸
        pieChar.setAlpha(1f);
        pieChar.setCircleFillRatio(1f);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back icon is handled; initData set this fragment as its listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finishFragment();
                break;
        }
    }

    /**
     * Shows either the empty view or the bill, never both; the try block keeps a view exception
     * from escaping the network callbacks that call this.
     */
    private void showEmpty(boolean empty){
        try {
            if (empty) {
                mViewEmpty.setVisibility(View.VISIBLE);
                scroll_view.setVisibility(View.GONE);
            }else{
                mViewEmpty.setVisibility(View.GONE);
                scroll_view.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void getDatas() {

        // queryMonth is the string DateUtils.getLastDayOfMonth returns for the selected year and
        // month, with " 00:00:00" appended.
        String year = month.substring(0,4);
        String yue = month.substring(5,7);
        String yueF = DateUtils.getLastDayOfMonth(Integer.parseInt(year),Integer.parseInt(yue));
        yueF = yueF+" 00:00:00";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("queryMonth", yueF);

        HttpSocket httpSocket = new HttpSocket();
        // The anonymous callback below receives the reply to queryMonthReportTwo.
        httpSocket.setContentJson(jsonObject.toString()).setInterfaceName("queryMonthReportTwo").setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {

                // There is no finally block on this path, so the dialog is closed here and the
                // empty view replaces the bill.
                LoadUtils.dissmissWaitProgress();
                showEmpty(true);
                showToast("连接失败,请确保网络正常!");
                Utils.out("查询月账单失败", "");

            }

            @Override
            public void onPostResponse(String res) {

                Utils.out("查询月账单成功", res);

                try {

                    // A null response skips parsing entirely; the finally block still closes the
                    // wait dialog.
                    if (res != null) {


                        MonthlyBillInfo monthlyBillInfo = new Gson().fromJson(res, MonthlyBillInfo.class);

                        // failReason 0 is the success path, 40102 clears the stored user status
                        // and shows a dialog, and any other code shows the empty view.
                        if (monthlyBillInfo.failReason == 0) {

                            ArrayList<MonthlyBillInfo.DateReports> dateReportsList = monthlyBillInfo.dateReports;
                            ArrayList<MonthlyBillInfo.StationConsumeReports> stationConsumeReportsesList = monthlyBillInfo.stationConsumeReports;

                            //总消费
                            String s_money = monthlyBillInfo.sumBalance==null?"0":monthlyBillInfo.sumBalance;
                            // Each total is divided by 100, with null counted as 0, e.g. "2550"
                            // becomes 25.5.
                            final double money = Double.parseDouble(s_money) / 100;
                            //总充电费用
                            String s_moneyPower = monthlyBillInfo.sumPowerBalance==null?"0":monthlyBillInfo.sumPowerBalance;
                            final double moneyPower = Double.parseDouble(s_moneyPower) / 100;
                            //总停车费用
                            String s_moneyParking = monthlyBillInfo.sumParkingBalance==null?"0":monthlyBillInfo.sumParkingBalance;
                            final double moneyParking = Double.parseDouble(s_moneyParking) / 100;
                            //总服务费
                            String s_moneyService = monthlyBillInfo.sumServiceBalance==null?"0":monthlyBillInfo.sumServiceBalance;
                            final double moneyService = Double.parseDouble(s_moneyService) / 100;

                            // Both pies and the colors depend on this order: slot 0 power, slot 1
                            // parking, slot 2 service.
                            doubleList.add(moneyPower);
                            doubleList.add(moneyParking);
                            doubleList.add(moneyService);

                            // A day's sumBalance has no null fallback: a null or non-numeric value
                            // throws, the catch below prints the trace, and the text and charts
                            // after this loop are not set.
                            for (MonthlyBillInfo.DateReports info:dateReportsList){

                                String money1 = info.sumBalance;
                                String date = info.consumeDate;

                                double dayMoney = Double.parseDouble(money1)/100;

                                // Characters 8 and 9 of consumeDate become the label, so
                                // consumeDate must be at least ten characters long.
                                reportsesList.add(date.substring(8, 10)+"日");
                                // The cast truncates toward zero, e.g. 12.99 becomes a bar of
                                // height 12.
                                dayConsumeList.add((int) dayMoney);

                            }

                            tv_total_consumption.setText(money+"");

                            tv_sumPowerBalance.setText(moneyPower+"");
                            tv_sumParkingBalance.setText(moneyParking+"");
                            tv_sumServiceBalance.setText(moneyService+"");

                            showEmpty(false);
                            // 饼装图
                            setPieChartData();
                            initPieChart();

                            // The bar chart reads reportsesList and dayConsumeList, so the
                            // loop above must have filled them first.
                            initColumnView();
                            initPieChart1();

                            adapter.setData(stationConsumeReportsesList);

                            // This runs after showEmpty(false), so the scroll view is already
                            // visible when it scrolls.
                            scroll_view.smoothScrollTo(0, 20);


                        } else if (monthlyBillInfo.failReason == 40102) {

                            UserUtils.clearUserStatus();
                            DialogUtils.show20Dialog(getActivity());

                        } else {

                            showEmpty(true);
                        }

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                } finally {

                    LoadUtils.dissmissWaitProgress();

                }

            }

        }).star(httpSocket);

    }

    private void initPieChart1() {
        // With percent values on, the chart draws each entry as its share of the total, so the raw
        // amounts from doubleList can be passed as they are.
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setExtraOffsets(5, 10, 5, 5);

        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        mPieChart.setHoleRadius(50f);
        mPieChart.setTransparentCircleRadius(0f);

        mPieChart.setDrawCenterText(true);

        mPieChart.setRotationAngle(0);
        mPieChart.setRotationEnabled(false);
        mPieChart.setHighlightPerTapEnabled(true);

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        boolean hasAmount = false;
        for (int i = 0; i < doubleList.size(); i++) {
            if (doubleList.get(i) > 0) {
                hasAmount = true;
                break;
            }
        }

        // When no amount is above zero, a single 100 entry fills the chart in place of empty
        // slices.
        if (hasAmount) {
            for (int i = 0; i < doubleList.size(); i++) {

                Double doub = doubleList.get(i);

                // Entries keep doubleList order and have empty labels, so entry i receives
                // colorData[i] in setDataPie.
                entries.add(new PieEntry(doub.floatValue(), ""));

            }
        }else{
            entries.add(new PieEntry(100f, ""));
        }

        //设置数据
        setDataPie(entries);

        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mPieChart.getLegend();
        l.setEnabled(false);

        mPieChart.setEntryLabelColor(Color.WHITE);
        mPieChart.setEntryLabelTextSize(12f);
        mPieChart.invalidate();
        mPieChart.notifyDataSetChanged();
    }


    /**
     * Builds the data set for the given entries and repeats the positive-amount check from
     * initPieChart1 to choose the colors and whether values are drawn.
     */
    private void setDataPie(ArrayList<PieEntry> entries) {
        PieDataSet dataSet = new PieDataSet(entries, "");//data label

        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);  //Determines how much a sliced PieEntry is pulled away from the center of the chart.

        ArrayList<Integer> colors = new ArrayList<Integer>();


        boolean hasAmount = false;
        for (int i = 0; i < doubleList.size(); i++) {
            if (doubleList.get(i) > 0) {
                hasAmount = true;
                break;
            }
        }


        if (hasAmount) {

            // All three colors are added, one for each doubleList slot.
            for (int c : colorData) colors.add(c);

        } else {
            // The single placeholder entry needs only one grey color.
            colors.add((Color.parseColor("#DFDFDF")));
        }

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);

        // Percent text appears only for real amounts; the grey placeholder stays unlabelled.
        if (hasAmount) {

            data.setDrawValues(true);
        } else {
            data.setDrawValues(false);
        }

        data.setValueTextColor(Color.WHITE);
        mPieChart.setData(data);

        // undo all highlights
        mPieChart.highlightValues(null);
    }


    /**
     * 柱状图
     */
    private void initColumnView() {

        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawValueAboveBar(true);
        mBarChart.getDescription().setEnabled(false);
        mBarChart.setMaxVisibleValueCount(60);
        mBarChart.setPinchZoom(false);
        mBarChart.setDrawGridBackground(false);

        // The x labels come from reportsesList; StringAxisValueFormatter maps each axis position
        // to one of them.
        IAxisValueFormatter xAxisFormatter = new StringAxisValueFormatter(reportsesList);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Bars sit at x = 0, 1, 2 and so on, so a minimum of 0 with granularity 1 gives one label
        // per bar.
        xAxis.setAxisMinimum(0f);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setGranularity(1f);

        YAxis leftAxis = mBarChart.getAxisLeft();
        // Eight labels are requested without forcing them; the right axis is disabled below, so
        // only this axis shows values.
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);

        Legend l = mBarChart.getLegend();
        l.setEnabled(false);

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        // Bar i sits at x = i with height dayConsumeList.get(i), and its label is
        // reportsesList.get(i), because both lists were filled in the same loop.
        for (int i = 0; i < dayConsumeList.size(); i++) {

            BarEntry en = new BarEntry(i, (int)dayConsumeList.get(i));
            yVals.add(en);

        }

        setData(yVals);

        mBarChart.getAxisRight().setEnabled(false);

        mBarChart.animateY(2000);
        mBarChart.invalidate();
        mBarChart.notifyDataSetChanged();
    }

    /**
     * Takes a raw list, and callers pass BarEntry items. Values and highlighting are switched off,
     * so the bars carry no text and ignore taps.
     */
    private void setData(ArrayList yVals) {

        BarDataSet set = new BarDataSet(yVals, "");
        set.setColors(new int[]{Color.parseColor("#1E7CEE")});


        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        // Each bar takes 0.8 of the unit spacing, leaving a gap of 0.2 between neighbours.
        data.setBarWidth(0.8f);

        data.setDrawValues(false);
        data.setHighlightEnabled(false);
        mBarChart.setData(data);
    }


    /**
     * Turns a float axis position into the matching day label from the list it was given.
     */
    public class StringAxisValueFormatter implements IAxisValueFormatter {

        private List<String> xValues;

        public StringAxisValueFormatter(List<String> xValues) {
            this.xValues = xValues;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The modulo wraps the axis values onto the label list. A month with no daily reports
            // has no labels, so its axis shows none.
            return xValues.isEmpty() ? "" : xValues.get((int) value % xValues.size());
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }


    @Override
    public void onDestroyView() {
        // This pairs with the register call in initData, so the bus stops delivering events to
        // this fragment once its view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackScanEvent(BackScanEvent event) {
        // OrderActivity posts BackScanEvent on the back key, so a back press there also closes
        // this bill; delivery runs on the main thread.
        finishFragment();
    }

}
