/*
 * Shows one live charging session for a gun, pile and bill number. It loads the session's history
 * curve once, then polls real-time readings every 5 seconds into text fields, three arc gauges and
 * a two-line chart. Control starts in getNetworkRequest; either callback of the history request
 * ends in initLineChart1, whose finally block makes the first openPolling call. Later polls are
 * queued on sonHandler as message 1 while isPolling is true. The stop button leads through a
 * confirm dialog to stopCharge and then to repeated isStopCharge checks, queued as message 2 and
 * counted by polling. isPolling, isStopPending and the lifecycle methods decide whether a reply
 * queues another request, and isChargeFinish lets the finish screen open at most once.
 */
package com.example.nzkjcdz.ui.scan.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.scan.activity.ChargeFinishActivity;
import com.example.nzkjcdz.ui.scan.bean.AllTimeInfo;
import com.example.nzkjcdz.ui.scan.bean.ChargingDataInfo;
import com.example.nzkjcdz.ui.scan.bean.IsStopChargeInfo;
import com.example.nzkjcdz.ui.scan.bean.StopChargeInfo;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.MultipleImageView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.view.LineChartView;

public class ChargeSonFragment extends BaseFragment {
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_month)
    TextView tv_month;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_addr)
    TextView tv_addr;
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;


    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tv_max_power)
    TextView tv_max_power;
    /**
     * Each gauge pairs a MultipleImageView, whose sweep angle is set to the value's share of 270
     * degrees, with an ImageView needle that is turned by the change in that angle between
     * readings.
     */
    @BindView(R.id.iv_charge_amount)
    MultipleImageView iv_charge_amount;
    @BindView(R.id.iv_charge_amount1)
    ImageView iv_charge_amount1;


    @BindView(R.id.tv_soc)
    TextView tv_soc;
    @BindView(R.id.iv_soc)
    MultipleImageView iv_soc;
    @BindView(R.id.iv_soc1)
    ImageView iv_soc1;

    @BindView(R.id.tv_time1)
    TextView tv_time1;
    @BindView(R.id.tv_max_time)
    TextView tv_max_time;
    @BindView(R.id.iv_time)
    MultipleImageView iv_time;
    @BindView(R.id.iv_time1)
    ImageView iv_time1;

    @BindView(R.id.tv_voltage)
    TextView tv_voltage;
    @BindView(R.id.tv_electric_current)
    TextView tv_electric_current;
    @BindView(R.id.lineChart)
    LineChartView lineChart;
    @BindView(R.id.line_chart)
    LineChart line_chart;

    @BindView(R.id.btn_stop)
    Button mBtnStop;

    /**
     * show overwrites gunNo and pileNo with the values in each real-time reply, so later stop and
     * check requests send what the server last reported, not the fragment arguments.
     */
    String gunNo;   //枪号
    String pileNo;  //桩号
    String billNo;  //账单号

    /**
     * Counts stop-check retries made through message 2. It is reset to 0 when the user confirms a
     * stop and compared against 15 in isStopCharge.
     */
    private int polling = 0;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. Message 1 is the 5-second real-time poll and message 2 a stop-check retry;
     * onPause removes both kinds.
     */
    private Handler sonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    openPolling();  //查询实时数据
                    break;
                case 2:
                    // Incremented before the check, so the callbacks of this retry already see the
                    // new count when they compare it with 15.
                    polling++;
                    isStopCharge();  //查询是否停止充电
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_son_charge;
    }

    @Override
    protected void initData() {
        // Requires arguments that carry gunNo, billNo and pileNo; with no arguments bundle,
        // getString would be called on null and throw.
        Bundle bundle = getArguments();
        gunNo = bundle.getString("gunNo");
        billNo = bundle.getString("billNo");
        pileNo = bundle.getString("pileNo");
    }

    @Override
    protected void getNetworkRequest() {
        // Only the history request starts here; real-time polling begins from that request's
        // callback chain.
        queryAllTimeDataByMemberNo();  //查询实时曲线
    }

    /**
     * 读取实时曲线
     */
    private void queryAllTimeDataByMemberNo() {
        // Sends the token and the bill number as busid. The reply's points are appended to
        // timeList, yVals1 and yVals2 together, so index i in each list stands for the same
        // moment.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("busid", billNo);
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("queryAllTimeDataByMemberNo")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("获取温度功率失败", "");
                        try {
                            // With no history, the chart is still built. initLineChart1 starts
                            // polling in its finally block.
                            initLineChart1();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPostResponse(String response) {
                        Utils.out("获取温度功率成功", response);
                        try {
                            // Only failReason 0 with a non-empty list adds points: point i becomes
                            // x = i on both lines, with temper and power parsed as floats. A parse
                            // error ends the loop, and the finally block still builds the chart
                            // from the points already added.
                            AllTimeInfo info = new Gson().fromJson(response, AllTimeInfo.class);
                            int failreason = info.failReason;
                            if (failreason == 0) {
                                ArrayList<AllTimeInfo.TimeTemperPower> list = info.timeTemperPower;
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        timeList.add(list.get(i).time);
                                        yVals1.add(new Entry(i, Float.parseFloat(list.get(i).temper)));
                                        yVals2.add(new Entry(i, Float.parseFloat(list.get(i).power)));
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            initLineChart1();
                        }
                    }
                }).star(socket);
    }

    /**
     * 读取实时数据
     */
    private void openPolling() {
        // Asks querChargeOnline for the session's current readings. Each reply either queues
        // itself again as message 1 after 5000 ms, gated by isPolling, or ends the loop. Codes
        // 40102, 40623, 40624 and 40004 are the ones that never queue another poll.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("gunno", gunNo);
        jsonObject.addProperty("pileno", pileNo);
        jsonObject.addProperty("busid", billNo);

        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("querChargeOnline")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("实时数据失败", "");
                        if (isPolling) {
                            sonHandler.sendEmptyMessageDelayed(1, 5000);
                        }
                    }

                    @Override
                    public void onPostResponse(String response) {
                        Utils.out("实时数据成功", response);
                        try {
                            Utils.out("=4062340623isPause=", "" + isPolling);
                            ChargingDataInfo info = new Gson().fromJson(response, ChargingDataInfo.class);
                            int failreason = info.failReason;
                            // failReason 0 is a normal reading: the screen is filled, any offline
                            // or fault prompt is hidden and stopping is allowed again.
                            if (failreason == 0) {
                                show(info);
                                tv_prompt.setVisibility(View.GONE);
                                mBtnStop.setEnabled(true);
                                if (isPolling) {
                                    sonHandler.sendEmptyMessageDelayed(1, 5000);
                                }
                            } else if (failreason == 40102) {
                                // The loop ends here without changing isPolling. Because isPolling
                                // stays true, onResume does not restart polling either.
                                UserUtils.clearUserStatus();
                                DialogUtils.show20Dialog(getActivity());
                            } else if (failreason == 40633) {  //离线
                                // Offline and fault both keep polling, with the stop button
                                // disabled until a reading with failReason 0 comes back.
                                tv_prompt.setVisibility(View.VISIBLE);
                                tv_prompt.setText("离线");
                                mBtnStop.setEnabled(false);
                                if (isPolling) {
                                    sonHandler.sendEmptyMessageDelayed(1, 5000);
                                }
                            } else if (failreason == 40643) {  //故障
                                tv_prompt.setVisibility(View.VISIBLE);
                                tv_prompt.setText("故障");
                                mBtnStop.setEnabled(false);
                                if (isPolling) {
                                    sonHandler.sendEmptyMessageDelayed(1, 5000);
                                }
                            } else if (failreason == 40623) {
                                // 40623, 40624 and 40004 are handled the same way: polling stops
                                // and ChargeFinishActivity opens with the bill number. The
                                // isChargeFinish guard makes a repeated reply or a later confirmed
                                // stop open it only once.
                                Utils.out("=406234062340623=", "40623");
                                isPolling = false;
                                if (isChargeFinish) {
                                    Intent intent = new Intent(App.getInstance(), ChargeFinishActivity.class);
                                    intent.putExtra("busId", billNo);
                                    startActivity(intent);
                                    isChargeFinish = false;
                                }
                            } else if (failreason == 40624) {
                                isPolling = false;
                                if (isChargeFinish) {
                                    Intent intent = new Intent(App.getInstance(), ChargeFinishActivity.class);
                                    intent.putExtra("busId", billNo);
                                    startActivity(intent);
                                    isChargeFinish = false;
                                }
                            } else if (failreason == 40004) {
                                isPolling = false;
                                if (isChargeFinish) {
                                    Intent intent = new Intent(App.getInstance(), ChargeFinishActivity.class);
                                    intent.putExtra("busId", billNo);
                                    startActivity(intent);
                                    isChargeFinish = false;
                                }
                            } else {
                                // Any other code is treated as passing and polling goes on.
                                if (isPolling) {
                                    sonHandler.sendEmptyMessageDelayed(1, 5000);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An empty or unreadable reply is taken as a failed request, so
                            // polling goes on.
                            onPostFailure();
                        }
                    }
                }).star(socket);
    }

    /**
     * Stays true until the first reading with time left sets timeDouble, the fixed full scale of
     * the remaining-time gauge.
     */
    private boolean isRemainingTime = true;
    private double timeDouble;
    /**
     * Each needle is turned by new angle minus old angle, so these old values must always match
     * the reading the needle last moved to.
     */
    private double oldPowerDouble = 0;
    private double oldMaxPower = 50;  //之前的功率刻度
    private double oldSocDouble = 0;
    private double oldTimeDouble = 0;  //之前的剩余时间
    /**
     * Full scale of the power gauge. It starts at 50, grows in steps of 50 and never shrinks when
     * power falls.
     */
    private double maxPower = 50;

    /**
     * Fills the screen from one real-time reply and appends one point to each chart line. Any
     * exception is caught at the end, so a bad field stops the update at that point and leaves the
     * views set before it as they were.
     */
    private void show(ChargingDataInfo info) {
        try {
            String pileno = info.pileNo;    //桩号
            pileNo = pileno;
            String gunno = info.gunNo;      //枪号
            gunNo = gunno;
            // gunNo keeps the raw value, and only the local copy is mapped for display: digits 0
            // to 9 become letters A to J. Any other value is shown as it came.
            if (gunno.equals("0")) {
                gunno = "A";
            } else if (gunno.equals("1")) {
                gunno = "B";
            } else if (gunno.equals("2")) {
                gunno = "C";
            } else if (gunno.equals("3")) {
                gunno = "D";
            } else if (gunno.equals("4")) {
                gunno = "E";
            } else if (gunno.equals("5")) {
                gunno = "F";
            } else if (gunno.equals("6")) {
                gunno = "G";
            } else if (gunno.equals("7")) {
                gunno = "H";
            } else if (gunno.equals("8")) {
                gunno = "I";
            } else if (gunno.equals("9")) {
                gunno = "J";
            }
            String cost = info.cost;    //花费
            if (cost.equals("")) {
                cost = "0";
            }
            // cost is divided by 100 for display, e.g. "1234" is shown as 12.34. An empty cost is
            // shown as 0.0.
            tv_price.setText(Double.parseDouble(cost) / 100 + "");
            tv_addr.setText(info.stationadss);  //地址
            tv_type.setText(gunno + "号" + info.currentMode);
            double powerDouble = 0;
            //充电模式类型
            tv_month.setText(info.chargeModeType);
            String chargingtime = info.chargingTime;   //已充电时间
            tv_time.setText("已充" + chargingtime + "分钟");
            //功率
            String maxpowerStr = info.powerinfo;
            if (maxpowerStr == null) {
                maxpowerStr = "0";
            }
            // powerinfo is divided by 1000. Above 50, the scale is rounded up to the next multiple
            // of 50: 73 gives ceil(1.46) * 50 = 100.
            powerDouble = Double.parseDouble(maxpowerStr) / 1000;
            if (powerDouble > 50) {
                maxPower = Math.ceil(powerDouble / 50) * 50;
            }

            tv_max_power.setText((int) maxPower + "");
            //功率
            if (powerDouble > 0) {
                double angle = 270 * powerDouble / maxPower;
                double oldAngle = 0;
                // oldAngle is computed with the scale of the previous reading, where the needle
                // still sits, even if the scale has just grown.
                if (oldPowerDouble > 0) {
                    oldAngle = 270 * oldPowerDouble / oldMaxPower;
                }
                float rotateAmount = iv_charge_amount1.getRotation();
                iv_charge_amount1.setRotation((float) (rotateAmount + angle - oldAngle));
                iv_charge_amount.setSweepAngle((float) angle);
                oldPowerDouble = powerDouble;
                oldMaxPower = maxPower;
            }

            // The pattern shows at least one and at most two decimals, e.g. 7 as 7.0 and 7.456 as
            // 7.46.
            DecimalFormat df = new DecimalFormat("######0.0#");
            tv_amount.setText(df.format(powerDouble) + "");
            //剩余时间
            String remainingtime = info.remainingtime;  //剩余时间
            // A null value becomes "0", which leaves the gauge untouched because time stays 0. An
            // empty string skips the whole block.
            if (remainingtime == null) {
                remainingtime = "0";
            }
            if (!remainingtime.equals("")) {
                int time = 0;
                // time is remainingtime divided by 60 and rounded up: 125 gives 2 with remainder
                // 5, so 3; 120 gives exactly 2.
                if (Integer.parseInt(remainingtime) % 60 > 0) {
                    time = Integer.parseInt(remainingtime) / 60 + 1;
                } else {
                    time = Integer.parseInt(remainingtime) / 60;
                }
                double remainingtimeInt = Double.parseDouble(remainingtime);
                tv_time1.setText(remainingtime + "");  //剩余时间
                tv_max_time.setText(time + "");
                // The time dial's full scale is the first reading that has time left.
                if (isRemainingTime && time > 0) {
                    isRemainingTime = false;
                    timeDouble = time;
                }
                if (time > 0) {
                    // The angle is the raw value's share of the first full scale. With timeDouble
                    // 3, a reading of 125 gives 125 / 180 * 270 = 187.5 degrees, and the angle
                    // shrinks as time runs down.
                    double angle = remainingtimeInt / (timeDouble * 60) * 270;
                    double oldAngle = 0;
                    if (oldTimeDouble > 0) {
                        oldAngle = 270 * oldTimeDouble / (timeDouble * 60);
                    }
                    float rotateAmount = iv_time1.getRotation();
                    iv_time1.setRotation((float) (rotateAmount + angle - oldAngle));
                    iv_time.setSweepAngle((float) angle);
                    oldTimeDouble = remainingtimeInt;
                }
            }
            //soc
            String soc = info.soc;
            if (soc == null) {
                soc = "0";
            }
            // SOC is measured against a fixed 100, e.g. 60 gives 162 degrees. A zero or empty
            // value leaves the gauge as it was.
            if (!soc.equals("")) {
                tv_soc.setText(soc + "%");
                double socDouble = Double.parseDouble(soc);
                if (socDouble > 0) {
                    double angle = 270 * socDouble / 100;
                    double oldAngle = 0;
                    if (oldSocDouble > 0) {
                        oldAngle = 270 * oldSocDouble / 100;
                    }
                    float rotateAmount = iv_soc1.getRotation();
                    iv_soc1.setRotation((float) (rotateAmount + angle - oldAngle));
                    iv_soc.setSweepAngle((float) angle);
                    oldSocDouble = socDouble;
                }

            }
            //电压
            String voltageStr = info.voltage;
            if (voltageStr == null) {
                voltageStr = "0";
            }
            if (voltageStr.equals("")) {
                voltageStr = "0";
            }
            // Voltage and current are each divided by 1000 for display; the raw strings are reused
            // below for the chart's power point.
            double voltage = Double.parseDouble(voltageStr) / 1000;
            tv_voltage.setText(voltage + "");
            //电流
            String ivoltageStr = info.ivoltage;
            if (ivoltageStr == null) {
                ivoltageStr = "0";
            }
            if (ivoltageStr.equals("")) {
                ivoltageStr = "0";
            }
            double ivoltage = Double.parseDouble(ivoltageStr) / 1000;
            tv_electric_current.setText(ivoltage + "");

            // One label is appended per reading to the list the x-axis formatter reads, so labels
            // stay in step with the points added below.
            String datelist = info.datelist;
            if (datelist == null) {
                datelist = "0";
            }
            timeList.add(datelist);
            // Relies on the two datasets from setData: index 0 is the temperature line on the left
            // axis and index 1 the power line on the right axis.
            LineData lineData = line_chart.getData();
            String templist = info.templist;
            if (templist == null) {
                templist = "0";
            }
            if (templist.equals("")) {
                templist = "0";
            }
            LineDataSet dataSet = (LineDataSet) lineData.getDataSetByIndex(0);
            Entry entry = new Entry(dataSet.getEntryCount(), Float.parseFloat(templist));  //以当前点数为横坐标、温度为纵坐标生成Entry对象
            dataSet.addEntry(entry);              //将Entry对象加入数据集中
            dataSet.setDrawValues(false);
            dataSet.setDrawCircles(false);

            float voltageF = Float.parseFloat(voltageStr) / 1000;
            float ivoltageF = Float.parseFloat(ivoltageStr) / 1000;
            LineDataSet dataSet1 = (LineDataSet) lineData.getDataSetByIndex(1);
            // Power is the scaled voltage times the scaled current, divided by 1000 again: raw
            // 400000 and 100000 give 400 * 100 / 1000 = 40.
            Entry entry1 = new Entry(dataSet1.getEntryCount(), voltageF * ivoltageF / 1000);  //以当前点数为横坐标、功率为纵坐标生成Entry对象
            dataSet1.addEntry(entry1);              //将Entry对象加入数据集中
            dataSet1.setDrawValues(false);
            dataSet1.setDrawCircles(false);
            // After the direct addEntry calls, the data's notify call and then the chart's notify
            // call recompute ranges and axes. moveViewToX(xMax - 7) scrolls the chart to the
            // latest points.
            line_chart.getData().notifyDataChanged();
            line_chart.notifyDataSetChanged();
            line_chart.moveViewToX(lineData.getXMax() - 7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Butter Knife binds this to the stop button, and only that id is handled.
     */
    @OnClick({R.id.btn_stop})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stop:   //停止充电
                showStopDialog();
                break;
        }
    }


    /**
     * 弹出停止充电提示框
     */
    private void showStopDialog() {
        // The button stays disabled while the dialog is open, so the stop flow cannot start twice.
        // Cancel enables it again; confirm leaves it disabled until the stop flow ends.
        mBtnStop.setEnabled(false);
        DialogUtils dialogUtils = new DialogUtils();
        dialogUtils.showDialog(getActivity(), "正在充电", "您当前处于正在充电状态，确认是否停止充电！", "确定", "取消");
        dialogUtils.setListener(new DialogUtils.OnDialogClickListener() {
            @Override
            public void onSave() {
                LoadUtils.showWaitProgress(getActivity(), "正在停止充电,请稍后");
                // Confirming resets the retry count and turns off isPolling, so a real-time reply
                // still in flight does not queue another poll during the stop.
                polling = 0;
                isPolling = false;
                stopCharge();  //请求停止充电
            }

            @Override
            public void onCancel() {
                mBtnStop.setEnabled(true);
            }
        });
    }

    /**
     * 请求停止充电
     */
    private void stopCharge() {
        // Sends the stop request, with the pile number under pointNum. Only failReason 0 leads on
        // to isStopCharge, with the wait dialog still open. Every other outcome closes the dialog,
        // enables the button, turns isPolling on and restarts polling.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("gunNo", gunNo);
        jsonObject.addProperty("pointNum", pileNo);
        jsonObject.addProperty("billNo", billNo);
        jsonObject.addProperty("busType", "APPChongDian");

        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("stopChargeVersionTwo")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        LoadUtils.dissmissWaitProgress();
                        Utils.out("停止充电失败", "");
                        showToast("连接失败,请稍后!");
                        mBtnStop.setEnabled(true);
                        isPolling = true;
                        openPolling();
                    }

                    @Override
                    public void onPostResponse(String response) {
                        Utils.out("停止充电成功", response);
                        int failreason;
                        try {
                            failreason = new Gson().fromJson(response, StopChargeInfo.class).failReason;
                        } catch (Exception e) {
                            // An empty or unreadable reply is taken as a failed request.
                            e.printStackTrace();
                            onPostFailure();
                            return;
                        }
                        if (failreason == 0) {
                            isStopCharge();
                        } else {
                            showToast("请求停止充电失败,请稍后再试!");
                            mBtnStop.setEnabled(true);
                            isPolling = true;
                            openPolling();
                            LoadUtils.dissmissWaitProgress();
                        }
                    }
                }).star(socket);
    }

    /**
     * 判断是否停止充电
     */
    private void isStopCharge() {
        // Asks queryIsStopeByBusId whether the session has stopped. A failure or a non-zero code
        // retries through message 2 after 5 s while polling is at most 15. The first check runs
        // with polling 0, so up to 17 checks over about 80 s are made before real-time polling
        // resumes.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("gunNo", gunNo);
        jsonObject.addProperty("pileNo", pileNo);
        jsonObject.addProperty("busId", billNo);

        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("queryIsStopeByBusId")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("判断是否停止充电失败", "");

                        // Retries while polling is 15 or less. Otherwise it gives up, enables the
                        // button and resumes real-time polling with isPolling on.
                        if (polling <= 15) {
                            sonHandler.sendEmptyMessageDelayed(2, 5000);
                        } else {
                            isPolling = true;
                            openPolling();
                            LoadUtils.dissmissWaitProgress();
                            showToast("连接失败,请重试!");
                            mBtnStop.setEnabled(true);
                        }
                    }

                    @Override
                    public void onPostResponse(String response) {
                        Utils.out("判断是否停止充电成功", response);
                        try {
                            int failreason;
                            try {
                                failreason = new Gson().fromJson(response, IsStopChargeInfo.class).failReason;
                            } catch (Exception e) {
                                // An empty or unreadable reply is taken as a failed check, which
                                // is retried up to the limit.
                                e.printStackTrace();
                                onPostFailure();
                                return;
                            }
                            if (failreason == 0) {
                                // After a confirmed stop isPolling stays false, so coming back to
                                // this fragment makes onResume send one real-time poll again. The
                                // finish screen is not reopened then, because isChargeFinish is
                                // already false.
                                isPolling = false;
                                if (isChargeFinish) {
                                    Intent intent = new Intent(App.getInstance(), ChargeFinishActivity.class);
                                    intent.putExtra("busId", billNo);
                                    startActivity(intent);
                                    isChargeFinish = false;
                                }
                                mBtnStop.setEnabled(true);
                                LoadUtils.dissmissWaitProgress();
                            } else {
                                if (polling <= 15) {
                                    sonHandler.sendEmptyMessageDelayed(2, 5000);
                                } else {
                                    isPolling = true;
                                    openPolling();
                                    LoadUtils.dissmissWaitProgress();
                                    showToast("停止充电失败,请重试!");
                                    mBtnStop.setEnabled(true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).star(socket);
    }

    /**
     * History points for the temperature line (yVals1) and the power line (yVals2), filled by
     * queryAllTimeDataByMemberNo before setData builds the datasets from them.
     */
    ArrayList<Entry> yVals1 = new ArrayList<>();
    ArrayList<Entry> yVals2 = new ArrayList<>();

    /**
     * Configures the chart and builds its data through setData. Because of the finally block, each
     * call starts one real-time poll loop, even if the setup throws; it is reached once per
     * history request.
     */
    private void initLineChart1() {
        try {
            line_chart.setEnabled(false);
            line_chart.getDescription().setEnabled(false);

            // Touch is turned off, so the drag, scale and pinch settings below only matter if
            // touch is turned on again.
            line_chart.setTouchEnabled(false);
            line_chart.setDragDecelerationFrictionCoef(0.9f);
            // enable scaling and dragging
            line_chart.setDragEnabled(true);
            line_chart.setScaleEnabled(true);
            line_chart.setDrawGridBackground(false);
            line_chart.setHighlightPerDragEnabled(true);
            line_chart.setPinchZoom(true);
            line_chart.setBackgroundColor(Color.parseColor("#00000000"));
            setData();
            line_chart.animateX(2500);// xy轴向的动画周期


            // modify the legend ...
            Legend l = line_chart.getLegend();
            l.setEnabled(false);
            l.setForm(Legend.LegendForm.LINE);
            l.setTextSize(11f);
            l.setTextColor(Color.WHITE);
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);

            XAxis xAxis = line_chart.getXAxis();
            xAxis.setTextSize(11f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextColor(Color.WHITE);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            // The formatter keeps the timeList reference, so labels that show appends later appear
            // without rebuilding the axis. Granularity 1 keeps to one label per whole x value.
            xAxis.setValueFormatter(new StringAxisValueFormatter(timeList));
            xAxis.setGranularity(1f);

            YAxis leftAxis = line_chart.getAxisLeft();
            leftAxis.setTextColor(Color.parseColor("#ffffff"));//设置文字颜色
            // The left axis, used by temperature, is fixed to 0 to 80; the right axis, used by
            // power, has only a lower bound.
            leftAxis.setAxisMaximum(80f);//最大值
            leftAxis.setAxisMinimum(0f);//最小值
            leftAxis.setDrawGridLines(false);


            YAxis rightAxis = line_chart.getAxisRight();
            rightAxis.setTextColor(Color.parseColor("#FFFFFF"));
            rightAxis.setAxisMinimum(0f);
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawZeroLine(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            openPolling();
        }
    }

    /**
     * Maps an x value to a label by index, wrapping with modulo: with 5 labels, x = 7 shows label
     * 2. The cast happens before the modulo, and the list must not be empty; setData makes sure it
     * isn't before the chart is drawn.
     */
    public class StringAxisValueFormatter implements IAxisValueFormatter {

        private List<String> xValues;
        public StringAxisValueFormatter(List<String> xValues) {
            this.xValues=xValues;
        }
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return xValues.get((int) value%xValues.size());
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }

    /**
     * With no history, each line gets one placeholder point at (0, 0) and the label list gets "0".
     * The datasets and the formatter's list are then never empty, and real-time points start at x
     * = 1.
     */
    private void setData() {
        if (timeList.size() == 0) {
            timeList.add("0");
        }
        if (yVals1.size() == 0) {
            yVals1.add(new Entry(0, 0));
        }
        if (yVals2.size() == 0) {
            yVals2.add(new Entry(0, 0));
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals1, "温度");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.isDrawValuesEnabled();
        set1.setColor(Color.parseColor("#4599F2"));
        set1.setCircleColor(Color.WHITE);
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setDrawValues(false);
        set1.setDrawCircles(false);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.parseColor("#4599F2"));
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setDrawCircleHole(false);

        // create a dataset and give it a type
        LineDataSet set2 = new LineDataSet(yVals2, "功率");
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set2.setColor(Color.parseColor("#33DE3D"));
        set2.setCircleColor(Color.WHITE);
        set2.setLineWidth(2f);
        set2.setCircleRadius(3f);
        set2.setFillAlpha(65);
        set2.setDrawValues(false);
        set2.setDrawCircles(false);
        set2.setFillColor(Color.parseColor("#33DE3D"));
        set2.setDrawCircleHole(false);
        set2.setHighLightColor(Color.rgb(244, 117, 117));

        // create a data object with the datasets
        LineData data = new LineData(set1, set2);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9f);

        // set data
        line_chart.setData(data);
    }

    /**
     * Shared by the history load, show and the axis formatter; entry i is the label for x = i.
     */
    private ArrayList<String> timeList = new ArrayList<>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        isPolling = false;
        // Drops pending polls and stop checks so no request fires while paused; a dropped stop
        // check is sent again on resume. A request already sent can still call back and
        // reschedule only if isPolling is true again by then.
        isStopPending = sonHandler.hasMessages(2);
        sonHandler.removeCallbacksAndMessages(null);
        Utils.out("onPause", "" + isPolling);
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();
        // A stop check that onPause dropped goes on. Otherwise, when isPolling is false on resume,
        // no loop is scheduled (onPause removed the messages), so polling restarts here. On the
        // first resume it is still true, because initLineChart1 starts polling once the history
        // curve has loaded.
        if (isStopPending) {
            sonHandler.sendEmptyMessage(2);
        } else if (!isPolling) {
            openPolling();
        }
        // Set after the check so the reschedule branches in openPolling keep the loop alive until
        // the next onPause. While a stop check goes on it stays false, as when the stop was
        // confirmed.
        isPolling = !isStopPending;
        Utils.out("onPause", "" + isPolling);
    }

    /**
     * Gates every re-queue in openPolling. Stop handling, onPause and onResume all set it.
     */
    private boolean isPolling = true;
    /** Whether onPause dropped a pending stop check, which onResume then sends again. */
    private boolean isStopPending = false;
    /**
     * Cleared the first time ChargeFinishActivity opens, so later finish codes or stop
     * confirmations do not open it again.
     */
    private boolean isChargeFinish = true;
}
