/*
 * Shows one charging station's details and keeps them current by polling. The station id comes
 * from the host activity's intent. getNetworkRequest shows a wait dialog and calls getDatas, which
 * posts the id (plus the token when there is one) to the "queryStationDatil" interface. A reply is
 * parsed into mSiteDetailInfo, drawn by showText and initBanner, and sent out as a StakeEvent, and
 * each reply or failure schedules the handler to fetch again. Clicks start navigation, push the
 * price or charge-count fragment onto the back stack, or open a placeholder activity.
 */
package com.example.nzkjcdz.ui.site.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.UnrealizedActivity;
import com.example.nzkjcdz.ui.other.activity.LookBigPictureActivity;
import com.example.nzkjcdz.ui.site.activity.GPSNaviActivity;
import com.example.nzkjcdz.ui.site.bean.SiteDetailInfo;
import com.example.nzkjcdz.ui.site.event.StakeEvent;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.ImageLoadUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SiteDetailsFragment extends BaseFragment {

    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.rating_bar)
    RatingBar rating_bar;
    @BindView(R.id.tv_subsidy)
    TextView tv_subsidy;
    @BindView(R.id.tv_distance)
    TextView tv_distance;
    @BindView(R.id.tv_frequency)
    TextView tv_frequency;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_site_name)
    TextView tv_site_name;
    @BindView(R.id.tv_company)
    TextView tv_company;
    @BindView(R.id.tv_branch)
    TextView tv_branch;
    @BindView(R.id.tv_call)
    TextView tv_call;
    @BindView(R.id.tv_parkingPrice)
    TextView tv_parkingPrice;
    @BindView(R.id.tv_arrow)
    TextView tv_arrow;
    @BindView(R.id.tv_electricity)
    TextView tv_electricity;
    @BindView(R.id.tv_vending_machine)
    TextView tv_vending_machine;
    @BindView(R.id.tv_servicePrice)
    TextView tv_servicePrice;
    @BindView(R.id.tv_appointPrice)
    TextView tv_appointPrice;
    @BindView(R.id.tv_text_discount)
    TextView tv_text_discount;
    @BindView(R.id.ll_discount)
    LinearLayout ll_discount;
    private String siteId;
    /**
     * The pattern prints at least one and at most two decimals, e.g. 1.25 gives "1.25", 1.234
     * gives "1.23" and 2 gives "2.0", which also hides floating-point noise in summed prices.
     */
    private DecimalFormat df= new DecimalFormat("######0.0#");
    /**
     * Holds the last parsed reply, which is read by the navigation click, showText and initBanner.
     * If parsing throws, the field keeps its previous value, which is null before the first
     * success.
     */
    private SiteDetailInfo mSiteDetailInfo;
    /**
     * True only for the request started by getNetworkRequest. The handler clears it before each
     * repeat, so only the first callback dismisses the wait dialog that getNetworkRequest showed.
     */
    private boolean isAdapter = true;

    /**
     * Created without a Looper, so it runs on the thread that built the fragment. Message 1 is the
     * refresh tick that both callbacks of getDatas schedule.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    isAdapter = false;
                    getDatas();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_site_details;
    }

    @Override
    protected void initData() {
        // Read once and reused for every request and as the "id" argument of the price and
        // charge-count fragments.
        siteId = getActivity().getIntent().getStringExtra("siteId");
        // A missing extra counts as false and hides the vending-machine label.
        boolean izHaveVendingMachine = getActivity().getIntent().getBooleanExtra("izHaveVendingMachine", false);
        if (izHaveVendingMachine) {
            tv_vending_machine.setVisibility(View.VISIBLE);
        }else {
            tv_vending_machine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void getNetworkRequest() {
        // Dismissed by whichever callback of this first request arrives, because isAdapter is
        // still true then.
        LoadUtils.showWaitProgress(getActivity(), "");
        getDatas();
    }


    @OnClick({R.id.ll_supermarket, R.id.ll_details_price, R.id.btn_nav,R.id.rl_frequency,
            R.id.ll_hotel,R.id.ll_delicious_food,R.id.ll_beauty})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav://导航到这里
                // A null location, missing details or non-numeric coordinates all throw inside the
                // try and end in the toast instead of a crash. x is passed as latitude and y as
                // longitude, the same order showText uses for the distance.
                NaviLatLng userLocation = App.getInstance().whereLocation;
                try{
                    Intent intent = new Intent(App.getInstance(), GPSNaviActivity.class);
                    intent.putExtra("startLa", userLocation.getLatitude());
                    intent.putExtra("startLo", userLocation.getLongitude());
                    intent.putExtra("endLa", Double.valueOf(mSiteDetailInfo.x));
                    intent.putExtra("endLo", Double.valueOf(mSiteDetailInfo.y));
                    startActivity(intent);
                }catch (Exception e){
                    showToast("当前位置的数据为空，请稍后再试...");
                    e.printStackTrace();
                }
                break;
            case R.id.ll_details_price:
                PriceDetailsFragment priceDetailsFragment = new PriceDetailsFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("id", siteId);
                priceDetailsFragment.setArguments(bundle2);
                switchContentAndAddToBackStack(priceDetailsFragment, "PriceDetailsFragment");
                break;
            case R.id.rl_frequency:
                // showText writes "0" for a missing or empty count and hides the arrow in the same
                // case, so the charge-count page opens only when the arrow shows.
                String textTime = tv_frequency.getText().toString().trim();
                if (!textTime.equals("0")){
                    ChargeTimesFragment chargeTimesFragment = new ChargeTimesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", siteId);
                    chargeTimesFragment.setArguments(bundle);
                    switchContentAndAddToBackStack(chargeTimesFragment, "ChargeTimesFragment");
                }

                break;
            case R.id.ll_supermarket://超市广告
            case R.id.ll_delicious_food://美食广告
            case R.id.ll_hotel://酒店广告
            case R.id.ll_beauty://美容广告
                // All four ad entries lead to the same activity.
                startActivity(new Intent(App.getInstance(), UnrealizedActivity.class));
                break;
        }
    }

    //获取数据
    private void getDatas() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("stationId", siteId);
        // Without a token the request carries only the station id.
        if (null != App.getInstance().getToken()) {
            jsonObject.addProperty("token", App.getInstance().getToken());
        }
        HttpSocket socket = new HttpSocket();
        socket.setContentJson(jsonObject.toString()).setInterfaceName("queryStationDatil")
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        // Only the first request owns the wait dialog.
                        if (isAdapter) {
                            LoadUtils.dissmissWaitProgress();
                        }
                        showToast("连接失败,请稍后再试!");
                        if (null != getView()) {
                            // Retries after 10 s as the response path does; the getView check
                            // stops scheduling once the view is gone.
                            handler.sendEmptyMessageDelayed(1, 10000);
                        }
                    }

                    @Override
                    public void onPostResponse(String result) {
                        Utils.out("站点详情", result);
                        try {
                            Gson gson = new Gson();
                            mSiteDetailInfo = gson.fromJson(result, SiteDetailInfo.class);
                            // 0 means success. Code 40102 clears the stored user status and shows
                            // a dialog. Any other code only shows a toast, and the views keep
                            // their earlier values.
                            if (mSiteDetailInfo.failReason == 0) {
                                showText();
                            }else if (mSiteDetailInfo.failReason == 40102) {
                                UserUtils.clearUserStatus();
                                DialogUtils.show20Dialog(getActivity());
                            }else {
                                showToast("请求失败,请稍后再试!");
                            }

                        } catch (Exception e) {
                            // This also swallows a NullPointerException from a null parse result
                            // and number-format errors thrown midway through showText. Those leave
                            // the later views unfilled, and the finally block still runs.
                            e.printStackTrace();
                        }finally {
                            // Posted on every reply, so subscribers may receive stale or null
                            // details after a rejected or unparseable one.
                            EventBus.getDefault().post(new StakeEvent(mSiteDetailInfo));
                            if (isAdapter) {
                                LoadUtils.dissmissWaitProgress();
                            }
                            // Every response, whether parsed, rejected or unparseable, schedules
                            // another fetch 10 s later while the view exists, so the details keep
                            // refreshing until it is destroyed. A failed post does the same.
                            if (null != getView()) {
                                handler.sendEmptyMessageDelayed(1, 10000);
                            }
                        }
                    }
                })
                .star(socket);
    }

    //解析显示
    private void  showText() {
        //站点名称
        tv_site_name.setText(mSiteDetailInfo.name);
        //站点评分
        String score;
        // An empty or missing score defaults to 5.
        if (mSiteDetailInfo.score == null || mSiteDetailInfo.score.equals("")) {
            score = "5";
        }else {
            score = mSiteDetailInfo.score;
        }
        // A non-numeric score throws here and aborts the rest of showText. tv_branch shows the
        // float form, e.g. "4" gives "4.0分".
        rating_bar.setRating(Float.parseFloat(score));
        tv_branch.setText(Float.parseFloat(score) + "分");
        //站点地址
        tv_address.setText(mSiteDetailInfo.stationAddress);
        //站点电话
        tv_call.setText(mSiteDetailInfo.stationPhone);
        //运营公司
        tv_company.setText(mSiteDetailInfo.serviceUnit);
        //充电次数
        String frequency;
        // Null and empty counts both become "0", which hides the arrow below and disables the
        // rl_frequency click.
        if (mSiteDetailInfo.successfulChargingTimes == null) {
            frequency = "0";
        }else if (mSiteDetailInfo.successfulChargingTimes.equals("")){
            frequency = "0";
        }else{
            frequency = mSiteDetailInfo.successfulChargingTimes;
        }
        tv_frequency.setText(frequency);
        if (frequency.equals("0")) {
            tv_arrow.setVisibility(View.GONE);
        }else {
            tv_arrow.setVisibility(View.VISIBLE);
        }
        //充电优惠
        String subsidy;
        if (mSiteDetailInfo.subsidy == null) {
            subsidy = "";
        }else {
            subsidy = mSiteDetailInfo.subsidy;
        }
        // A missing subsidy hides the line instead of printing an empty label.
        if (subsidy.equals("")) {
            tv_subsidy.setVisibility(View.GONE);
        }else {
            tv_subsidy.setText("充电优惠：" + subsidy);
            tv_subsidy.setVisibility(View.VISIBLE);
        }
        //距离
        if (!TextUtils.isEmpty(mSiteDetailInfo.x) && !TextUtils.isEmpty(mSiteDetailInfo.y)) {
            String distance = Utils.getDistance(new LatLng(Double.valueOf(mSiteDetailInfo.x), Double.valueOf(mSiteDetailInfo.y)));
            tv_distance.setText(TextUtils.isEmpty(distance) ? "0.00" : distance);
        }else {
            tv_distance.setText("0.00");
        }
        //营业时间
        String amOpenTime;
        // Missing times become "0". Two missing times are equal, so a period with both ends
        // missing counts as closed.
        if (mSiteDetailInfo.amOpenTime == null) {
            amOpenTime = "0";
        }else {
            amOpenTime = mSiteDetailInfo.amOpenTime;
        }
        String amCloseTime;
        if (mSiteDetailInfo.amCloseTime == null){
            amCloseTime = "0";
        }else {
            amCloseTime = mSiteDetailInfo.amCloseTime;
        }
        String pmOpenTime;
        if (mSiteDetailInfo.pmOpenTime == null){
            pmOpenTime = "0";
        }else {
            pmOpenTime = mSiteDetailInfo.pmOpenTime;
        }
        String pmCloseTime;
        if (mSiteDetailInfo.pmCloseTime == null){
            pmCloseTime = "0";
        }else {
            pmCloseTime = mSiteDetailInfo.pmCloseTime;
        }

        // Closes the one-minute noon gaps and maps a 23:59 close to 24:00. For example,
        // 00:00–11:59 and 12:00–23:59 become 00:00–12:00 and 12:00–24:00, which the next block
        // shows as open all day.
        if (amCloseTime.equals("11:59") && pmOpenTime.equals("12:00")) {
            amCloseTime = "12:00";
        }
        if (amCloseTime.equals("12:00") && pmOpenTime.equals("12:01")) {
            pmOpenTime = "12:00";
        }
        if (pmCloseTime.equals("23:59")) {
            pmCloseTime = "24:00";
        }

        // Both periods empty means closed all day. Contiguous periods are merged, e.g. 08:00–12:00
        // and 12:00–18:00 give "08:00~18:00". If one period is empty only the other is shown, e.g.
        // 08:00–08:00 and 14:00–18:00 give "14:00~18:00". Otherwise both are listed.
        if (amOpenTime.equals(amCloseTime) && pmOpenTime.equals(pmCloseTime)) {
            tv_time.setText("全天不开放");
        }else{
            if (amCloseTime.equals(pmOpenTime)) {
                if (amOpenTime.equals("00:00") && pmCloseTime.equals("24:00")) {
                    tv_time.setText("全天开放");
                }else {
                    tv_time.setText(amOpenTime + "~" + pmCloseTime);
                }
            }else if (amOpenTime.equals(amCloseTime) || pmOpenTime.equals(pmCloseTime)){
                if (amOpenTime.equals(amCloseTime)){
                    tv_time.setText(pmOpenTime+"~"+pmCloseTime);
                }else if (pmOpenTime.equals(pmCloseTime)){
                    tv_time.setText(amOpenTime+"~"+amCloseTime);
                }
            } else if (!amOpenTime.equals(amCloseTime) && !pmOpenTime.equals(pmCloseTime)) {
                tv_time.setText("AM: "+amOpenTime+"~"+amCloseTime+"　PM: "+pmOpenTime+"~"+pmCloseTime);
            }
        }

        //充电价格
        String eletrPrice;
        if (mSiteDetailInfo.eletrPrice == null) {
            eletrPrice = "0";
        }else {
            eletrPrice = mSiteDetailInfo.eletrPrice;
        }
        String servicePrice;
        if (mSiteDetailInfo.servicePrice == null) {
            servicePrice = "0";
        }else {
            servicePrice = mSiteDetailInfo.servicePrice;
        }
        String appointPrice;
        if (mSiteDetailInfo.appointPrice == null) {
            appointPrice = "0";
        }else {
            appointPrice = mSiteDetailInfo.appointPrice;
        }
        // Prices arrive in hundredths, e.g. eletrPrice "85" and servicePrice "40" give 0.85 and
        // 0.4. The total is shown through df as "1.25", while the parts use Double.toString as
        // "0.85元/度" and "0.4元/度".
        double eletrPriceDouble = Double.parseDouble(eletrPrice)/100;
        double servicePriceDouble = Double.parseDouble(servicePrice)/100;
        double appointPriceDouble = Double.parseDouble(appointPrice)/100;

        double totalAmount = servicePriceDouble + eletrPriceDouble;
        tv_price.setText("" + df.format(totalAmount));
        tv_electricity.setText(eletrPriceDouble + "元/度");
        tv_servicePrice.setText(servicePriceDouble + "元/度");
        tv_appointPrice.setText(appointPriceDouble + "元/次");

        //充电折扣
        if (mSiteDetailInfo.count) {
            ll_discount.setVisibility(View.VISIBLE);
            String discounttimestart = mSiteDetailInfo.discounttimestart;
            String discounttimeend = mSiteDetailInfo.discounttimeend;
            String discountcount;
            if (mSiteDetailInfo.discountcount == null) {
                discountcount = "0";
            }else {
                discountcount = mSiteDetailInfo.discountcount;
            }
            // Also in hundredths, e.g. "85" gives 0.85. Null start or end times are concatenated
            // as the text "null".
            double discountcountDouble = Double.parseDouble(discountcount)/100;
            tv_text_discount.setText(discounttimestart + "至" + discounttimeend + "内,充电可享受 " + discountcountDouble + " 折,折扣优惠!");
        }else {
            ll_discount.setVisibility(View.GONE);
        }

        //停车，超出
        if (mSiteDetailInfo.parkingFlag) {
            String parkingPrice = mSiteDetailInfo.parkingPrice;
            // The literal text "null" is treated as missing, like null and the empty string.
            if (parkingPrice == null || parkingPrice.equals("null") || parkingPrice.equals("")) {
                parkingPrice = "0";
            }
            double parkingPriceDouble = Double.parseDouble(parkingPrice)/100;
            // A positive price shows startingRestriction, then the price, then outstripPrice on a
            // new line, e.g. "200" prints "2.0元". Zero or a missing price shows free.
            if (parkingPriceDouble > 0) {
                String startingRestriction = mSiteDetailInfo.startingRestriction+parkingPriceDouble + "元";
                String outstripPrice = mSiteDetailInfo.outstripPrice;
                startingRestriction += "\n" + outstripPrice;
                tv_parkingPrice.setText(startingRestriction);
            }else {
                tv_parkingPrice.setText("免费");
            }
        }else {
            tv_parkingPrice.setText("免费");
        }

        //站点图片
        initBanner();
    }

    private void initBanner(){
        //站点轮播图片
        ArrayList<String> stationImages = mSiteDetailInfo.stationImages;
        // With no images, a single "resources" entry stands in so the banner still has one page;
        // the click listener looks for that entry.
        if (stationImages == null) {
            stationImages = new ArrayList<>();
        }
        if (stationImages.size() == 0) {
            stationImages.add("resources");
        }
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(path.toString(), imageView,ImageLoadUtils.getNormalOptions());
            }
        });
        mBanner.setImages(stationImages);
        mBanner.setBannerAnimation(Transformer.Default);
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(3000);
        mBanner.setIndicatorGravity(6);
        //set listener
        final ArrayList<String> finalStationImages = stationImages;
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (finalStationImages.size() > 0) {
                    String uri = finalStationImages.get(0);
                    if (uri.equals("resources")) {
                        return;
                    }
                    Intent intent = new Intent(App.getInstance(), LookBigPictureActivity.class);
                    intent.putStringArrayListExtra("image_urls", finalStationImages);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        });
        // Runs on every refresh, so each reply reloads the banner with its current image list.
        mBanner.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending refresh messages so no fetch is started after the view is gone; a request
        // already in flight calls back without posting another one.
        handler.removeCallbacksAndMessages(null);
    }

}
