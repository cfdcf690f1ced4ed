/*
 * Form screen for adding a vehicle. initData subscribes the fragment to EventBus and sets up the
 * mileage field so it accepts digits and at most one decimal point with one fraction digit. The
 * type picker is pushed onto the back stack, and the brand and type fields are filled only by
 * onCarEvent. A year-month picker fills the production field. saveCar reads all of this shared
 * state, validates it in a fixed order, and posts it as JSON to the carImport interface; a success
 * reply broadcasts a refresh event and closes the host activity.
 */
package com.example.nzkjcdz.ui.personal.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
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

public class AddCarFragment extends BaseFragment{
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    @BindView(R.id.et_car_phone)
    MaterialEditText et_car_phone;
    @BindView(R.id.et_car_type)
    MaterialEditText et_car_type;
    @BindView(R.id.et_car_yer)
    MaterialEditText et_car_yer;
    @BindView(R.id.iv_car)
    ImageView iv_car;
    @BindView(R.id.et_car_mileage)
    EditText et_car_mileage;
    /**
     * These four are empty until onCarEvent fills them. saveCar checks only brandId before sending
     * all four.
     */
    public String brandId;
    public String brandName;
    public String carTypeId;
    public String carTypeName;
    /**
     * Records whether the mileage text already contains a point, so the input filter is swapped
     * only when that changes rather than on every keystroke.
     */
    private boolean isDian = false;
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_add_car;
    }

    @Override
    protected void initData() {
        // Must be registered before a CarEvent can reach onCarEvent. It is paired with the
        // unregister in onDestroyView.
        EventBus.getDefault().register(this);
        titleBar.setTitle("添加车辆");
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setBackOnClick(this);
        //只允许输入数字和小数点
        EditFilterUtils.onFilterAddSubtract(et_car_mileage, new char[]{'1','2','3','4','5','6','7','8','9','0','.'});
        et_car_mileage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once a point is present, the filter drops '.' from the allowed characters so a
                // second point cannot be typed. Deleting the point puts it back.
                if(s.toString().contains(".")){
                    if(!isDian){
                        isDian = true;
                        EditFilterUtils.onFilterAddSubtract(et_car_mileage,new char[]{'1','2','3','4','5','6','7','8','9','0'});
                    }
                }else{
                    if(isDian){
                        isDian = false;
                        EditFilterUtils.onFilterAddSubtract(et_car_mileage,new char[]{'1','2','3','4','5','6','7','8','9','0','.'});
                    }
                }
                if (s.toString().contains(".")) {
                    // Cuts the text to one fraction digit. For "12.345" the point is at index 2
                    // and 6-1-2=3 is above 1, so the text becomes subSequence(0,4), which is
                    // "12.3". setText fires this watcher again, but the shortened text passes the
                    // check; the caret is then moved to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2);
                        et_car_mileage.setText(s);
                        et_car_mileage.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", and the caret is placed after the point at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_car_mileage.setText(s);
                    et_car_mileage.setSelection(2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Both the row container and the field itself open the type picker and the year picker.
     */
    @OnClick({R.id.ll_car_type,R.id.et_car_type, R.id.ll_car_yer,R.id.et_car_yer,R.id.btn_saveCar,R.id.iv_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 选择车型
            case R.id.ll_car_type:
            case R.id.et_car_type:
                Utils.hideSoftKeyBoard(et_car_type,getActivity());
                // The picked brand and type are not read back here; the fields change only when
                // onCarEvent runs.
                switchContentAndAddToBackStack(new CarTypeFrament(),"CarTypeFrament");
                break;
            // 选择出厂年份
            case R.id.ll_car_yer:
            case R.id.et_car_yer:
                Utils.hideSoftKeyBoard(et_car_phone,getActivity());
                // Today's year and month come back as strings and are parsed for the picker. The
                // range runs from January 1990 to the current month, and the current month is
                // preselected.
                String mYear = DateUtils.getSimpleDate("yyyy");
                String mMonth = DateUtils.getSimpleDate("MM");
                DatePicker picker = new DatePicker(getActivity(), DatePicker.YEAR_MONTH);
                picker.setRangeStart(1990, 1, 1);//开始年月
                picker.setRangeEnd(Integer.parseInt(mYear), Integer.parseInt(mMonth), 12);//结束年月
                picker.setSelectedItem(Integer.parseInt(mYear), Integer.parseInt(mMonth));
                picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
                    @Override
                    public void onDatePicked(String year, String month) {
                        Utils.out(year,year);
                        Utils.out(month,month);
                        // The field holds year, a hyphen, then month as the picker delivers them,
                        // and saveCar sends that text unchanged as productionTime.
                        et_car_yer.setText(year +"-"+month);
                    }
                });
                picker.show();
                break;
            // 保存车辆
            case R.id.btn_saveCar:
                saveCar();
                break;
            case R.id.iv_back:
                // Back closes the whole host activity rather than popping this fragment.
                getActivity().finish();
                break;
        }
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops. Brand must be chosen;
     * the plate must be non-empty, 7 or 8 characters long, and pass Utils.isCarNo; the year must
     * be chosen; mileage must be present and parse above zero, so "0.0" is rejected.
     */
    private void saveCar() {
        String productionTime = et_car_yer.getText().toString().trim();
        String plateno = et_car_phone.getText().toString().trim();
        String mileage = et_car_mileage.getText().toString().trim(); //续航里程
        if(TextUtils.isEmpty(brandId)){
            showToast("请选择汽车品牌!");
        }else if(TextUtils.isEmpty(plateno)){
            showToast("请填写车牌号码!");
        }else if(!(plateno.length() >= 7 && plateno.length() <= 8)){
             showToast("请输入正确的车牌!");
        }else if(!Utils.isCarNo(plateno)){
            showToast("请输入正确的车牌!");
        }else if(TextUtils.isEmpty(productionTime)){
             showToast("请选择生产年份!");
        }else if(TextUtils.isEmpty(mileage)){
            showToast("请填写续航里程!");
        }else if(Double.parseDouble(mileage) <= 0){
            showToast("里程数必须大于0!");
        }else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("token", App.getInstance().getToken());
            jsonObject.addProperty("plateno",plateno);//车牌号
            jsonObject.addProperty("brandId",brandId);//品牌ID
            jsonObject.addProperty("brandName",brandName);//品牌名称
            jsonObject.addProperty("carTypeId",carTypeId); //车型ID
            jsonObject.addProperty("carTypeName",carTypeName); //车型名称
            jsonObject.addProperty("productionTime",productionTime);//生产时间
            // The mileage is sent after a round trip through Double, so "08.5" goes out as "8.5"
            // and "12" as "12.0".
            jsonObject.addProperty("mileage",""+Double.parseDouble(mileage));//续航里程
            // The wait dialog is dismissed in both the failure and the response callbacks.
            LoadUtils.showWaitProgress(getActivity(),"");
            HttpSocket socket = new HttpSocket();
            // The chain sets the interface name and JSON body, attaches the callback, and
            // star(socket) starts the request.
            socket.setInterfaceName("carImport").
                    setContentJson(jsonObject.toString()).
                    setPostCallback(new HttpSocket.SocketPostCallback() {
                @Override
                public void onPostFailure() {
                    LoadUtils.dissmissWaitProgress();
                    Utils.out("保存车辆失败","");
                    showToast("连接失败,请确保网络正常!");
                }
                @Override
                public void onPostResponse(String result) {
                    Utils.out("保存车辆成功",result);
                    LoadUtils.dissmissWaitProgress();
                    try {
                        if(result != null){
                            JSONObject jsono = new JSONObject(result);
                            // failReason 0 posts RefreshMyEvent(true) so subscribers can reload,
                            // shows a toast, and closes the activity. 40102 clears the stored user
                            // status and shows a dialog. 41306 reports that the plate already
                            // exists. Any other code gets a generic failure toast.
                            int failReason = jsono.getInt("failReason");
                            if(failReason == 0){
                                EventBus.getDefault().post(new RefreshMyEvent(true));
                                showToast("添加车辆成功!");
                                getActivity().finish();
                            }else if(failReason == 40102){
                                LoadUtils.dissmissWaitProgress();
                                UserUtils.clearUserStatus();
                                DialogUtils.show20Dialog(getActivity());
                            }else if(failReason == 41306){
                                LoadUtils.dissmissWaitProgress();
                                showToast("添加车辆失败,该车牌号已存在!");
                            }else{
                                 showToast("添加车辆失败,请稍后再试!");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).
            star(socket);
        }
    }
    /**
     * Delivered on the main thread, so it can write to views directly. It overwrites any earlier
     * choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarEvent(CarEvent event) {
        this.brandId = event.brandId;
        this.brandName = event.brandName;
        this.carTypeId = event.carTypeId;
        this.carTypeName = event.carTypeName;

        et_car_type.setText(event.brandName+"-"+event.carTypeName);
        // The preview URL is built from carTypeId, and the image loader is given options built
        // from R.mipmap.success_car.
        String icon = "http://images.example/PicturesAndFiles/car/cartype/"+ carTypeId +".jpg";
        ImageLoader.getInstance().displayImage(icon,iv_car, ImageLoadUtils.getNormalOptions(R.mipmap.success_car));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from initData. Without it the bus would keep a reference to this
        // fragment and deliver events to its destroyed views.
        EventBus.getDefault().unregister(this);
    }
}
