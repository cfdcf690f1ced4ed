/*
 * Shows the test-drive booking form for one car chosen on the previous list, collects a name, a
 * mobile number and a date, and posts them as a reservation request. initData reads the car from
 * the fragment arguments and sets up the form. onClick routes the back button, the date field, the
 * privacy-terms text and the confirm button. Confirm runs reservationDrive, which checks the
 * fields, sends JSON through HttpSocket and acts on the failReason code in the reply.
 */
package com.example.nzkjcdz.ui.carrenting.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.carrenting.bean.AppointmentCarInfo;
import com.example.nzkjcdz.utils.DateUtils;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.EditFilterUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.example.nzkjcdz.view.wheelpicker.picker.DatePicker;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.sflin.csstextview.CSSTextView;

import org.json.JSONObject;

/**
 * 预约试驾详情
 */
public class AppointmentCarDetailsFragment extends BaseFragment {
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.tv_carType)
    TextView tv_carType;
    @BindView(R.id.tv_name)
    MaterialEditText tv_name;
    @BindView(R.id.tv_phone)
    MaterialEditText tv_phone;
    @BindView(R.id.tv_time)
    MaterialEditText tv_time;
    @BindView(R.id.tv_contract)
    CSSTextView tv_contract;
    /**
     * The car picked in AppointmentCarFragment; set from the arguments in initData and read again
     * in reservationDrive for the carType field, so it must be present before confirm is pressed.
     */
    private AppointmentCarInfo appointmentCarInfo;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_appointment_car_details;
    }

    @Override
    protected void initData() {
        titleBar.setTitle("预约试驾");
        titleBar.setBackOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);

        // Needs a Serializable under the key "appointmentCarInfo", which
        // AppointmentCarFragment.onRVItemClick puts there; if no arguments were set,
        // getArguments() returns null and this line throws.
        appointmentCarInfo = (AppointmentCarInfo) getArguments().getSerializable("appointmentCarInfo");

        tv_carType.setText("已选车型:" + appointmentCarInfo.name);

        //手机号输入过滤
        EditFilterUtils.onFilter(tv_phone);

        tv_contract.setText("我已阅读并同意电动未来隐私条款,填写提交后,同意由专业客服安排你到最近试驾点,进行试驾体验服务。");
        tv_contract.setTextSize(14);
        tv_contract.setTextColor(Color.BLACK);
        // Colours only the privacy-terms phrase inside the text blue, marking it as the part to
        // tap; the whole view sends its clicks to onClick, which opens PrivacyTreatiesFragment.
        tv_contract.setTextArrColor("隐私条款", Color.BLUE);
        tv_contract.setTextArrSize("一个", 18);
        tv_contract.setOnClickListener(this);
    }

    @Override
    @OnClick({R.id.tv_time, R.id.bt_confirm})
    public void onClick(View v) {
        // iv_back and tv_contract are not listed in @OnClick; those cases depend on the listeners
        // registered in initData through setBackOnClick(this) and setOnClickListener(this).
        switch (v.getId()) {
            case R.id.iv_back:
                finishFragment();
                break;
            case R.id.tv_time:
                String mYear = DateUtils.getSimpleDate("yyyy");
                String mMonth = DateUtils.getSimpleDate("MM");
                String day = DateUtils.getSimpleDate("dd");
                DatePicker picker = new DatePicker(getActivity(), DatePicker.YEAR_MONTH_DAY);
                // The picker starts at today's date, read as separate year, month and day strings
                // and parsed to ints, and its end year is ten years later; with a current year Y,
                // only years Y to Y+10 can be chosen.
                picker.setRangeStart(Integer.parseInt(mYear), Integer.parseInt(mMonth), Integer.parseInt(day));
                picker.setRangeEnd(Integer.parseInt(mYear) + 10, Integer.parseInt(mMonth), 12);
                picker.setSelectedItem(Integer.parseInt(mYear), Integer.parseInt(mMonth), Integer.parseInt(day));
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // The chosen date is stored as year-month-day text, and reservationDrive
                        // sends that string unchanged as subscribeDate.
                        tv_time.setText(year + "-" + month + "-" + day);
                    }
                });
                picker.show();
                break;
            case R.id.tv_contract:
                switchContentAndAddToBackStack(new PrivacyTreatiesFragment(), "PrivacyTreatiesFragment");
                break;
            case R.id.bt_confirm:
                reservationDrive();
                break;
        }
    }

    /**
     * 预约试驾
     */
    private void reservationDrive() {
        // All three inputs are trimmed, so entries made only of whitespace count as empty in the
        // checks below.
        String name = tv_name.getText().toString().trim();
        String telephone = tv_phone.getText().toString().trim();
        String subscribeDate = tv_time.getText().toString().trim();

        // Checks run in order and stop at the first failure: name, then an empty phone, then a
        // phone that Utils.isMobelPhone rejects, then a missing date; each failure shows one toast
        // and sends nothing.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名!");
        } else if (TextUtils.isEmpty(telephone)) {
            showToast("请输入联系电话!");
        } else if (!Utils.isMobelPhone(telephone)) {
            showToast("请输入正确的手机号码!");
        } else if (TextUtils.isEmpty(subscribeDate)) {
            showToast("请选择预约试驾时间!");
        } else {
            // The wait dialog opened here is closed in both the failure and the response callback,
            // before any result is shown.
            LoadUtils.showWaitProgress(getActivity(), "正在申请,请稍后");
            JsonObject jsonObject = new JsonObject();
            // The request body carries the app token, the three form values and the car name from
            // appointmentCarInfo.
            jsonObject.addProperty("token", App.getInstance().getToken());
            jsonObject.addProperty("name", name);
            jsonObject.addProperty("telephone", telephone);
            jsonObject.addProperty("subscribeDate", subscribeDate);
            jsonObject.addProperty("carType", appointmentCarInfo.name);
            HttpSocket socket = new HttpSocket();
            // The builder calls set the interface name, the JSON body and the callback, and
            // star(socket) then starts the request.
            socket.setInterfaceName("reservationDrive").setContentJson(jsonObject.toString())
                    .setPostCallback(new HttpSocket.SocketPostCallback() {
                        @Override
                        public void onPostFailure() {
                            Utils.out("预约试驾失败", "");
                            LoadUtils.dissmissWaitProgress();
                            showToast("连接失败,请稍后再试!");
                        }

                        @Override
                        public void onPostResponse(String json) {
                            Utils.out("预约试驾成功", json);
                            LoadUtils.dissmissWaitProgress();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // failReason 0 counts as success and opens a dialog whose confirm
                                // button closes this form; 40102 clears the stored user status and
                                // shows the dialog from DialogUtils.show20Dialog; any other value
                                // shows a general failure toast.
                                if (jsonObject.getInt("failReason") == 0) {
                                    DialogUtils dialogUtils = new DialogUtils();
                                    dialogUtils.showDialog(getActivity(), "预约成功", "恭喜您预约试驾成功,请等待客服安排您试驾,谢谢!", "确认", null);
                                    dialogUtils.setListener(new DialogUtils.OnDialogClickListener() {
                                        @Override
                                        public void onSave() {
                                            finishFragment();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                } else if (jsonObject.getInt("failReason") == 40102) {
                                    UserUtils.clearUserStatus();
                                    DialogUtils.show20Dialog(getActivity());
                                } else {
                                    showToast("请求失败,请稍后再试!");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .star(socket);
        }
    }


}
