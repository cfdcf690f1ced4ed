/*
 * Lets the user edit or delete one vehicle that the host activity's intent carries as a serialized
 * VehicleDtos. initData fills the form from that object and copies its brand and type ids and
 * names into public fields, which onCarEvent replaces whenever a CarEvent is received. onClick
 * pushes CarTypeFrament for choosing a type, opens a year-month picker, and handles save and
 * delete. Typing, picking or a received event enables the save button. Saving runs updateCarInfo's
 * checks before posting an updateCarInfo request, and delete asks for confirmation before
 * delCarInfo posts delCarInfo. When failReason is zero, both requests post RefreshMyEvent and
 * finish the activity.
 */
package com.example.nzkjcdz.ui.personal.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.home.bean.PersonInfo;
import com.example.nzkjcdz.ui.personal.event.CarEvent;
import com.example.nzkjcdz.ui.personal.event.RefreshMyEvent;
import com.example.nzkjcdz.utils.DateUtils;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.EditFilterUtils;
import com.example.nzkjcdz.utils.ImageLoadUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.example.nzkjcdz.view.wheelpicker.picker.DatePicker;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 修改车辆信息
 */
public class ModifyCarFragment extends BaseFragment {
    @BindView(R.id.iv_delete)
    ImageView iv_delete;

    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.iv_car)
    ImageView iv_car;
    @BindView(R.id.et_car_type)
    MaterialEditText et_car_type;
    @BindView(R.id.et_car_phone)
    MaterialEditText et_car_phone;
    @BindView(R.id.et_car_yer)
    MaterialEditText et_car_yer;
    @BindView(R.id.et_car_mileage)
    EditText et_car_mileage;
    @BindView(R.id.btn_saveCar)
    Button btn_saveCar;
    private boolean isModify = false;
    /**
     * True while the mileage text holds a '.', so the allowed character set is swapped only when
     * that state flips rather than on every keystroke.
     */
    private boolean isDian = false;
    /**
     * Vehicle being edited; initData reads its fields directly, so the intent extra "vehicleDtos"
     * must be present, and both requests send its id.
     */
    private PersonInfo.VehicleDtos vehicleDtos;
    /**
     * Current type and brand selection, seeded from vehicleDtos and replaced by onCarEvent;
     * updateCarInfo sends all four and treats an empty brandId as no brand chosen.
     */
    public String carTypeId;
    public String carTypeName;
    public String brandName;
    public String brandId;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_modify_car;
    }

    @Override
    protected void initData() {
        // Paired with the unregister in onDestroyView, so onCarEvent receives events only while
        // the view exists.
        EventBus.getDefault().register(this);
        titleBar.setTitle("修改车辆");
        titleBar.setBackVisibility(View.VISIBLE);
        // Back clicks come into onClick through this listener, which is how the iv_back case is
        // reached even though iv_back is not in the @OnClick list.
        titleBar.setBackOnClick(this);
        vehicleDtos = (PersonInfo.VehicleDtos) getActivity().getIntent().getSerializableExtra("vehicleDtos");

        // Brand and type are joined without a separator here, while onCarEvent joins them with
        // "-".
        et_car_type.setText(vehicleDtos.brandName + vehicleDtos.carTypeName);
        et_car_phone.setText(vehicleDtos.plateno);
        et_car_mileage.setText(vehicleDtos.mileageStr);
        et_car_yer.setText(vehicleDtos.productionTime);
        brandId = vehicleDtos.brandId;
        brandName = vehicleDtos.brandName;
        carTypeId = vehicleDtos.carTypeId;
        carTypeName = vehicleDtos.carTypeName;

        // The preview image is chosen by carTypeId, with the success_car drawable passed to the
        // load options.
        String icon = "http://images.example/PicturesAndFiles/car/cartype/" + carTypeId + ".jpg";
        ImageLoader.getInstance().displayImage(icon, iv_car, ImageLoadUtils.getNormalOptions(R.mipmap.success_car));
        // Mileage starts out allowing digits plus '.'; the watcher below narrows this to digits
        // only once a dot has been typed, so a second dot is passed to neither set.
        EditFilterUtils.onFilterAddSubtract(et_car_mileage, '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.');
        // The watchers are attached after the fields are filled, so the initial values do not
        // enable the save button.
        et_car_mileage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (!isDian) {
                        isDian = true;
                        EditFilterUtils.onFilterAddSubtract(et_car_mileage, '1', '2', '3', '4', '5', '6', '7', '8', '9', '0');
                    }
                } else {
                    if (isDian) {
                        isDian = false;
                        EditFilterUtils.onFilterAddSubtract(et_car_mileage, '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.');
                    }
                }
                // Keeps at most one decimal place: for "12.34" the dot is at index 2 and 5-1-2=2
                // is over 1, so the text becomes "12.3"; the setText re-enters this watcher, but
                // the shorter text no longer matches.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2);
                        et_car_mileage.setText(s);
                        et_car_mileage.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after it, so the value always has a
                // leading digit.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_car_mileage.setText(s);
                    et_car_mileage.setSelection(2);
                }

                // A leading zero followed by a digit, such as "05", is cut back to "0"; "0.5" is
                // kept because its second character is the dot.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_car_mileage.setText(s.subSequence(0, 1));
                        et_car_mileage.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires for the corrections made in onTextChanged too, so even a rewritten value
                // enables saving.
                btn_saveCar.setEnabled(true);
            }
        });
        et_car_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btn_saveCar.setEnabled(true);
            }
        });
    }

    @Override
    @OnClick({R.id.iv_delete,R.id.ll_car_type, R.id.et_car_type, R.id.ll_car_yer, R.id.et_car_yer, R.id.btn_saveCar})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.ll_car_type:
            case R.id.et_car_type:
                // The keyboard is hidden before CarTypeFrament is pushed onto the back stack.
                Utils.hideSoftKeyBoard(et_car_type, getActivity());
                switchContentAndAddToBackStack(new CarTypeFrament(), "CarTypeFrament");
                break;
            case R.id.ll_car_yer:
            case R.id.et_car_yer:
                Utils.hideSoftKeyBoard(et_car_phone, getActivity());
                // The picker spans January 1990 through the current year and month and opens on
                // the current month; both strings come from DateUtils and are parsed as integers.
                String mYear = DateUtils.getSimpleDate("yyyy");
                String mMonth = DateUtils.getSimpleDate("MM");
                DatePicker picker = new DatePicker(getActivity(), DatePicker.YEAR_MONTH);
                picker.setRangeStart(1990, 1, 1);
                picker.setRangeEnd(Integer.parseInt(mYear), Integer.parseInt(mMonth), 12);
                picker.setSelectedItem(Integer.parseInt(mYear), Integer.parseInt(mMonth));
                picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {

                    @Override
                    public void onDatePicked(String year, String month) {
                        Utils.out(year, year);
                        Utils.out(month, month);
                        btn_saveCar.setEnabled(true);
                        // The "year-month" text written here is later sent unchanged as
                        // productionTime.
                        et_car_yer.setText(year + "-" + month);
                    }
                });
                picker.show();
                break;
            case R.id.btn_saveCar:
                updateCarInfo();
                break;
            case R.id.iv_delete:
                // Deletion goes through a confirm dialog; only onSave calls delCarInfo, and
                // onCancel leaves everything as it is.
                final DialogUtils dialogUtils = new DialogUtils();
                dialogUtils.showDialog(
                        getActivity(),
                        "删除车辆",
                        "确定要删除你的爱车么?",
                        "删除",
                        "取消");
                dialogUtils.setListener(new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onSave() {
                        delCarInfo();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            default:
                break;
        }


    }


    /**
     * 删除车辆
     */
    private void delCarInfo() {
        // The request carries only the token and the vehicle id. Each callback dismisses the wait
        // dialog.
        LoadUtils.showWaitProgress(getActivity(), "正在删除");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("id", vehicleDtos.id);
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("delCarInfo")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        LoadUtils.dissmissWaitProgress();
                        Utils.out("删除车辆失败", "");
                        showToast("连接失败,请确保网络正常!");
                    }

                    @Override
                    public void onPostResponse(String response) {
                        Utils.out("删除车辆成功", response);
                        LoadUtils.dissmissWaitProgress();
                        try {
                            // A null response is ignored; a body that fails to parse or lacks
                            // failReason is caught and printed, so in those cases no toast is
                            // shown.
                            if (response != null) {
                                JSONObject jsonObject = new JSONObject(response);
                                int failReason = jsonObject.getInt("failReason");
                                if (failReason == 0) {
                                    showToast("删除车辆成功!");
                                    //删除成功,刷新我的界面数据
                                    EventBus.getDefault().post(new RefreshMyEvent(true));
                                    getActivity().finish();
                                } else if (failReason == 40102) {
                                    LoadUtils.dissmissWaitProgress();
                                    UserUtils.clearUserStatus();
                                    DialogUtils.show20Dialog(getActivity());
                                } else {
                                    showToast("删除车辆失败,请稍后再试!");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).star(socket);

    }

    /**
     * 修改车辆
     */
    private void updateCarInfo() {
        final String productionTime = et_car_yer.getText().toString().trim();
        String plateno = et_car_phone.getText().toString().trim();
        String mileage = et_car_mileage.getText().toString().trim();

        if (TextUtils.isEmpty(brandId)) {
            showToast("请选择汽车品牌!");
        } else if (TextUtils.isEmpty(plateno)) {
            showToast("请填写车牌号码!");
        } else if (plateno.length() < 7 || plateno.length() > 8) {
            showToast("请输入正确的车牌!");
        } else if (!Utils.isCarNo(plateno)) {
            showToast("请输入正确的车牌!");
        } else if (TextUtils.isEmpty(productionTime)) {
            showToast("请选择生产年份!");
        } else if (TextUtils.isEmpty(mileage)) {
            showToast("请填写续航里程!");
        } else if (Double.parseDouble(mileage) <= 0) {
            showToast("里程数必须大于0!");
        } else {
            Utils.out("Double.parseDouble(mileage)", Double.parseDouble(mileage) + "");
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("token", App.getInstance().getToken());
            jsonObject.addProperty("plateno", plateno);
            jsonObject.addProperty("brandId", brandId);
            jsonObject.addProperty("brandName", brandName);
            jsonObject.addProperty("carTypeId", carTypeId);
            jsonObject.addProperty("carTypeName", carTypeName);
            jsonObject.addProperty("productionTime", productionTime);
            // Mileage is sent as the double's string form, so an entry of "12" goes out as "12.0".
            jsonObject.addProperty("mileage", Double.parseDouble(mileage) + "");
            // The vehicle id picks which record the server updates; the other fields hold the
            // edited values.
            jsonObject.addProperty("id", vehicleDtos.id);
            LoadUtils.showWaitProgress(getActivity(), "");
            HttpSocket socket = new HttpSocket();
            socket.setInterfaceName("updateCarInfo")
                    .setContentJson(jsonObject.toString())
                    .setPostCallback(new HttpSocket.SocketPostCallback() {
                        @Override
                        public void onPostFailure() {
                            LoadUtils.dissmissWaitProgress();
                            Utils.out("修改车辆失败", "");
                            showToast("连接失败,请确保网络正常!");
                        }

                        @Override
                        public void onPostResponse(String response) {
                            Utils.out("修改车辆成功", response);
                            LoadUtils.dissmissWaitProgress();
                            try {
                                // Response handling matches delCarInfo, with one extra code that
                                // has its own message.
                                if (response != null) {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int failReason = jsonObject.getInt("failReason");
                                    if (failReason == 0) {
                                        showToast("修改车辆成功!");
                                        //修改成功,刷新我的界面数据
                                        EventBus.getDefault().post(new RefreshMyEvent(true));
                                        getActivity().finish();
                                    } else if (failReason == 40102) {
                                        LoadUtils.dissmissWaitProgress();
                                        UserUtils.clearUserStatus();
                                        DialogUtils.show20Dialog(getActivity());
                                    }else if (failReason == 41306) {
                                        LoadUtils.dissmissWaitProgress();
                                        showToast("修改车辆失败,该车牌号已存在!");
                                    } else {
                                        showToast("修改车辆失败,请稍后再试!");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).star(socket);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarEvent(CarEvent carEvent) {
        // An incoming selection enables saving and replaces all four type and brand fields
        // together, so the next request sends a matching id and name pair.
        btn_saveCar.setEnabled(true);
        this.brandId = carEvent.brandId;
        this.brandName = carEvent.brandName;
        this.carTypeId = carEvent.carTypeId;
        this.carTypeName = carEvent.carTypeName;
        et_car_type.setText(carEvent.brandName + "-" + carEvent.carTypeName);

        // The preview is reloaded for the newly chosen carTypeId using the same placeholder
        // options as initData.
        String icon = "http://images.example/PicturesAndFiles/car/cartype/" + carTypeId + ".jpg";
        ImageLoader.getInstance().displayImage(icon, iv_car, ImageLoadUtils.getNormalOptions(R.mipmap.success_car));
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops events from reaching views that have already been destroyed.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
